/*
 * Gson model for a response whose CompletedJobs array holds completed job records. Each record
 * maps JSON keys onto string fields through @SerializedName, and several of those keys contain
 * spaces, such as Committed On.
 */
package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdminCompletedJobData {

    @SerializedName("CompletedJobs")
    public List<CompletedJobs> CompletedJobs;

    public static class CompletedJobs {
        @SerializedName("Complaint Details")
        public String ComplaintDetails;
        @SerializedName("Machine Details")
        public String MachineDetails;
        @SerializedName("Committed On")
        public String CommittedOn;
        public String header;
        @SerializedName("Area")
        public String Area;
        @SerializedName("Attended By")
        public String AttendedBy;
        @SerializedName("Complaint")
        public String Complaint;
        @SerializedName("UpdatedOn")
        public String UpdatedOn;
        @SerializedName("Customer Detail")
        public String CustomerDetail;
        @SerializedName("Zone")
        public String Zone;
        @SerializedName("Priority")
        public String Priority;
        @SerializedName("JobId")
        public String JobId;
        @SerializedName("ReportNumber")
        public String ReportNumber;
        @SerializedName("Job Date")
        public String JobDate;
        @SerializedName("Contract Details")
        public String ContractDetails;


    }
}
