package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the jobs of one machine. The list is null when its key is absent.
 */
public class JobList {

    @SerializedName("JobInfo")
    public List<JobInfo> JobInfo;

    public static class JobInfo {
        @SerializedName("JobId")
        public String JobId;
        @SerializedName("Complaint")
        public String Complaint;
        /**
         * The key has an underscore, unlike "Job Date" of the admin lists.
         */
        @SerializedName("Job_Date")
        public String Job_Date;
        /**
         * The status as a name such as "Open", not as its code.
         */
        @SerializedName("Status")
        public String Status;
        @SerializedName("Type")
        public String Type;
    }
}
