package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one technician's jobs in four lists. Any list missing from the JSON stays null.
 */
public class JobListTech {

    @SerializedName("OpenJobs")
    public List<Jobs> OpenJobs;
    @SerializedName("AllocatedJobs")
    public List<Jobs> AllocatedJobs;
    @SerializedName("InProgressJobs")
    public List<Jobs> InProgressJobs;
    @SerializedName("CompletedJobs")
    public List<Jobs> CompletedJobs;

    public static class Jobs {
        /**
         * Not annotated: the lists build header rows themselves, and the adapters treat a row
         * with an empty AttendedBy as a header.
         */
        public String header;
        @SerializedName("JobId")
        public String JobId;
        @SerializedName("Complaint")
        public String Complaint;
        @SerializedName("CustomerDetail")
        public String CustomerDetail;
        @SerializedName("MachineDetails")
        public String MachineDetails;
        @SerializedName("AttendedBy")
        public String AttendedBy;
        @SerializedName("JobDate")
        public String JobDate;
        @SerializedName("UpdatedOn")
        public String UpdatedOn;
        @SerializedName("ReportNumber")
        public String ReportNumber;
        @SerializedName("WarrantyStatus")
        public String WarrantyStatus;
        @SerializedName("Jobdetail")
        public String Jobdetail;
        @SerializedName("Jobtype")
        public String Jobtype;
        /**
         * Set by the fragments (1 allocated, 2 in progress, 3 completed) to choose the buttons a
         * row shows. The server does not send it.
         */
        public int job_type;
    }
}
