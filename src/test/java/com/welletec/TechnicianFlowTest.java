/*
 * Drives the technician's screens end to end against the stub server. Each test first seeds jobs
 * with raw calls: it raises one, allocates it to E101, and may set a status. It then logs in
 * through registration, or stores key_emp_id and opens the home from the splash. The helpers walk
 * one screen each and hand back the next activity. returnTo passes results back, because
 * activities built one by one do not exchange them by themselves. Assertions read screen text and
 * the parameters of the last call the server logged for each method.
 */
package com.welletec;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletec.helper.AppPreferences;
import com.welletec.ui.RegistrationActivity;
import com.welletec.ui.invoice.InvoiceActivity;
import com.welletec.ui.invoice.ProductActivity;
import com.welletec.ui.jobdetails.JobDetailsActivity;
import com.welletec.ui.joblist.FieldServiceReport;
import com.welletec.ui.joblist.TechnicianJobHomeActivity;
import com.welletec.ui.joblist.TechnicianJobListActivity;
import com.welletec.ui.joblist.updatejob.UpdateJobActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The technician's flow: login, home tabs, job update and invoice, field report, job details, all jobs. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianFlowTest extends ServerTestBase {

    /** A job raised by Acme's app for M001 and allocated to Ravi (E101) by the admin's; its id. */
    private String allocatedJob(String complaint) {
        // The free-text fields are encoded, but the dates are not, since they contain no reserved
        // characters.
        String answer = call("MethodName=InsertJobCustomer&CustomerId=CUST0001&MachineId=M001&MainComplaint=" + enc(complaint)
                + "&ComplaintDetails=" + enc("Loud noise when the motor starts") + "&JobType=None&JobDate=01-03-2025&demanddate=05-03-2025");
        // The reply is read as a JSON object, and its JobId is the id that later calls and
        // assertions use.
        String id = new JsonParser().parse(answer).getAsJsonObject().get("JobId").getAsString();
        // E101 is the employee id that home() stores, so the job appears on that technician's
        // tabs.
        call("MethodName=AllocateJobToTechnician&JobId=" + id + "&TechId=E101");
        return id;
    }

    /** An allocated job that Ravi's app moved to this status (UpdateJobStatus); its id. */
    private String jobAt(String complaint, int status) {
        String id = allocatedJob(complaint);
        // As the tests show, 12 puts a job on the In-Progress tab and 31 on the Completed one. The
        // slashes in the dates are sent already encoded as %2F. R-77 is the report number that
        // detailsOfACompletedJob expects to see.
        call("MethodName=UpdateJobStatus&JobId=" + id + "&Status=" + status + "&ReportNumber=R-77&VisitDate=01%2F03%2F2025"
                + "&CustomerFeedBack=&TechFeedback=&CompleteDate=02%2F03%2F2025&Reason=None");
        return id;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** The home as the app opens it once Ravi has logged in (key_emp_id kept). */
    private TechnicianJobHomeActivity home() {
        // The splash can route to the technician home only when this id is present.
        AppPreferences.setStringValue(RuntimeEnvironment.getApplication(), "key_emp_id", "E101");
        return (TechnicianJobHomeActivity) splash();
    }

    /** Shows tab i of the home and answers its fragment. */
    private static Fragment tab(TechnicianJobHomeActivity home, int i) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Switching with smooth scrolling off makes the change take effect at once, with no
        // animation to wait for.
        pager.setCurrentItem(i, false);
        // The test depends on getItem giving the fragment the pager shows, since the wait below
        // needs that fragment's view.
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        waitUntil("tab " + i, () -> tab.getView() != null);
        return tab;
    }

    /** Tab i pulled down to refresh, as a tab loaded before a change needs. */
    private static Fragment refreshed(TechnicianJobHomeActivity home, int i) {
        Fragment tab = tab(home, i);
        ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        return tab;
    }

    private static RecyclerView listOf(Fragment tab) {
        return tab.getView().findViewById(R.id.recyclerView);
    }

    private static void waitRows(RecyclerView list, int n) {
        // Also waits for the surrounding SwipeRefreshLayout to stop refreshing. Without that, a
        // list still reloading could pass on its old row count. The list's parent must be a
        // SwipeRefreshLayout, or the cast throws.
        waitUntil(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == n
                && !((SwipeRefreshLayout) ((View) list.getParent())).isRefreshing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until child finishes, then hands its result to host as Android would. */
    private static void returnTo(Activity host, Activity child) {
        waitUntil(child.getClass().getSimpleName() + " finished", child::isFinishing);
        // The child's own intent lets Robolectric find the request code it was started with. The
        // host must therefore have started it for a result.
        shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String param(Map<String, List<String>> call, String name) {
        // Takes the first value sent under that name. A parameter that was not sent throws
        // NullPointerException.
        return call.get(name).get(0);
    }

    @Test
    public void technicianLogsInToTheHomeWithTheAllocatedJobAndReportsThePosition() {
        allocatedJob("Compressor noise");
        // The GPS fix is set up before login, so it is already available when the app looks up the
        // position.
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(13.0827);
        at.setLongitude(80.2707);
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, at);

        RegistrationActivity reg = register(R.id.radioBtnTechnician, "ravi", "ravi123");
        // Uses peek so the intent stays queued for next to take.
        waitUntil("the technician's home", () -> shadowOf(reg).peekNextStartedActivity() != null);
        TechnicianJobHomeActivity home = next(reg, TechnicianJobHomeActivity.class);

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals("Allocated", tabs.getTabAt(0).getText());
        assertEquals("In-Progress", tabs.getTabAt(1).getText());
        assertEquals("Completed", tabs.getTabAt(2).getText());
        RecyclerView allocated = listOf(tab(home, 0));
        waitRows(allocated, 1);
        View job = row(allocated, 0);
        assertTrue(shows(job, "Compressor noise"));
        assertTrue(shows(job, "Ravi Kumar"));
        assertEquals(View.VISIBLE, job.findViewById(R.id.btnChangeStatus).getVisibility());

        // The position is sent in its own call some time after the home opens, so the test waits
        // for that call.
        waitUntil("the position sent", () -> server.lastCall("UpdateTechLocation") != null);
        Map<String, List<String>> sent = server.lastCall("UpdateTechLocation");
        assertEquals("E101", param(sent, "techid"));
        assertEquals("13.0827", param(sent, "lat"));
        assertEquals("80.2707", param(sent, "lan"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // The password here is one character shorter than the one that logs in elsewhere.
        RegistrationActivity reg = register(R.id.radioBtnTechnician, "ravi", "ravi12");
        waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Could not able to login"));
        assertNull(shadowOf(reg).getNextStartedActivity());
        // No employee id is stored after a refused login, so the next start of the app would not
        // go to the home.
        assertEquals("", AppPreferences.getStringValue(reg, "key_emp_id"));
    }

    @Test
    public void aFailedTechnicianInfoIsShown() {
        // The lookup fails even though the credentials are the good ones, and the app shows the
        // same refusal as for a wrong password.
        server.fail("GetTechnicianInfo", 500);
        RegistrationActivity reg = register(R.id.radioBtnTechnician, "ravi", "ravi123");
        waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Could not able to login"));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    /** From the Allocated tab's status button: UpdateJobActivity with status i of its spinner. */
    private UpdateJobActivity update(TechnicianJobHomeActivity home, int status, String reportNumber) {
        // The Allocated tab must hold exactly one job, because waitRows waits for exactly one row.
        RecyclerView allocated = listOf(tab(home, 0));
        waitRows(allocated, 1);
        row(allocated, 0).findViewById(R.id.btnChangeStatus).performClick();
        UpdateJobActivity update = next(home, UpdateJobActivity.class);
        // The screen loads the job's details from the server, so the test waits for that call
        // before setting any fields.
        waitUntil("the job's details", () -> server.lastCall("GetJobDetails") != null);
        ((Spinner) update.findViewById(R.id.spinStatus)).setSelection(status);
        ((EditText) update.findViewById(R.id.txtReportNumber)).setText(reportNumber);
        update.findViewById(R.id.btnUpdate).performClick();
        return update;
    }

    @Test
    public void anAllocatedJobUpdatedToInProgressMovesToTheInProgressTab() {
        String id = allocatedJob("Compressor noise");
        TechnicianJobHomeActivity home = home();
        // Spinner index 0 sends status 12, as the assertions below check.
        UpdateJobActivity update = update(home, 0, "R-101");
        returnTo(home, update);
        Map<String, List<String>> sent = server.lastCall("UpdateJobStatus");
        assertEquals(id, param(sent, "JobId"));
        assertEquals("12", param(sent, "Status"));
        assertEquals("R-101", param(sent, "ReportNumber"));

        // The Allocated tab empties without help, but the In-Progress tab loaded before the change
        // and shows the job only after a refresh.
        waitRows(listOf(tab(home, 0)), 0);
        Fragment inProgress = refreshed(home, 1);
        waitRows(listOf(inProgress), 1);
        assertTrue(shows(row(listOf(inProgress), 0), "Compressor noise"));
    }

    /** Adds product i of ProductActivity at that rate and quantity, checking the taxes it shows. */
    private void addProduct(InvoiceActivity invoice, int i, String rate, String qty, String sgst, String cgst, String amount) {
        // The expected tax values are compared as exact strings.
        invoice.findViewById(R.id.lnrAddProducts).performClick();
        ProductActivity product = next(invoice, ProductActivity.class);
        Spinner codes = product.findViewById(R.id.spinProductCode);
        // The adapter is only set once the product list has arrived, so waiting for it comes
        // before any selection.
        waitUntil("the products", () -> codes.getAdapter() != null);
        codes.setSelection(i);
        // Waiting for the description as well makes sure the product's tax rates have loaded
        // before the sums are read.
        waitUntil("product " + i, () -> codes.getSelectedItemPosition() == i && !text(product, R.id.txtDescription).isEmpty());
        ((EditText) product.findViewById(R.id.txtQuantity)).setText(qty);
        ((EditText) product.findViewById(R.id.txtRate)).setText(rate);
        assertEquals(sgst, text(product, R.id.txtSGSTTaxableValue));
        assertEquals(cgst, text(product, R.id.txtCGSTTaxableValue));
        assertEquals("", text(product, R.id.txtIGSTTaxableValue));
        // Worked example for product 0: rate 100 × quantity 2 = 200, and 9 % of that is 18 for
        // SGST and 18 for CGST, giving an amount of 236. Product 1: 50 × 1 = 50, 6 % gives 3 + 3,
        // so 56.
        assertEquals(amount, text(product, R.id.txtAmount));
        product.findViewById(R.id.btnAddProduct).performClick();
        returnTo(invoice, product);
    }

    @Test
    public void aJobCompletedWithAnInvoiceOfTwoProducts() {
        String id = allocatedJob("Compressor noise");
        TechnicianJobHomeActivity home = home();
        UpdateJobActivity update = update(home, 1, "R-102");
        // Choosing spinner index 1 sends status 31 before the invoice question appears.
        waitUntil("the invoice question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("31", param(server.lastCall("UpdateJobStatus"), "Status"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the invoice screen", () -> shadowOf(update).peekNextStartedActivity() != null);
        InvoiceActivity invoice = next(update, InvoiceActivity.class);

        // PRD-FLT: 9 % + 9 %; PRD-OIL: 6 % + 6 %
        addProduct(invoice, 0, "100", "2", "18", "18", "236");
        addProduct(invoice, 1, "50", "1", "3", "3", "56");
        // The sums work out as 200 + 50 = 250 subtotal, 18 + 3 = 21 each for SGST and CGST, and
        // 250 + 21 + 21 = 292 net. The "Rs:" and "Rs." prefixes are compared exactly as the screen
        // shows them.
        assertEquals("Rs: 250.0", text(invoice, R.id.txtSubTotal));
        assertEquals("Rs. 21.0", text(invoice, R.id.txtSGSTTax));
        assertEquals("Rs: 21.0", text(invoice, R.id.txtCGSTTax));
        assertEquals("Rs: 292", text(invoice, R.id.txtNetAmount));
        assertEquals("Rs: 292", text(invoice, R.id.txtRoundOff));

        ((EditText) invoice.findViewById(R.id.txtPONumber)).setText("PO-7");
        ((EditText) invoice.findViewById(R.id.txtDeliveryAdrress)).setText("12 Mill Road");
        invoice.findViewById(R.id.btnInvoice).performClick();
        waitUntil("the invoice sent", () -> server.lastCall("InsertInvoice") != null);
        Map<String, List<String>> sent = server.lastCall("InsertInvoice");
        assertEquals(id, param(sent, "JobId"));
        // Data carries a JSON array with one object per product, in the order the products were
        // added.
        JsonArray lines = new JsonParser().parse(param(sent, "Data")).getAsJsonArray();
        assertEquals(2, lines.size());
        JsonObject first = lines.get(0).getAsJsonObject(), second = lines.get(1).getAsJsonObject();
        assertEquals("PRD-FLT", first.get("ProductCode").getAsString());
        assertEquals("2", first.get("Qty").getAsString());
        // The key is named TaxableVlaue, and for this line it carries the full 236, the same as
        // Amount.
        assertEquals(236, first.get("TaxableVlaue").getAsDouble(), 0.001);
        assertEquals(236, first.get("Amount").getAsDouble(), 0.001);
        assertEquals("PRD-OIL", second.get("ProductCode").getAsString());
        assertEquals(56, second.get("Amount").getAsDouble(), 0.001);
        // Delivering the invoice's result ends the update screen too.
        returnTo(update, invoice);
        assertTrue(update.isFinishing());
    }

    @Test
    public void anInvoiceLineFollowsItsProductAndFailuresKeepTheInvoiceOpen() {
        allocatedJob("Compressor noise");
        UpdateJobActivity update = update(home(), 1, "R-102");
        waitUntil("the invoice question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the invoice screen", () -> shadowOf(update).peekNextStartedActivity() != null);
        InvoiceActivity invoice = next(update, InvoiceActivity.class);
        EditText discount = invoice.findViewById(R.id.txtDiscount);
        // A lone "." is kept here so the discount check below turns it down when the invoice is
        // sent.
        discount.setText(".");
        invoice.findViewById(R.id.lnrAddProducts).performClick();
        ProductActivity product = next(invoice, ProductActivity.class);
        Spinner codes = product.findViewById(R.id.spinProductCode);
        waitUntil("the products", () -> codes.getAdapter() != null);
        ((EditText) product.findViewById(R.id.txtQuantity)).setText("2");
        ((EditText) product.findViewById(R.id.txtRate)).setText("100");
        // The default product is index 0: 100 × 2 = 200, plus 9 % + 9 %, gives 236.
        assertEquals("236", text(product, R.id.txtAmount));
        codes.setSelection(1); // PRD-OIL: 6 % + 6 %
        waitUntil("PRD-OIL", () -> text(product, R.id.txtDescription).equals("Compressor oil 1L"));
        assertEquals("12", text(product, R.id.txtSGSTTaxableValue));
        // After switching products the line is worked out again: 12 is 6 % of 200, and 200 + 12 +
        // 12 gives 224.
        assertEquals("224", text(product, R.id.txtAmount));
        product.findViewById(R.id.btnAddProduct).performClick();
        returnTo(invoice, product);
        assertEquals("Rs: 224", text(invoice, R.id.txtRoundOff));

        // With the product list failing, the next product screen never has a product selected.
        server.fail("GetProductCodeAndDes", 500);
        invoice.findViewById(R.id.lnrAddProducts).performClick();
        ProductActivity none = next(invoice, ProductActivity.class);
        ((EditText) none.findViewById(R.id.txtQuantity)).setText("1");
        ((EditText) none.findViewById(R.id.txtRate)).setText("50");
        none.findViewById(R.id.btnAddProduct).performClick();
        // Adding without a product is refused, and the screen stays open.
        assertFalse(none.isFinishing());

        ((EditText) invoice.findViewById(R.id.txtPONumber)).setText("PO-7");
        ((EditText) invoice.findViewById(R.id.txtDeliveryAdrress)).setText("12 Mill Road");
        invoice.findViewById(R.id.btnInvoice).performClick();
        // Sending is refused locally because of the discount; the InsertInvoice failure is set up
        // only after this check.
        assertEquals("Please enter discount", discount.getError().toString());
        discount.setText("5");
        server.fail("InsertInvoice", 500);
        invoice.findViewById(R.id.btnInvoice).performClick();
        waitUntil("the refusal", () -> "Could not able to generate inovice. Try some time later.".equals(ShadowToast.getTextOfLatestToast()));
        // When the server refuses the invoice, a toast is shown and the invoice screen stays open.
        assertFalse(invoice.isFinishing());
    }

    @Test
    public void detailsOfACompletedJob() {
        // Status 31 places the job on the Completed tab, which is index 2.
        jobAt("Compressor noise", 31);
        TechnicianJobHomeActivity home = home();
        RecyclerView completed = listOf(tab(home, 2));
        waitRows(completed, 1);
        View job = row(completed, 0);
        assertTrue(shows(job, "R-77"));
        // A completed job has no status button, only the one for its details.
        assertEquals(View.GONE, job.findViewById(R.id.btnChangeStatus).getVisibility());
        job.findViewById(R.id.btnViewDetails).performClick();
        JobDetailsActivity details = next(home, JobDetailsActivity.class);
        waitUntil("the details", () -> text(details, R.id.jsts).equals("Completed"));
        assertEquals("Compressor noise", text(details, R.id.des));
        assertEquals("Loud noise when the motor starts", text(details, R.id.esno));
        // Neither the warranty state nor this date is sent by allocatedJob, so both come from data
        // the server already holds.
        assertEquals("In Warranty", text(details, R.id.emno));
        assertEquals("15-01-2023", text(details, R.id.adate));
        assertEquals("R-77", text(details, R.id.reportno));
    }

    @Test
    public void allJobsListedUnderTheirHeaders() {
        allocatedJob("Compressor noise");
        jobAt("Belt slipping", 12);
        jobAt("Oil leak", 31);
        TechnicianJobHomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_all_jobs);
        TechnicianJobListActivity all = next(home, TechnicianJobListActivity.class);
        RecyclerView list = all.findViewById(R.id.recyclerView);
        // Seven rows are expected: four headers and three jobs.
        waitUntil("7 rows", () -> list.getAdapter().getItemCount() == 7);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            View row = row(list, i);
            if (row instanceof TextView) headers.add(i + " " + ((TextView) row).getText());
        }
        // Open Jobs has no jobs, so the Allocated header comes right after it. Each later group
        // then holds one job: rows 2, 4 and 6. Header rows are bare TextViews, which is how they
        // are told apart from job rows.
        assertEquals("[0 Open Jobs, 1 Allocated Jobs, 3 In-Progress Jobs, 5 Completed Jobs]", headers.toString());
        assertTrue(shows(row(list, 2), "Compressor noise"));
        assertTrue(shows(row(list, 4), "Belt slipping"));
        assertTrue(shows(row(list, 6), "Oil leak"));
    }

    @Test
    public void allJobsReloadAfterAnUpdateAndARefusedUpdateIsNotTakenAsDone() {
        allocatedJob("Compressor noise");
        allocatedJob("Belt slipping");
        TechnicianJobHomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_all_jobs);
        TechnicianJobListActivity all = next(home, TechnicianJobListActivity.class);
        RecyclerView list = all.findViewById(R.id.recyclerView);
        // Six rows are expected: the Open header, the Allocated header, two jobs, and the
        // In-Progress and Completed headers.
        waitUntil("6 rows", () -> list.getAdapter().getItemCount() == 6);
        row(list, 2).findViewById(R.id.btnChangeStatus).performClick();
        UpdateJobActivity update = next(all, UpdateJobActivity.class);
        ((EditText) update.findViewById(R.id.txtReportNumber)).setText("R-103");
        // The spinner is left at index 0, which sends status 12.
        update.findViewById(R.id.btnUpdate).performClick();
        returnTo(all, update);
        // After the reload, the job updated here moves to row 4, under In-Progress, and the other
        // job moves up to row 2.
        waitUntil("the job In-Progress", () -> shows(row(list, 4), "Compressor noise"));

        // Row 2 is now the other allocated job, and with the update failing, its screen must stay
        // open.
        server.fail("UpdateJobStatus", 500);
        row(list, 2).findViewById(R.id.btnChangeStatus).performClick();
        UpdateJobActivity refused = next(all, UpdateJobActivity.class);
        ((EditText) refused.findViewById(R.id.txtReportNumber)).setText("R-104");
        refused.findViewById(R.id.btnUpdate).performClick();
        waitUntil("the refusal", () -> "JOB status could not updated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
    }
    /** The field report of the one job on the In-Progress tab. */
    private FieldServiceReport report(TechnicianJobHomeActivity home) {
        // The In-Progress tab must hold exactly one job, whose status button opens the field
        // report.
        RecyclerView inProgress = listOf(tab(home, 1));
        waitRows(inProgress, 1);
        row(inProgress, 0).findViewById(R.id.btnChangeStatus).performClick();
        return next(home, FieldServiceReport.class);
    }

    /** Opens the spare part or service list, searches (if query), picks item i and billing choice. */
    private void pick(FieldServiceReport report, int button, Class<?> list, String query, int i, int choice) {
        report.findViewById(button).performClick();
        // The list fragment is found by its tag "Best Players". The wait needs both the right
        // class and an attached view, because the two lists share that tag.
        waitUntil("the list", () -> list.isInstance(report.getSupportFragmentManager().findFragmentByTag("Best Players"))
                && report.getSupportFragmentManager().findFragmentByTag("Best Players").getView() != null);
        View view = report.getSupportFragmentManager().findFragmentByTag("Best Players").getView();
        ListView items = view.findViewById(R.id.listView1);
        if (query != null) {
            ((SearchView) view.findViewById(R.id.searchView1)).setQuery(query, false);
            // The search must narrow the list to exactly one item, and i then counts within the
            // filtered list.
            waitUntil("the search", () -> items.getAdapter().getCount() == 1);
        }
        items.performItemClick(null, i, i);
        // Picking an item opens a dialog for choosing how the item is billed; choice is the index
        // in that dialog's list.
        waitUntil("the billing choice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }

    /** Row i of the report's items at this price, its quantity raised n times. */
    private static void bill(FieldServiceReport report, int i, String price, int n) {
        // Items picked so far appear as rows in the report's list, in the order they were picked.
        RecyclerView rows = report.findViewById(R.id.Recyler_View);
        ((EditText) row(rows, i).findViewById(R.id.price_id)).setText(price);
        // The row is looked up again before each click, in case rebinding has replaced its view.
        // In the test below, two clicks give quantity 2 and one click gives quantity 1, so a new
        // item starts at quantity 0.
        for (int k = 0; k < n; k++) {
            row(rows, i).findViewById(R.id.increment_btn).performClick();
        }
    }

    private static android.app.AlertDialog dialogWith(int viewId) {
        // Also waiting for viewId separates the OTP dialog from the customer dialog shown just
        // before it.
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(viewId) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Submits the report, names the customer, and answers the OTP dialog that follows. */
    private android.app.AlertDialog submitForOtp(FieldServiceReport report) {
        report.findViewById(R.id.id_update).performClick();
        // JobStatusTrack has already been logged by the time the OTP dialog is reached, so callers
        // read it straight away.
        android.app.AlertDialog customer = dialogWith(R.id.dname);
        ((EditText) customer.findViewById(R.id.dname)).setText("Arun");
        ((EditText) customer.findViewById(R.id.dmobile)).setText("9812345678");
        customer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialogWith(R.id.mobile_id);
    }

    @Test
    public void aFieldReportWithBilledItemsFinishedByTheCustomersOtp() {
        String id = jobAt("Compressor noise", 12);
        TechnicianJobHomeActivity home = home();
        FieldServiceReport report = report(home);
        assertEquals("Compressor noise", text(report, R.id.des));
        ((RadioButton) report.findViewById(R.id.radioCompleted)).setChecked(true);
        pick(report, R.id.choose_hardware, FieldServiceReport.HardwareFragment.class, "valve", 0, 0);
        assertEquals("Drain valve", text(report, R.id.action));
        assertEquals("MAT-VLV", text(report, R.id.actioncode));
        bill(report, 0, "650", 2);
        pick(report, R.id.choose_service, FieldServiceReport.ServiceFragment.class, null, 1, 0);
        assertEquals("SRV-GAS", text(report, R.id.service_code));
        bill(report, 1, "500", 1);
        // Worked total: 650 × 2 = 1300 for the valve, plus 500 × 1 = 500 for the service, makes
        // 1800.
        assertEquals("1800", text(report, R.id.amount));
        ((EditText) report.findViewById(R.id.pamount)).setText("1000");
        report.findViewById(R.id.timeout).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("3:30 PM", text(report, R.id.timeout));

        android.app.AlertDialog otp = submitForOtp(report);
        Map<String, List<String>> sent = server.lastCall("JobStatusTrack");
        assertEquals(id, param(sent, "Jobid"));
        assertEquals("31", param(sent, "Jobstatus"));
        assertEquals("MAT-VLV", param(sent, "ActionTaken"));
        assertEquals("SRV-GAS", param(sent, "Observation"));
        assertEquals("3:30 PM", param(sent, "Timeout"));
        assertEquals("1800", param(sent, "Amount"));
        assertEquals("1000", param(sent, "Paidamount"));
        // billist is sent once for each item, in the order picked, so every value is compared, not
        // only the first.
        assertEquals(Arrays.asList("Drain valve,650,2,1300,1,1", "Gas charging,500,1,500,0,1"), sent.get("billist"));
        String[] sms = server.sms().get(server.sms().size() - 1);
        assertEquals("9812345678", sms[0]);
        ((EditText) otp.findViewById(R.id.mobile_id)).setText(sms[1].replace("your otp is ", ""));
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnTo(home, report);
        assertEquals("JOB status updated", ShadowToast.getTextOfLatestToast());
        waitRows(listOf(tab(home, 1)), 0);
        // The Completed tab loaded before the job changed, so it needs a refresh to show it.
        RecyclerView completed = listOf(refreshed(home, 2));
        waitRows(completed, 1);
        assertTrue(shows(row(completed, 0), "Compressor noise"));
    }

    @Test
    public void removedAndErasedItemsLeaveNoRowBehind() {
        jobAt("Compressor noise", 12);
        FieldServiceReport report = report(home());
        RecyclerView rows = report.findViewById(R.id.Recyler_View);
        pick(report, R.id.choose_service, FieldServiceReport.ServiceFragment.class, null, 0, 1);
        row(rows, 0).findViewById(R.id.remove_id).performClick();
        // Waiting lets the removed row's holder be reused by the next pick, so the check below
        // covers a recycled row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the removed row's holder is pooled
        pick(report, R.id.choose_hardware, FieldServiceReport.HardwareFragment.class, null, 0, 0);
        // A hardware item added into that reused row still shows its price field, even though the
        // removed service item was picked with choice 1.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.price_id).getVisibility());
        pick(report, R.id.choose_service, FieldServiceReport.ServiceFragment.class, null, 1, 1);
        report.findViewById(R.id.erase).performClick();
        // Each of the two erase controls removes one item, leaving one and then none.
        assertEquals(1, rows.getAdapter().getItemCount());
        report.findViewById(R.id.eraseo).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void aWrongOtpLeavesTheJobInProgress() {
        String id = jobAt("Compressor noise", 12);
        FieldServiceReport report = report(home());
        ((RadioButton) report.findViewById(R.id.radioCompleted)).setChecked(true);
        android.app.AlertDialog otp = submitForOtp(report);
        ((EditText) otp.findViewById(R.id.mobile_id)).setText("000000");
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refusal", () -> "Please Enter Correct Otp".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isFinishing());
        // Reads the job straight from the server to confirm its status is still 12.
        assertTrue(call("MethodName=GetJobDetails&JobId=" + id).contains("\"Status\":\"12\""));
    }

    @Test
    public void aRefusedOtpResendIsNotToldAsSent() {
        jobAt("Compressor noise", 12);
        FieldServiceReport report = report(home());
        ((RadioButton) report.findViewById(R.id.radioCompleted)).setChecked(true);
        android.app.AlertDialog otp = submitForOtp(report);
        server.fail("RegenerateOTP", 500);
        otp.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the refusal", () -> "Could not able to verify, try again".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // No toast was shown at all, so nothing reported a resend.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReOpenedJobLeavesTheInProgressTab() {
        String id = jobAt("Compressor noise", 12);
        TechnicianJobHomeActivity home = home();
        FieldServiceReport report = report(home);
        ((RadioButton) report.findViewById(R.id.radioOpen)).setChecked(true);
        ((EditText) report.findViewById(R.id.jdetail)).setText("Motor to be replaced");
        report.findViewById(R.id.id_update).performClick();
        returnTo(home, report);
        assertEquals("JOB status updated", ShadowToast.getTextOfLatestToast());
        Map<String, List<String>> sent = server.lastCall("JobStatusTrack");
        assertEquals("2", param(sent, "Jobstatus"));
        assertEquals("Motor to be replaced", param(sent, "Jobdetail"));
        // This route makes no UpdateFieldPerson call, and the job's status on the server becomes
        // 2.
        assertNull(server.lastCall("UpdateFieldPerson"));
        waitRows(listOf(tab(home, 1)), 0);
        assertTrue(call("MethodName=GetJobDetails&JobId=" + id).contains("\"Status\":\"2\""));
    }
}
