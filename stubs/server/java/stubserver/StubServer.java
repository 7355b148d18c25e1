/*
 * STAND-IN: a small replacement for the app's web service (Services.aspx?MethodName=...), its SMS
 * gateway (sendurlcomma.aspx) and the invoice download (ViewInvoice), for tests and the README's
 * start. It is not the real server. It keeps its state in memory, starting from the seed data in
 * stubs/server/seed.json (System property stub.seed), and answers every call the app makes from
 * that state. Each SMS it is sent is kept and written to the log ("SMS to <mobile>: <text>").
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    private static StubServer shared;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    /** Job status codes as the app uses them; "allocated" is OPEN with a technician set. */
    static final int OPEN = 1, REOPEN = 2, IN_PROGRESS = 12, COMPLETED = 31, CLOSED = 99;

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();

    private Seed seed;
    private final List<Job> jobs = new ArrayList<>();
    private final List<Map<String, Object>> help = new ArrayList<>();
    private final Map<String, String[]> locations = new LinkedHashMap<>();
    private final Map<String, Invoice> invoices = new LinkedHashMap<>();
    private final List<String[]> sms = new ArrayList<>();
    private final Map<String, Map<String, List<String>>> calls = new LinkedHashMap<>();
    private final Map<String, Integer> failing = new LinkedHashMap<>();
    private int helpSeq, invoiceSeq;

    static class Seed {
        List<User> users;
        List<Customer> customers;
        List<Map<String, String>> parts, materials, services, products;
    }

    static class User {
        String Username, Password, Name, empid, mobile, Type;
    }

    static class Customer {
        String CustomerId, CustomerName, mobile1, mobile2, phone1, phone2, Address, area, city, zone;
        List<Machine> machines = new ArrayList<>();
    }

    static class Machine {
        String MachineId, MachineInfo, InstallationDate, WarrantyStatus;
    }

    static class Job {
        String id, techId = "", updatedOn, otp, otpMobile;
        int status = OPEN;
        LocalDate changed;
        Map<String, List<String>> sent, update = new LinkedHashMap<>();
        List<Report> reports = new ArrayList<>();
    }

    /** One field service report (JobStatusTrack): all its parameters and its billist lines. */
    static class Report {
        LocalDate date;
        Map<String, List<String>> params;
        List<Map<String, String>> billist = new ArrayList<>();
        boolean confirmed;
    }

    static class Invoice {
        String number, date;
        Map<String, List<String>> params;
        List<Map<String, String>> lines = new ArrayList<>();
    }

    private StubServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        System.setProperty("welletec.baseUrl", url);
        System.setProperty("welletec.smsUrl", url);
        System.setProperty("welletec.invoiceUrl", url);
        reset();
    }

    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = new StubServer(0);
        }
        return shared;
    }

    public static void main(String[] args) {
        synchronized (StubServer.class) {
            shared = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        }
        System.out.println("Stub server on " + System.getProperty("welletec.baseUrl"));
    }

    public synchronized void reset() {
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("stub.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        jobs.clear();
        help.clear();
        locations.clear();
        invoices.clear();
        sms.clear();
        calls.clear();
        failing.clear();
        helpSeq = 0;
        invoiceSeq = 0;
    }

    public synchronized List<String[]> sms() {
        return new ArrayList<>(sms);
    }

    public synchronized Map<String, List<String>> lastCall(String methodName) {
        return calls.get(methodName);
    }

    /**
     * Until the next reset, calls to this MethodName ("sendurlcomma.aspx" for the SMS gateway)
     * answer this HTTP status, or, with 0, lose their connection unanswered.
     */
    public synchronized void fail(String methodName, int status) {
        failing.put(methodName, status);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                String failed = path.endsWith("/Services.aspx") ? p(q, "MethodName") : path.substring(path.lastIndexOf('/') + 1);
                if (failing.containsKey(failed)) {
                    if (failing.get(failed) == 0) {
                        ex.close();
                        return;
                    }
                    code = failing.get(failed);
                    body = gson.toJson(map("Error", "Failing on purpose: " + failed)).getBytes(StandardCharsets.UTF_8);
                } else if (path.endsWith("/sendurlcomma.aspx")) {
                    type = "text/plain; charset=utf-8";
                    body = ("Sent " + sendSms(p(q, "mobileno"), p(q, "msgtext")) + " to " + p(q, "mobileno")).getBytes(StandardCharsets.UTF_8);
                } else if (path.endsWith("/Services.aspx")) {
                    String method = p(q, "MethodName");
                    calls.put(method, q);
                    Job job = job(q);
                    if (method.equals("ViewInvoice") && invoices.containsKey(p(q, "JobId"))) {
                        type = "application/pdf";
                        body = invoicePdf(invoices.get(p(q, "JobId")), job);
                    } else {
                        Object answer = answer(method, q, job);
                        if (answer == null) {
                            code = 404;
                            answer = map("Error", "Unknown MethodName or no such record: " + method);
                        }
                        body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                    }
                } else {
                    code = 404;
                    body = gson.toJson(map("Error", "No such path: " + path)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = gson.toJson(map("Error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer of one MethodName, computed from the state; null for an unknown one. */
    private Object answer(String method, Map<String, List<String>> q, Job job) {
        switch (method) {
            case "ValidateTechnicianNew": {
                List<Object> info = new ArrayList<>();
                for (User u : seed.users) {
                    if (u.Username.equals(p(q, "Username")) && u.Password.equals(p(q, "Password"))) {
                        info.add(map("Result", "true", "Type", u.Type, "Name", u.Name, "empid", u.empid));
                    }
                }
                return map("TechnicianInfo", info);
            }
            case "GetTechnicianInfo": {
                List<Object> info = new ArrayList<>();
                User u = user(p(q, "Mobile"));
                if (u != null && "Technician".equals(u.Type)) {
                    info.add(map("EmpId", u.empid, "Name", u.Name, "Mobile", u.mobile));
                }
                return map("TechnicianInfo", info);
            }
            case "GetAllTechnicians": {
                List<Object> list = new ArrayList<>();
                for (User u : seed.users) {
                    if ("Technician".equals(u.Type)) {
                        list.add(map("TechName", u.Name, "TechID", u.empid));
                    }
                }
                return map("Technicians", list);
            }
            case "InsertCustomer": {
                // Finds the customers with this mobile; adds one when there is none.
                String mobile = p(q, "MobileNo1");
                int machines = 0;
                Customer found = null;
                for (Customer c : seed.customers) {
                    if (c.mobile1.equals(mobile)) {
                        found = found == null ? c : found;
                        machines += c.machines.size();
                    }
                }
                if (found == null) {
                    found = new Customer();
                    int n = seed.customers.size() + 1;
                    while (customer(String.format("CUST%04d", n)) != null) {
                        n++;
                    }
                    found.CustomerId = String.format("CUST%04d", n);
                    found.CustomerName = p(q, "CustomerName");
                    found.mobile1 = mobile;
                    found.mobile2 = found.phone1 = found.phone2 = found.Address = found.area = found.city = found.zone = "";
                    seed.customers.add(found);
                }
                return map("CustomerId", found.CustomerId, "NoOfMachines", String.valueOf(machines));
            }
            case "GetCustomers": {
                List<Object> list = new ArrayList<>();
                for (Customer c : seed.customers) {
                    list.add(map("CustomerId", c.CustomerId, "CustomerName", c.CustomerName, "mobile1", c.mobile1, "mobile2", c.mobile2,
                            "phone1", c.phone1, "phone2", c.phone2, "Address", c.Address, "area", c.area, "city", c.city, "zone", c.zone));
                }
                return map("CustomerInfo", list);
            }
            case "GetCustomerMachineList": {
                List<Object> list = new ArrayList<>();
                Customer c = customer(p(q, "CustomerId"));
                for (Machine m : c == null ? new ArrayList<Machine>() : c.machines) {
                    list.add(map("MachineInfo", m.MachineInfo, "MachineId", m.MachineId));
                }
                return map("MachineInfo", list);
            }
            case "InsertJobCustomer": {
                Job j = new Job();
                j.id = "J" + (1001 + jobs.size());
                j.sent = q;
                touch(j);
                jobs.add(j);
                return map("Result", "true", "JobId", j.id);
            }
            case "GetMachineJobs": {
                List<Object> list = new ArrayList<>();
                for (Job j : jobs) {
                    if (p(j.sent, "MachineId").equals(p(q, "MachineId"))) {
                        list.add(map("JobId", j.id, "Complaint", p(j.sent, "MainComplaint"), "Job_Date", p(j.sent, "JobDate"),
                                "Status", statusName(j), "Type", p(j.sent, "JobType")));
                    }
                }
                return map("JobInfo", list);
            }
            case "AdminGetAllOpenJobs":
                return map("OpenJobs", rows("", false, REOPEN, -OPEN));
            case "AdminGetAllAllocatedJobs":
                return map("AllocatedJobs", rows("", false, OPEN));
            case "AdminGetAllInProgressJobs":
                return map("InProgressJobs", rows("", false, IN_PROGRESS));
            case "GetAllCompletedJobs":
                return map("CompletedJobs", rows("", false, COMPLETED));
            case "GetTechnicianJobInfo": {
                String tech = p(q, "Id");
                return map("OpenJobs", rows(tech, true, REOPEN), "AllocatedJobs", rows(tech, true, OPEN),
                        "InProgressJobs", rows(tech, true, IN_PROGRESS), "CompletedJobs", rows(tech, true, COMPLETED, CLOSED));
            }
            case "AllocateJobToTechnician":
            case "AllocateJobToAnotherTechnician": {
                // A first allocation (or one after a re-open) makes the job allocated; a
                // re-allocation changes only the technician.
                if (job == null || user(p(q, "TechId")) == null) {
                    return map("Result", "false");
                }
                job.techId = p(q, "TechId");
                if (method.equals("AllocateJobToTechnician")) {
                    job.status = OPEN;
                }
                touch(job);
                return map("Result", "true", "JobId", job.id, "TechId", job.techId);
            }
            case "UpdateJobStatus":
            case "UpdateJobStatusNew": {
                if (job == null) {
                    return map("Result", "false");
                }
                job.status = Integer.parseInt(p(q, "Status"));
                if (method.equals("UpdateJobStatus")) {
                    job.update = q;
                }
                touch(job);
                return map("Result", "true", "JobId", job.id, "Status", String.valueOf(job.status));
            }
            case "GetJobDetails": {
                List<Object> list = new ArrayList<>();
                if (job != null) {
                    list.add(map("JobId", job.id, "CustomerFeedBack", p(job.update, "CustomerFeedBack"),
                            "TechnicianFeedBack", p(job.update, "TechFeedback"), "ReportNumber", p(job.update, "ReportNumber"),
                            "Status", String.valueOf(job.status)));
                }
                return map("JobInfo", list);
            }
            case "GetMachineDetails": {
                List<Object> list = new ArrayList<>();
                if (job != null) {
                    Machine m = machine(p(job.sent, "MachineId"));
                    list.add(map("JobId", job.id, "MachineId", p(job.sent, "MachineId"), "StatusId", String.valueOf(job.status),
                            "Jobdetail", jobdetail(job), "Warrantystatus", warranty(job),
                            "TypeofService", or(reported(job, "TypeofService"), p(job.sent, "JobType")),
                            "Description", or(reported(job, "Description"), p(job.sent, "MainComplaint")),
                            "Observation", reported(job, "Observation"), "ActionTaken", reported(job, "ActionTaken"),
                            "InstallationDate", m == null ? "" : m.InstallationDate, "CommittedOn", committed(job),
                            "Updated", job.updatedOn, "ReportNumber", p(job.update, "ReportNumber")));
                }
                return map("MachineDetails", list);
            }
            case "JobStatusTrack": {
                // Stores the report; status 2 re-opens the job, any other waits for the customer's
                // OTP (UpdateFieldPerson, VerifyOTP) before the job is completed.
                if (job == null) {
                    return map("Result", "false");
                }
                Report r = new Report();
                r.date = LocalDate.now();
                r.params = q;
                for (String line : q.containsKey("billist") ? q.get("billist") : new ArrayList<String>()) {
                    // "title,price,quantity,total,flag,billable"; the title may hold commas.
                    String[] f = line.split(",", -1);
                    int n = f.length;
                    if (n >= 6) {
                        r.billist.add(map("title", String.join(",", Arrays.copyOfRange(f, 0, n - 5)), "price", f[n - 5],
                                "quantity", f[n - 4], "total", f[n - 3], "flag", f[n - 2], "billable", f[n - 1]));
                    }
                }
                job.reports.add(r);
                if (String.valueOf(REOPEN).equals(p(q, "Jobstatus"))) {
                    job.status = REOPEN;
                    touch(job);
                    return map("ReOpen", "true", "JobId", job.id);
                }
                return map("JobId", job.id, "AwaitingOTP", "true");
            }
            case "UpdateFieldPerson":
            case "RegenerateOTP": {
                // Sends the customer a new OTP for the job, to the mobile given to UpdateFieldPerson.
                if (job != null && method.equals("UpdateFieldPerson")) {
                    job.otpMobile = p(q, "MobileNumber");
                }
                if (job == null || job.otpMobile == null || job.otpMobile.isEmpty()) {
                    return map("Status", "false");
                }
                job.otp = String.valueOf(100000 + random.nextInt(900000));
                sendSms(job.otpMobile, "your otp is " + job.otp);
                return map("Status", "true", "JobId", job.id);
            }
            case "VerifyOTP": {
                if (job == null || job.otp == null || !job.otp.equals(p(q, "OTP"))) {
                    return map("Info", "false");
                }
                job.otp = null;
                job.status = COMPLETED;
                for (Report r : job.reports) {
                    r.confirmed = true;
                }
                touch(job);
                return map("Info", "true", "JobId", job.id);
            }
            case "GetValuesDashBoard":
                return map("DashBoardValues", Arrays.asList(dashboard()));
            case "UpdateTechLocation":
                locations.put(p(q, "techid"), new String[]{p(q, "lat"), p(q, "lan")});
                return map("Result", "true");
            case "GetTechLocations": {
                List<Object> list = new ArrayList<>();
                for (User u : seed.users) {
                    String[] at = locations.get(u.empid);
                    if (at != null) {
                        list.add(map("EmpName", u.Name, "Latitude", at[0], "Longitude", at[1]));
                    }
                }
                return map("Locations", list);
            }
            case "SendMessageToAdmin": {
                String id = String.valueOf(++helpSeq);
                help.add(map("id", id, "phoneNumber", p(q, "PhoneNumber"), "dateCreated", LocalDateTime.now().format(TIME)));
                return map("Result", "true", "Id", id);
            }
            case "GetClientsHelp":
                return map("Details", help);
            case "DeleteClientsHelp":
                return map("Result", String.valueOf(help.removeIf(h -> h.get("id").equals(p(q, "Id")))));
            case "GetParts":
                return map("Parts", seed.parts);
            case "GetMaterials":
                return map("MaterialDetails", seed.materials);
            case "GetMasterServices":
                return map("MasterServices", seed.services);
            case "GetProductCodeAndDes":
                return map("ProdCodeAndDescription", seed.products);
            case "InsertInvoice": {
                // Data is the JSON array of lines; a later invoice for the same job replaces it.
                Invoice inv = new Invoice();
                inv.number = "INV" + (1001 + invoiceSeq++);
                inv.date = LocalDate.now().format(DAY);
                inv.params = q;
                JsonArray data = new JsonParser().parse(p(q, "Data")).getAsJsonArray();
                for (JsonElement e : data) {
                    Map<String, String> line = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        line.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
                    }
                    inv.lines.add(line);
                }
                invoices.put(p(q, "JobId"), inv);
                return map("Result", "true", "InvoiceNo", inv.number, "JobId", p(q, "JobId"));
            }
            default:
                return null; // also ViewInvoice for a job without an invoice
        }
    }

    /**
     * GetValuesDashBoard: the 21 figures, T = today, W = this week (from Monday), M = this month
     * (from the 1st), by the server's clock:
     * - OpenJobsCount: jobs now open (status 1, allocated or not, or 2 re-opened) whose status was
     *   set in the period (when raised, allocated or re-opened);
     * - InProgressJobsCount / CompletedJobsCount / ClosedJobsCount: jobs now at 12 / 31 / 99 that
     *   reached that status in the period;
     * - ReceiptAmount: sum of Paidamount of the field reports (JobStatusTrack) filed in the period;
     * - OutStandingAmount: sum of Amount - Discount - Paidamount (not below 0) of those reports;
     * - PendingAmount: sum of Amount - Discount of those reports that still wait for the
     *   customer's OTP (neither confirmed by VerifyOTP nor a re-open).
     */
    private Map<String, Object> dashboard() {
        LocalDate today = LocalDate.now();
        LocalDate[] from = {today, today.with(DayOfWeek.MONDAY), today.withDayOfMonth(1)};
        String[] prefix = {"T", "W", "M"};
        Map<String, Object> values = new LinkedHashMap<>();
        for (int i = 0; i < 3; i++) {
            int open = 0, inProgress = 0, completed = 0, closed = 0;
            BigDecimal receipt = BigDecimal.ZERO, outstanding = BigDecimal.ZERO, pending = BigDecimal.ZERO;
            for (Job j : jobs) {
                if (!j.changed.isBefore(from[i])) {
                    open += j.status == OPEN || j.status == REOPEN ? 1 : 0;
                    inProgress += j.status == IN_PROGRESS ? 1 : 0;
                    completed += j.status == COMPLETED ? 1 : 0;
                    closed += j.status == CLOSED ? 1 : 0;
                }
                for (Report r : j.reports) {
                    if (!r.date.isBefore(from[i])) {
                        BigDecimal billed = number(p(r.params, "Amount")).subtract(number(p(r.params, "Discount")));
                        BigDecimal paid = number(p(r.params, "Paidamount"));
                        receipt = receipt.add(paid);
                        outstanding = outstanding.add(billed.subtract(paid).max(BigDecimal.ZERO));
                        if (!r.confirmed && !String.valueOf(REOPEN).equals(p(r.params, "Jobstatus"))) {
                            pending = pending.add(billed);
                        }
                    }
                }
            }
            values.put(prefix[i] + "OpenJobsCount", String.valueOf(open));
            values.put(prefix[i] + "InProgressJobsCount", String.valueOf(inProgress));
            values.put(prefix[i] + "CompletedJobsCount", String.valueOf(completed));
            values.put(prefix[i] + "ClosedJobsCount", String.valueOf(closed));
            values.put(prefix[i] + "OutStandingAmount", plain(outstanding));
            values.put(prefix[i] + "ReceiptAmount", plain(receipt));
            values.put(prefix[i] + "PendingAmount", plain(pending));
        }
        return values;
    }

    /**
     * Job rows in creation order: those of technician tech (all when empty) whose status is one of
     * the codes; OPEN means allocated (technician set), -OPEN open with no technician. Admin rows
     * use the spaced keys of AdminJobData and AdminCompletedJobData, technician rows the keys of
     * JobListTech.
     */
    private List<Object> rows(String tech, boolean techKeys, int... statuses) {
        List<Object> list = new ArrayList<>();
        for (Job j : jobs) {
            boolean match = false;
            for (int s : statuses) {
                match |= s == -OPEN ? j.status == OPEN && j.techId.isEmpty()
                        : j.status == s && (s != OPEN || !j.techId.isEmpty());
            }
            if (match && (tech.isEmpty() || tech.equals(j.techId))) {
                Customer c = customer(p(j.sent, "CustomerId"));
                Machine m = machine(p(j.sent, "MachineId"));
                User u = user(j.techId);
                list.add(map("JobId", j.id, "Complaint", p(j.sent, "MainComplaint"), "Complaint Details", p(j.sent, "ComplaintDetails"),
                        techKeys ? "MachineDetails" : "Machine Details", m == null ? p(j.sent, "MachineId") : m.MachineInfo + " (" + m.MachineId + ")",
                        techKeys ? "CustomerDetail" : "Customer Detail", c == null ? p(j.sent, "CustomerId") : c.CustomerName + ", " + c.mobile1,
                        techKeys ? "AttendedBy" : "Attended By", u == null ? j.techId : u.Name,
                        techKeys ? "JobDate" : "Job Date", p(j.sent, "JobDate"),
                        "Area", c == null ? "" : c.area, "Zone", c == null ? "" : c.zone, "Priority", p(j.sent, "Priority"),
                        "Committed On", committed(j), "Contract Details", p(j.sent, "ContractText"),
                        "WarrantyStatus", warranty(j), "Jobdetail", jobdetail(j), "Jobtype", p(j.sent, "JobType"),
                        "UpdatedOn", j.updatedOn, "ReportNumber", p(j.update, "ReportNumber")));
            }
        }
        return list;
    }

    /** A minimal one-page PDF of the job's invoice (Helvetica text, hand-written objects). */
    private byte[] invoicePdf(Invoice inv, Job job) {
        List<String> lines = new ArrayList<>();
        Customer c = job == null ? null : customer(p(job.sent, "CustomerId"));
        Machine m = job == null ? null : machine(p(job.sent, "MachineId"));
        lines.add("TAX INVOICE " + inv.number + "    Date: " + inv.date);
        lines.add("Job: " + p(inv.params, "JobId") + (c == null ? "" : "    Customer: " + c.CustomerName + " (" + c.CustomerId + ")"));
        lines.add(m == null ? "" : "Machine: " + m.MachineInfo + " (" + m.MachineId + ")");
        lines.add("PONo: " + p(inv.params, "PONo") + "    InvoiceType: " + p(inv.params, "InvoiceType"));
        lines.add("Delivery address: " + p(inv.params, "DeliveryAddress") + "    Payment terms: " + p(inv.params, "PaymentTerms"));
        lines.add("");
        lines.add("Code | Description | Qty | Rate | Taxable | SGST | CGST | IGST | Disc % | Amount");
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, String> l : inv.lines) {
            lines.add(p1(l, "ProductCode") + " | " + p1(l, "Description") + " | " + p1(l, "Qty") + " | " + p1(l, "Rate") + " | "
                    + p1(l, "TaxableVlaue") + " | " + p1(l, "SGST") + " | " + p1(l, "CGST") + " | " + p1(l, "IGST") + " | "
                    + p1(l, "Disc") + " | " + p1(l, "Amount"));
            total = total.add(number(p1(l, "Amount")));
        }
        lines.add("");
        lines.add("Total: Rs. " + plain(total));
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 810 Td 16 TL\n");
        for (String l : lines) {
            text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
                    .replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private int sendSms(String mobile, String text) {
        sms.add(new String[]{mobile, text});
        System.out.println("SMS to " + mobile + ": " + text);
        return sms.size();
    }

    private void touch(Job j) {
        j.changed = LocalDate.now();
        j.updatedOn = LocalDateTime.now().format(TIME);
    }

    private Job job(Map<String, List<String>> q) {
        String id = or(p(q, "JobId"), or(p(q, "Jobid"), p(q, "jobid")));
        for (Job j : jobs) {
            if (j.id.equals(id)) {
                return j;
            }
        }
        return null;
    }

    private User user(String empid) {
        for (User u : seed.users) {
            if (u.empid.equals(empid)) {
                return u;
            }
        }
        return null;
    }

    private Customer customer(String id) {
        for (Customer c : seed.customers) {
            if (c.CustomerId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Machine machine(String id) {
        for (Customer c : seed.customers) {
            for (Machine m : c.machines) {
                if (m.MachineId.equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static String statusName(Job j) {
        switch (j.status) {
            case OPEN: return j.techId.isEmpty() ? "Open" : "Allocated";
            case REOPEN: return "Re-open";
            case IN_PROGRESS: return "In-Progress";
            case COMPLETED: return "Completed";
            case CLOSED: return "Closed";
            default: return String.valueOf(j.status);
        }
    }

    /** The latest non-empty value of a field service report parameter, "" when none. */
    private static String reported(Job j, String name) {
        for (int i = j.reports.size() - 1; i >= 0; i--) {
            if (!p(j.reports.get(i).params, name).isEmpty()) {
                return p(j.reports.get(i).params, name);
            }
        }
        return "";
    }

    private static String jobdetail(Job j) {
        return or(reported(j, "Jobdetail"), p(j.sent, "ComplaintDetails"));
    }

    private String warranty(Job j) {
        Machine m = machine(p(j.sent, "MachineId"));
        return or(reported(j, "WarrantyStatus"), m == null ? "" : m.WarrantyStatus);
    }

    private static String committed(Job j) {
        return or(p(j.sent, "demanddate"), p(j.sent, "CommittedDate"));
    }

    private static String or(String value, String otherwise) {
        return value.isEmpty() ? otherwise : value;
    }

    private static String p(Map<String, List<String>> q, String name) {
        List<String> values = q.get(name);
        return values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0);
    }

    private static String p1(Map<String, String> line, String name) {
        return line.containsKey(name) ? line.get(name) : "";
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                q.computeIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), k -> new ArrayList<>())
                        .add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
