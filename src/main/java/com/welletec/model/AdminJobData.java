/*
 * Gson model for a response holding three job lists, in-progress, open and allocated, that share
 * one record type. Each record field is a string taken from the JSON key in its @SerializedName,
 * so keys with spaces such as Job Date map onto plain field names.
 */
package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdminJobData {

    @SerializedName("InProgressJobs")
    public List<Jobs> InProgressJobs;
    @SerializedName("OpenJobs")
    public List<Jobs> OpenJobs;
    @SerializedName("AllocatedJobs")
    public List<Jobs> AllocatedJobs;


    public static class Jobs {
        @SerializedName("Complaint Details")
        public String ComplaintDetails;
        @SerializedName("Machine Details")
        public String MachineDetails;
        @SerializedName("Committed On")
        public String CommittedOn;
        @SerializedName("Area")
        public String Area;

        @SerializedName("Attended By")
        public String AttendedBy;
        @SerializedName("Complaint")
        public String Complaint;
        @SerializedName("Customer Detail")
        public String CustomerDetail;
        @SerializedName("Zone")
        public String Zone;
        @SerializedName("Priority")
        public String Priority;
        @SerializedName("JobId")
        public String JobId;
        @SerializedName("Job Date")
        public String JobDate;
        @SerializedName("Contract Details")
        public String ContractDetails;
        @SerializedName("WarrantyStatus")
        public String WarrantyStatus;
        @SerializedName("Jobdetail")
        public String Jobdetail;
        /**
         * Unannotated, so it binds to a JSON key named header if one exists and is null otherwise.
         */
        public String header;
    }
}
