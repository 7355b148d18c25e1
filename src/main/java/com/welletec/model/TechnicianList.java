package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for all technicians. The list is null when its key is absent.
 */
public class TechnicianList {

    @SerializedName("Technicians")
    public List<Technician> Technicians;

    public static class Technician {
        @SerializedName("TechName")
        public String TechName;
        /**
         * "ID" in capitals. It is the employee id sent back as TechId.
         */
        @SerializedName("TechID")
        public String TechID;
    }
}
