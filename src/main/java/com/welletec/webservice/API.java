/*
 * Declares the HTTP GET requests of a Retrofit service, whose implementation Retrofit generates at
 * runtime. Each method returns an unstarted Call that sends nothing until it is executed or
 * enqueued. Every method except getSms targets Services.aspx. Most choose the server operation
 * through a MethodName value the caller passes, so one path serves jobs, OTPs, technicians,
 * customers and invoices. Methods returning ResponseBody hand back the raw body for the caller to
 * parse. The others depend on the Retrofit instance's converter to build the model type.
 */
package com.welletec.webservice;

import com.welletec.model.AdminCompletedJobData;
import com.welletec.model.AdminJobData;
import com.welletec.model.CustomerData;
import com.welletec.model.GetTechniciansLocation;
import com.welletec.model.HardwareList;
import com.welletec.model.HelpRequestList;
import com.welletec.model.JobData;
import com.welletec.model.JobInfoData;
import com.welletec.model.JobList;
import com.welletec.model.JobListTech;
import com.welletec.model.MachineList;
import com.welletec.model.NoOfMachines;
import com.welletec.model.ProductResponse;
import com.welletec.model.Service;
import com.welletec.model.TechnicianList;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface API {
    /**
     * Retrofit requires a base URL that ends in a slash, which both constants do, so relative
     * paths such as Services.aspx are appended after it.
     */
    String BASE_URL = "http://app.example/";
    String SMS_URL = "http://sms.example/";

    @GET("Services.aspx")
    Call<Service> getService(@Query("MethodName") String method);

    /**
     * Status is an int sent in decimal, so 3 becomes Status=3. The date strings are sent verbatim,
     * so their format is whatever the caller produces.
     */
    @GET("Services.aspx")
    Call<ResponseBody> updateJobDetails(@Query("MethodName") String updateJobStatus,
                                        @Query("JobId") String jobid, @Query("Status") int status,
                                        @Query("ReportNumber") String reportno,
                                        @Query("VisitDate") String visitDate,
                                        @Query("CustomerFeedBack") String feedback,
                                        @Query("TechFeedback") String techfeedback,
                                        @Query("CompleteDate") String completedate,
                                        @Query("Reason") String reason);

    /**
     * Coordinates go out as strings under lat and lan, so precision and formatting are decided by
     * the caller.
     */
    @GET("Services.aspx")
    Call<ResponseBody> updateLocation(@Query("MethodName") String updateLocation,
                                      @Query("techid") String technicianId, @Query("lat") String latitude, @Query("lan") String longitude);

    /**
     * The only request not aimed at Services.aspx and the only one with no MethodName;
     * credentials, sender id, number and message text all go in the query string.
     */
    @GET("sendurlcomma.aspx")
    Call<ResponseBody> getSms(@Query("user") String user, @Query("pwd") String pwd, @Query("senderid") String senderid, @Query("mobileno") String mobileno, @Query("msgtext") String msgtext);

    /**
     * Starts the OTP exchange for a job; verifyOTP and resendOTP identify the same job by id, but
     * under the name Jobid rather than JobId.
     */
    @GET("Services.aspx")
    Call<ResponseBody> RequestOTP(@Query("MethodName") String requestOTP,
                                  @Query("JobId") String jobId, @Query("MobileNumber") String mobileNo, @Query("Name") String name);

    @GET("Services.aspx")
    Call<ResponseBody> closeJob(@Query("MethodName") String closejob,
                                @Query("JobId") String jobId, @Query("Status") String status);

    /**
     * Overloaded by the createJob further down: Java picks this eight-string form or the
     * seventeen-string form by argument count, and the two send different parameter sets.
     */
    @GET("Services.aspx?")
    Call<ResponseBody> createJob(@Query("MethodName") String createJob, @Query("CustomerId") String customerId, @Query("MachineId") String machineId,
                                 @Query("MainComplaint") String mainComplaint, @Query("ComplaintDetails") String Details, @Query("JobType") String jobtype, @Query("JobDate") String jobDate,
                                 @Query("demanddate") String demanddate);

    /**
     * The reply to inserting a customer is read as a NoOfMachines object.
     */
    @GET("Services.aspx")
    Call<NoOfMachines> registerClient(
            @Query("MethodName") String insertCustomer, @Query("CustomerName") String customerName, @Query("MobileNo1") String mobileNo1);

    @GET("Services.aspx")
    Call<ResponseBody> getJobDetails(@Query("MethodName") String getMachineDetails, @Query("jobid") String jobId);

    /**
     * Query names are sent exactly as written, so Jobid here is a different name on the wire from
     * JobId in RequestOTP.
     */
    @GET("Services.aspx")
    Call<ResponseBody> verifyOTP(@Query("MethodName") String verifyOTP, @Query("Jobid") String jobId, @Query("OTP") String otp);

    @GET("Services.aspx")
    Call<ResponseBody> getSerialModel(@Query("MethodName") String getjobdetails, @Query("jobid") String jobId);

    @GET("Services.aspx")
    Call<ProductResponse> getProductResponse(@Query("MethodName") String getProductCodeAndDes);

    @GET("Services.aspx")
    Call<ResponseBody> resendOTP(@Query("MethodName") String resendOTP, @Query("Jobid") String jobId);

    /**
     * MethodName is fixed inside the path, so this call takes no arguments and every request built
     * from it is identical.
     */
    @GET("Services.aspx?MethodName=GetParts")
    Call<JobData> getJobData();

    /**
     * Builds the longest query here. Each imageUrl map entry becomes its own parameter, named by
     * its key. billStringList adds one billist parameter per element, so three bills yield
     * billist=a&billist=b&billist=c, and an empty list adds none.
     */
    @GET("Services.aspx")
    Call<ResponseBody> updateFieldReport(
            @Query("MethodName") String updateFieldReport, @Query("Jobid") String jobId,
            @Query("TypeofService") String serviceType,
            @Query("Description") String description, @Query("Jobdetail") String jobdetail,
            @Query("WarrantyStatus") String warrantyStatus, @Query("Observation") String observation, @Query("ActionTaken") String actionTaken,
            @Query("Jobstatus") String jobStatus,
            @Query("TechFeed") String techFeed,
            @QueryMap HashMap<String, String> imageUrl,
            @Query("Billno") String billNo, @Query("Amount") String amount, @Query("Paidamount") String paidamount, @Query("Discount") String discount,
            @Query("Paymentmode") String paymentmode, @Query("Rating") String rating, @Query("billist") ArrayList<String> billStringList,
            @Query("Chequeno") String chequeno, @Query("Chequedate") String chequedate, @Query("Paystatus") String paystatus,
            @Query("Pdescription") String pdescription);

    @GET("Services.aspx")
    Call<ResponseBody> getDashboardData(@Query("MethodName") String getDashboardData);

    @GET("Services.aspx")
    Call<TechnicianList> getTechnicianList(@Query("MethodName") String getTechniciansList);

    @GET("Services.aspx")
    Call<MachineList> getMachines(@Query("MethodName") String getMachines, @Query("CustomerId") String customerId);

    @GET("Services.aspx")
    Call<JobList> getJobs(@Query("MethodName") String getJobs, @Query("MachineId") String machineId);

    @GET("Services.aspx")
    Call<ResponseBody> allocateJobToTechnician(@Query("MethodName") String allocateJobToTechnician, @Query("JobId") String jobId, @Query("TechId") String techId);

    @GET("Services.aspx")
    Call<CustomerData> getCustomers(@Query("MethodName") String getCustomers);

    @GET("Services.aspx")
    Call<AdminJobData> getAllJobs(@Query("MethodName") String getAllJobs);

    @GET("Services.aspx")
    Call<AdminCompletedJobData> getCompletedJobs(@Query("MethodName") String getCompletedJobs);

    @GET("Services.aspx")
    Call<GetTechniciansLocation> getTechnicianLocations(@Query("MethodName") String getTechnicianLocations);

    @GET("Services.aspx")
    Call<ResponseBody> closeRequest(@Query("MethodName") String closerequest, @Query("Id") String id);

    @GET("Services.aspx")
    Call<HelpRequestList> getrequestList(@Query("MethodName") String getrequest);

    @GET("Services.aspx")
    Call<ResponseBody> sendMessage(@Query("MethodName") String sendMessages, @Query("PhoneNumber") String phoneNumber);

    /**
     * The technician identifier is sent under Id, the same name closeRequest uses for its id.
     */
    @GET("Services.aspx")
    Call<JobListTech> getTechnicianJobs(@Query("MethodName") String getTechnicianJobs, @Query("Id") String id);

    /**
     * Java names differ from the sent names: deliverNote goes out as PONo, taxType as InvoiceType,
     * deliveryLocation as DeliveryAddress and paymentTerm as PaymentTerms. Data carries whatever
     * single string the caller builds.
     */
    @GET("Services.aspx")
    Call<ResponseBody> insertInvoice(@Query("MethodName") String insertInvoice, @Query("Data") String data, @Query("PONo") String deliverNote, @Query("InvoiceType") String taxType, @Query("DeliveryAddress") String deliveryLocation, @Query("PaymentTerms") String paymentTerm, @Query("JobId") String jobId);

    @GET("Services.aspx")
    Call<HardwareList> getMaterials(@Query("MethodName") String getMaterials);

    /**
     * Adds contract, priority, committed date, receiver, manager, technician and helper fields to
     * the job. partComplaint is sent as MainComplaint and faultComplaint as PartComplanit, spelled
     * exactly as that query name reads.
     */
    @GET("Services.aspx?")
    Call<ResponseBody> createJob(@Query("MethodName") String createJob, @Query("CustomerId") String customerid, @Query("MachineId") String machineid,
                                 @Query("ContractId") String contractType, @Query("ContractText") String contractName, @Query("JobType") String jobType,
                                 @Query("JobDate") String date, @Query("CommittedDate") String committedDate, @Query("MainComplaint") String partComplaint,
                                 @Query("PartComplanit") String faultComplaint, @Query("Priority") String priortiy,
                                 @Query("CustomJobId") String JobId, @Query("ReceivedBy") String reciverName, @Query("Manager") String manager,
                                 @Query("Techniciant") String tech, @Query("Helper") String helper, @Query("ComplaintDetails") String details);

    /**
     * Username and Password travel as GET query parameters, so both appear in the full request
     * URL.
     */
    @GET("Services.aspx")
    Call<ResponseBody> validateTechnician(@Query("MethodName") String validateTechnician, @Query("Username") String username, @Query("Password") String password);

    @GET("Services.aspx")
    Call<JobInfoData> getJobInfo(@Query("MethodName") String getJobInfo, @Query("JobId") String id);

    /**
     * Uses the same int Status encoding as updateJobDetails but sends only JobId and Status
     * alongside the method name.
     */
    @GET("Services.aspx")
    Call<ResponseBody> updateJobInfo(@Query("MethodName") String updateJobInfo, @Query("JobId") String jobid, @Query("Status") int status);

    /**
     * The argument named empId is sent under the Mobile parameter.
     */
    @GET("Services.aspx")
    Call<ResponseBody> getTechnicianInfo(@Query("MethodName") String getTechnicianInfo, @Query("Mobile") String empId);
}
