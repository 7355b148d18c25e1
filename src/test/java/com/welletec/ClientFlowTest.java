/*
 * Robolectric tests of the client's path through the app against the test server. otpScreen
 * registers a name and mobile, picks the matching customer and waits for the OTP SMS. home types
 * the code read back from server.sms() and lands on MachineListActivity. createJob continues from
 * there to a filled job screen. Other tests cover wrong and recreated OTP screens, job creation,
 * invoice download, help requests and SMS auto-fill. Server calls are checked through param, which
 * reads the last recorded value of a parameter.
 */
package com.welletec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.welletec.helper.AppPreferences;
import com.welletec.receiver.SmsReceiver;
import com.welletec.ui.OtpActivity;
import com.welletec.ui.RegistrationActivity;
import com.welletec.ui.admin.joblist.AdminDashboardActivity;
import com.welletec.ui.admin.joblist.AdminJobHomeActivity;
import com.welletec.ui.admin.joblist.AdminRequestFragment;
import com.welletec.ui.createjob.CreateJobActivity;
import com.welletec.ui.invoice.ViewInvoiceActivity;
import com.welletec.ui.machinelist.ChooseCustomer;
import com.welletec.ui.machinelist.MachineListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client's flow: registration, OTP, machines and jobs, invoice, help request. */
@RunWith(RobolectricTestRunner.class)
public class ClientFlowTest extends ServerTestBase {

    /** A fresh install registers Acme's mobile and picks Acme, up to the OTP screen. */
    private OtpActivity otpScreen() {
        // The client radio sends the customer's name and mobile number.
        RegistrationActivity reg = register(R.id.radioBtnClient, "Acme Textiles", "9812345678");
        waitUntil("the customer choice", () -> shadowOf(reg).peekNextStartedActivity() != null);
        ChooseCustomer choose = next(reg, ChooseCustomer.class);
        RecyclerView list = choose.findViewById(R.id.recyclerView);
        // Exactly one matching customer must be listed before its card is tapped.
        waitUntil("Acme alone", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.select_client_cardview).performClick();
        OtpActivity otp = next(choose, OtpActivity.class);
        // The OTP counts as sent once the server's SMS gateway has a message.
        waitUntil("the OTP's SMS", () -> !server.sms().isEmpty());
        return otp;
    }

    private String otpSent() {
        List<String[]> sms = server.sms();
        // Each SMS entry holds the number at index 0 and the text at index 1. Removing the prefix
        // from the latest text leaves only the code.
        return sms.get(sms.size() - 1)[1].replace("your otp is ", "");
    }

    private MachineListActivity home() {
        OtpActivity otp = otpScreen();
        ((EditText) otp.findViewById(R.id.txtOtp)).setText(otpSent());
        otp.findViewById(R.id.btnLogin).performClick();
        MachineListActivity home = next(otp, MachineListActivity.class);
        // The first machine's jobs are requested only after the spinner reports its initial
        // selection, so the home screen is ready at that point.
        waitUntil("the first machine's jobs", () -> server.lastCall("GetMachineJobs") != null);
        return home;
    }

    private CreateJobActivity createJob(MachineListActivity home) {
        home.findViewById(R.id.btnAddJob).performClick();
        CreateJobActivity create = next(home, CreateJobActivity.class);
        Spinner complaints = create.findViewById(R.id.spinMainComplaint);
        // Complaints load asynchronously, and the create checks at 526 and 730 show that a job is
        // refused without them.
        waitUntil("the complaints", () -> complaints.getCount() > 0);
        create.findViewById(R.id.lnrComittedDate).performClick();
        waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView date = create.findViewById(R.id.lblComittedDate);
        waitUntil("the date", () -> date.length() > 0);
        return create;
    }

    private String param(String method, String name) {
        // Null when the method was never called; otherwise the first value of that parameter.
        return server.lastCall(method) == null ? null : server.lastCall(method).get(name).get(0);
    }

    @Test
    public void registrationWithTheSmsOtpReachesTheMachines() {
        MachineListActivity home = home();
        // The SMS went to the mobile number that was registered.
        assertEquals("9812345678", server.sms().get(0)[0]);
        assertEquals("CUST0001", AppPreferences.getStringValue(home, "key_customer_id"));
        Spinner machines = home.findViewById(R.id.spinMachineList);
        assertEquals(2, machines.getCount());
        assertEquals("Air Compressor AC-200", machines.getItemAtPosition(0));
        assertEquals("Chiller CH-50", machines.getItemAtPosition(1));
        // Nothing was selected by hand, so M001 comes from the spinner's initial selection of its
        // first machine.
        assertEquals("M001", param("GetMachineJobs", "MachineId"));
    }

