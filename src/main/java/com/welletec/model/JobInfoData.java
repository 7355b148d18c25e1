package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one job's details. Callers read only the first entry; the list is null when its
 * key is absent.
 */
public class JobInfoData {

    @SerializedName("JobInfo")
    public List<JobInfo> JobInfo;

    public static class JobInfo {
        /**
         * "FeedBack" with a capital B in both keys. They must match exactly.
         */
        @SerializedName("CustomerFeedBack")
        public String CustomerFeedBack;
        @SerializedName("TechnicianFeedBack")
        public String TechnicianFeedBack;
    }
}
