package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the parts offered as a job's main complaint. The list is null when its key is
 * absent.
 */
public class JobData {

    @SerializedName("Parts")
    public List<Part> Parts;

    public List<Part> getParts() {
        return Parts;
    }

    public static class Part {
        @SerializedName("Description")
        public String Description;

        public String getDescription() {
            return Description;
        }
    }
}