    @Test
    public void wrongOtpIsNotMatched() {
        OtpActivity otp = otpScreen();
        ((EditText) otp.findViewById(R.id.txtOtp)).setText("000000");
        otp.findViewById(R.id.btnLogin).performClick();
        // The alert is read right after the click, so the mismatch is reported synchronously, and
        // no activity is started.
        assertEquals("OTP is not matched", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void turnedOtpScreenKeepsTheLoginAndTheOtpSent() {
        otpScreen().recreate();
        // Runs the relaunch to completion so the new instance is resumed.
        ShadowLooper.idleMainLooper();
        OtpActivity turned = null;
        // recreate swaps in a new instance; the resumed OtpActivity found here is that new one.
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a instanceof OtpActivity) turned = (OtpActivity) a;
        }
        ((EditText) turned.findViewById(R.id.txtOtp)).setText(otpSent());
        turned.findViewById(R.id.btnLogin).performClick();
        assertEquals("CUST0001", AppPreferences.getStringValue(next(turned, MachineListActivity.class), "key_customer_id"));
        // The old code still logs in after the rotation, and no second SMS was sent.
        assertEquals(1, server.sms().size());
    }

    @Test
    public void jobCreatedForTheChosenMachine() {
        MachineListActivity home = home();
        ((Spinner) home.findViewById(R.id.spinMachineList)).setSelection(1);
        // Selecting position 1 must fetch M002's jobs before the add button is used.
        waitUntil("the second machine's jobs", () -> "M002".equals(param("GetMachineJobs", "MachineId")));
        CreateJobActivity create = createJob(home);
        // The create screen preselects the machine id it was handed.
        assertEquals("Chiller CH-50", ((Spinner) create.findViewById(R.id.spinMachineList)).getSelectedItem());
        String complaint = ((Spinner) create.findViewById(R.id.spinMainComplaint)).getSelectedItem().toString();
        ((EditText) create.findViewById(R.id.txtDescription)).setText("Compressor trips after an hour");
        create.findViewById(R.id.btnCreateJob).performClick();
        waitUntil("the job created", create::isFinishing);
        assertEquals("CUST0001", param("InsertJobCustomer", "CustomerId"));
        assertEquals("M002", param("InsertJobCustomer", "MachineId"));
        // The create screen's own result code is handed back, so the home reloads through request
        // code 123.
        shadowOf(home).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
        RecyclerView jobs = home.findViewById(R.id.recyclerView);
        waitUntil("the job listed", () -> jobs.getAdapter().getItemCount() == 1);
        // The new row must show the complaint that was chosen.
        assertTrue(shows(row(jobs, 0), complaint));
    }

    @Test
    public void createJobRefusesAShortDescription() {
        CreateJobActivity create = createJob(home());
        EditText description = create.findViewById(R.id.txtDescription);
        // "Too short" has 9 characters, one under the required 10.
        description.setText("Too short");
        create.findViewById(R.id.btnCreateJob).performClick();
        assertEquals("atleast 10 characters", description.getError().toString());
        assertNull(server.lastCall("InsertJobCustomer"));
        assertFalse(create.isFinishing());
    }

    @Test
    public void createJobWithoutComplaintsIsRefusedAndItsDateOutlivesARotation() {
        MachineListActivity home = home();
        server.fail("GetParts", 500);
        home.findViewById(R.id.btnAddJob).performClick();
        // Built through a controller from the started intent, so it can be recreated while the
        // picker is open.
        ActivityController<CreateJobActivity> screen = Robolectric.buildActivity(CreateJobActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.lnrComittedDate).performClick();
        waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog before = (DatePickerDialog) ShadowDialog.getLatestDialog();
        CreateJobActivity create = screen.recreate().get();
        // After recreation the picker is shown again as a new dialog, not the one from before.
        waitUntil("the picker again", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView date = create.findViewById(R.id.lblComittedDate);
        waitUntil("the date", () -> date.length() > 0);
        ((EditText) create.findViewById(R.id.txtDescription)).setText("Compressor trips after an hour");
        create.findViewById(R.id.btnCreateJob).performClick();
        // With no complaints the create stops at this toast at once, and the screen stays open.
        assertEquals("Could not create the job, Something went wrong. Please try after some time.", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }

    @Test
    public void raisedInvoiceDownloadsAsPdf() throws Exception {
        // The job seeded here is expected to receive id J1001, the id the invoice refers to.
        call("MethodName=InsertJobCustomer&CustomerId=CUST0001&MachineId=M001&MainComplaint=Noise"
                + "&ComplaintDetails=Loud+noise+at+start&JobType=None&JobDate=02-01-2025&demanddate=03-Jan-2025");
        // One invoice line as JSON, URL-encoded below so it can travel in the query.
        String lines = "[{\"ProductCode\":\"P1\",\"Description\":\"Filter\",\"Qty\":\"2\",\"Rate\":\"100\",\"Disc\":\"0\","
                + "\"TaxableVlaue\":236,\"SGST\":\"18\",\"CGST\":\"18\",\"IGST\":\"0\",\"Amount\":236}]";
        call("MethodName=InsertInvoice&Data=" + URLEncoder.encode(lines, "UTF-8")
                + "&PONo=CUST0001&InvoiceType=PO-7&DeliveryAddress=Mill+Road&PaymentTerms=&JobId=J1001");
        MachineListActivity home = home();
        RecyclerView jobs = home.findViewById(R.id.recyclerView);
        waitUntil("the job listed", () -> jobs.getAdapter().getItemCount() == 1);
        row(jobs, 0).findViewById(R.id.btnViewDetails).performClick();
        ViewInvoiceActivity invoice = next(home, ViewInvoiceActivity.class);
        assertEquals("J1001", invoice.getIntent().getStringExtra("jobId"));
        // A support AlertDialog appearing marks the download as done.
        waitUntil("the download", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        byte[] head = new byte[5];
        // The file is saved under CRM, named by the job id, in external storage.
        try (FileInputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), "CRM/J1001"))) {
            assertEquals(5, in.read(head));
        }
        // PDF files begin with these five ASCII bytes.
        assertEquals("%PDF-", new String(head, "US-ASCII"));
    }

    @Test
    public void aFailedInvoiceDownloadIsNotShownAsDone() {
        call("MethodName=InsertJobCustomer&CustomerId=CUST0001&MachineId=M001&MainComplaint=Noise"
                + "&ComplaintDetails=Loud+noise+at+start&JobType=None&JobDate=02-01-2025&demanddate=03-Jan-2025");
        MachineListActivity home = home();
        RecyclerView jobs = home.findViewById(R.id.recyclerView);
        waitUntil("the job listed", () -> jobs.getAdapter().getItemCount() == 1);
        // Set only after the home has loaded, so only the invoice request fails.
        server.fail("ViewInvoice", 500);
        row(jobs, 0).findViewById(R.id.btnViewDetails).performClick();
        next(home, ViewInvoiceActivity.class);
        waitUntil("the failure told", () -> "Could not able to download invoice, please try after some time.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must not show the completion dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
    }

    @Test
    public void helpRequestReachesTheAdminRequests() {
        RegistrationActivity reg = (RegistrationActivity) splash();
        // txt_client opens a dialog that asks for the mobile number.
        reg.findViewById(R.id.txt_client).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.mobile_id)).setText("9812345678");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the reply", () -> "Our Technician will call you Shortly".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // the admin's app
        AppPreferences.setBooleanValue(reg, "keyIsAdmin", true);
        AdminDashboardActivity dashboard = (AdminDashboardActivity) splash();
        dashboard.findViewById(R.id.btn).performClick();
        AdminJobHomeActivity admin = next(dashboard, AdminJobHomeActivity.class);
        ((ViewPager) admin.findViewById(R.id.adminViewPager)).setCurrentItem(4);
        Fragment requests = null;
        // The requests fragment is found by type among the attached fragments instead of through
        // the pager's getItem.
        for (Fragment f : admin.getSupportFragmentManager().getFragments()) {
            if (f instanceof AdminRequestFragment) requests = f;
        }
        RecyclerView list = requests.getView().findViewById(R.id.recyclerView);
        waitUntil("the request listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(list, 0), "9812345678"));
    }

    @Test
    public void otpFilledFromAnIncomingSms() throws Exception {
        OtpActivity otp = otpScreen();
        String code = otpSent();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // One PDU in the pdus extra, in 3GPP format as set below.
        sms.putExtra("pdus", new Object[]{deliverPdu("TIMESS", "your otp is " + code)});
        sms.putExtra("format", "3gpp");
        // The receiver is called directly instead of through a broadcast.
        new SmsReceiver().onReceive(RuntimeEnvironment.getApplication(), sms);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The code must be re-broadcast only to the com.welletec package.
        assertEquals("the code goes to this app alone", "com.welletec", sent.get(sent.size() - 1).getPackage());
        EditText field = otp.findViewById(R.id.txtOtp);
        waitUntil("the OTP filled", () -> code.equals(field.getText().toString()));
        otp.findViewById(R.id.btnLogin).performClick();
        next(otp, MachineListActivity.class);
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender with 7-bit text (letters, digits, space). */
    private static byte[] deliverPdu(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The address length counts semi-octets of the packed sender: six characters make 42 bits,
        // and (42 + 3) / 4 gives 11.
        pdu.write(new byte[]{0x00, 0x04, (byte) ((from.length() * 7 + 3) / 4), (byte) 0xD0}); // no SMSC, DELIVER, address
        pdu.write(pack(from));
        pdu.write(new byte[]{0x00, 0x00, 0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00}); // PID, DCS 7-bit, time stamp
        // The user data length counts septets, which here is one per character.
        pdu.write(text.length());
        pdu.write(pack(text));
        return pdu.toByteArray();
    }

    /** Packs septets; the GSM default alphabet matches ASCII for letters, digits and space. */
    private static byte[] pack(String s) {
        // ceil(7n / 8) bytes; for example, 8 characters take 56 bits, which is 7 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7, v = s.charAt(i);
            // Puts the septet at its bit offset; the compound |= narrows to a byte, so only the
            // low part that fits stays here.
            out[bit / 8] |= v << (bit % 8);
            // A septet that starts at offset 0 or 1 ends inside its byte. From offset 2 on, the
            // rest spills into the next byte. For example, at i = 1 (bit 7), out[0] gets the
            // septet's lowest bit as its top bit, and out[1] gets the remaining six bits.
            if (bit % 8 > 1) out[bit / 8 + 1] |= v >> (8 - bit % 8);
        }
        return out;
    }
}
