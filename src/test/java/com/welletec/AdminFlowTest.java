/*
 * Robolectric tests of the admin's screens against the test server from ServerTestBase. Each test
 * first seeds data with raw MethodName queries through call, then drives the UI and checks both
 * the views and what the server recorded through server.lastCall or later queries. home() reaches
 * the job home with the admin flag set, and tab() switches the pager and waits for a row count.
 * chooseTechnician answers the technician dialog, while select and create walk the path from
 * customer to job screen. server.fail makes a method answer 500 to test error paths. Replies are
 * asynchronous, so each step waits with waitUntil instead of asserting at once.
 */
package com.welletec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welletec.helper.AppPreferences;
import com.welletec.ui.RegistrationActivity;
import com.welletec.ui.admin.AdminCreateJobActivity;
import com.welletec.ui.admin.joblist.AdmSelectClientCreateJobActivity;
import com.welletec.ui.admin.joblist.AdminDashboardActivity;
import com.welletec.ui.admin.joblist.AdminEmployeeViewActvity;
import com.welletec.ui.admin.joblist.AdminJobHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's flow: login, the job home's tabs, a job for a client, the technicians' map. */
@RunWith(RobolectricTestRunner.class)
public class AdminFlowTest extends ServerTestBase {
    /**
     * Page indexes of the job home's ViewPager, in page order; index 4 holds the help requests.
     */
    private static final int OPEN = 0, ALLOCATED = 1, IN_PROGRESS = 2, COMPLETED = 3, REQUESTS = 4;

    /** A client's app raises a job for one of its machines; returns the job's id. */
    private String clientJob(String customer, String machine) {
        // The date is formatted as two-digit day and month, then the four-digit year. It is sent
        // as both the job date and the demand date, which lets the dashboard test count the job as
        // today's.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        String reply = call("MethodName=InsertJobCustomer&CustomerId=" + customer + "&MachineId=" + machine
                + "&MainComplaint=Not+cooling&ComplaintDetails=No+cold+air+since+Monday&JobType=None&JobDate=" + today
                + "&demanddate=" + today);
        // Takes the JobId value shaped J plus digits out of the JSON reply; if the reply has no
        // such id, replaceAll returns the whole reply unchanged.
        return reply.replaceAll(".*\"JobId\"\\s*:\\s*\"(J\\d+)\".*", "$1");
    }

    /** The admin's app, already logged in, from its start to the job home on the given tab. */
    private AdminJobHomeActivity home() {
        // The admin flag makes the splash open AdminDashboardActivity, which the cast below relies
        // on.
        AppPreferences.setBooleanValue(RuntimeEnvironment.getApplication(), "keyIsAdmin", true);
        AdminDashboardActivity dashboard = (AdminDashboardActivity) splash();
        dashboard.findViewById(R.id.btn).performClick();
        return next(dashboard, AdminJobHomeActivity.class);
    }

    /** Shows the tab and waits until its list holds count rows. */
    private RecyclerView tab(AdminJobHomeActivity home, int tab, int count) {
        ((ViewPager) home.findViewById(R.id.adminViewPager)).setCurrentItem(tab, false);
        // A pager page's fragment has a view only once it is attached. The test relies on getItem
        // returning the instance the pager shows, since its view is read.
        waitUntil("tab " + tab, () -> fragment(home, tab).getView() != null);
        // The same RecyclerView is kept, so later waits see the adapter's counts change in place.
        RecyclerView list = fragment(home, tab).getView().findViewById(R.id.recyclerView);
        // A count of 0 can be met by an adapter that has not loaded yet, so tests that need a
        // loaded list refresh and wait again.
        waitUntil(count + " rows on tab " + tab, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static Fragment fragment(AdminJobHomeActivity home, int tab) {
        ViewPager pager = home.findViewById(R.id.adminViewPager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    /** Taps a row's status button and answers the technician choice with its positive button. */
    private void chooseTechnician(RecyclerView list, int row, int pick) {
        // The previous dialog is remembered, so the wait below does not accept an older dialog
        // that is still the latest.
        Object before = ShadowDialog.getLatestDialog();
        row(list, row).findViewById(R.id.btnChangeStatus).performClick();
        // This is the support AlertDialog, unlike the framework AlertDialog imported at the top
        // and counted by alerts().
        waitUntil("the technician choice", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog() != before);
        android.support.v7.app.AlertDialog choice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = choice.getListView();
        // Pins the technician order the rest relies on: index 0 is Ravi Kumar (E101) and index 1
        // is Meena Das (E102).
        assertEquals("Ravi Kumar", names.getAdapter().getItem(0).toString());
        // A pick of -1 taps nothing, so the positive button confirms whatever the dialog had
        // chosen already.
        if (pick >= 0) names.performItemClick(names.getChildAt(pick), pick, names.getItemIdAtPosition(pick));
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The raw JSON reply is returned; callers search it for a job id.
     */
    private String techJobs(String empId) {
        return call("MethodName=GetTechnicianJobInfo&Id=" + empId);
    }

    @Test
    public void adminLoginShowsTheDashboardFigures() {
        clientJob("CUST0001", "M001");
        RegistrationActivity reg = register(R.id.radioBtnAdmin, "admin", "admin123");
        waitUntil("the dashboard", () -> shadowOf(reg).peekNextStartedActivity() != null);
        AdminDashboardActivity dashboard = next(reg, AdminDashboardActivity.class);
        TextView open = dashboard.findViewById(R.id.topen);
        // The figures arrive asynchronously, so the test waits on today's open count; the other
        // fields are read right after, without waiting.
        waitUntil("today's open jobs", () -> "1".equals(open.getText().toString()));
        assertEquals("1", ((TextView) dashboard.findViewById(R.id.mopen)).getText().toString());
        assertEquals("0", ((TextView) dashboard.findViewById(R.id.tinprog)).getText().toString());
        assertEquals("Rs.0", ((TextView) dashboard.findViewById(R.id.tcra)).getText().toString());
    }

    @Test
    public void clientJobAllocatedFromOpenIsAllocatedAndInTheTechniciansList() {
        String job = clientJob("CUST0002", "M003");
        AdminJobHomeActivity home = home();
        RecyclerView open = tab(home, OPEN, 1);
        assertTrue(shows(row(open, 0), t -> t.contains("Bharat Foods")));
        // Pick 1 is Meena Das, so the job should land with E102.
        chooseTechnician(open, 0, 1);
        waitUntil("the open list emptied", () -> open.getAdapter().getItemCount() == 0);
        // The allocation must carry the id of the job that was created.
        assertEquals(job, server.lastCall("AllocateJobToTechnician").get("JobId").get(0));
        // A second job is created after the page loaded, so the count going back to 1 proves the
        // menu refresh reloads the open list.
        clientJob("CUST0001", "M001");
        shadowOf(home).clickMenuItem(R.id.action_admin_refresh);
        waitUntil("the open list refreshed", () -> open.getAdapter().getItemCount() == 1);
        // The allocated tab may first show an empty, unloaded list; the refresh that follows
        // forces the load, and the count of 1 is awaited.
        tab(home, ALLOCATED, 0);
        shadowOf(home).clickMenuItem(R.id.action_admin_refresh);
        RecyclerView allocated = tab(home, ALLOCATED, 1);
        assertTrue(shows(row(allocated, 0), t -> t.contains("Meena Das")));
        // The regex requires the job id to appear inside the AllocatedJobs array, before its
        // closing bracket, in E102's reply.
        assertTrue(techJobs("E102").matches(".*\"AllocatedJobs\"\\s*:\\s*\\[\\{[^\\]]*\"" + job + "\".*"));
        assertFalse(techJobs("E101").contains(job));
        RecyclerView completed = tab(home, COMPLETED, 0);
        // Set on the server directly; after status 31 the completed tab lists the job, as the wait
        // below checks.
        call("MethodName=UpdateJobStatus&JobId=" + job + "&Status=31");
        shadowOf(home).clickMenuItem(R.id.action_admin_refresh);
        waitUntil("the completed list refreshed", () -> completed.getAdapter().getItemCount() == 1);
    }

    @Test
    public void reAllocationWithoutATapKeepsTheFirstTechnician() {
        String job = clientJob("CUST0001", "M002");
        // Allocated on the server to E102, so the job starts on the allocated tab.
        call("MethodName=AllocateJobToTechnician&JobId=" + job + "&TechId=E102");
        AdminJobHomeActivity home = home();
        RecyclerView allocated = tab(home, ALLOCATED, 1);
        // No technician is tapped; the request at 337 shows the dialog confirms index 0, E101.
        chooseTechnician(allocated, 0, -1);
        waitUntil("the re-allocation", () -> server.lastCall("AllocateJobToAnotherTechnician") != null);
        assertEquals("E101", server.lastCall("AllocateJobToAnotherTechnician").get("TechId").get(0));
        // The reloaded row must name the new technician.
        waitUntil("the list reloaded", () -> shows(row(allocated, 0), t -> t.contains("Ravi Kumar")));
        assertTrue(techJobs("E101").contains(job));
        assertFalse(techJobs("E102").contains(job));
    }

    @Test
    public void inProgressSearchNarrowsTheListByCustomer() {
        // Two jobs for different customers, so the search can tell them apart.
        for (String job : new String[]{clientJob("CUST0001", "M001"), clientJob("CUST0002", "M003")}) {
            call("MethodName=AllocateJobToTechnician&JobId=" + job + "&TechId=E101");
            // With status 12 and a report number the job shows on the in-progress tab.
            call("MethodName=UpdateJobStatus&JobId=" + job + "&Status=12&ReportNumber=R1");
        }
        AdminJobHomeActivity home = home();
        RecyclerView list = tab(home, IN_PROGRESS, 2);
        SearchView search = fragment(home, IN_PROGRESS).getView().findViewById(R.id.tcSearch);
        // The lowercase query still matches Bharat Foods, and no submit is needed, so filtering
        // follows the text as it changes.
        search.setQuery("bharat", false);
        waitUntil("one row left", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(list, 0), t -> t.contains("Bharat Foods")));
        // An empty query brings back the full list.
        search.setQuery("", false);
        waitUntil("both rows back", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void completedJobClosedLeavesTheList() {
        String job = clientJob("CUST0001", "M001");
        call("MethodName=AllocateJobToTechnician&JobId=" + job + "&TechId=E101");
        call("MethodName=UpdateJobStatus&JobId=" + job + "&Status=31&ReportNumber=R7");
        AdminJobHomeActivity home = home();
        RecyclerView completed = tab(home, COMPLETED, 1);
        row(completed, 0).findViewById(R.id.btnChangeStatus).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the list emptied", () -> completed.getAdapter().getItemCount() == 0);
        // Closing a completed job sends status 99 through UpdateJobStatusNew.
        assertEquals("99", server.lastCall("UpdateJobStatusNew").get("Status").get(0));
        // The technician's own record still holds the job after it is closed.
        assertTrue(techJobs("E101").contains(job));
    }

    @Test
    public void jobCloseAnsweredAfterTheScreenIsGoneStillSaysSo() {
        String job = clientJob("CUST0001", "M001");
        call("MethodName=AllocateJobToTechnician&JobId=" + job + "&TechId=E101");
        call("MethodName=UpdateJobStatus&JobId=" + job + "&Status=31");
        AdminJobHomeActivity home = home();
        row(tab(home, COMPLETED, 1), 0).findViewById(R.id.btnChangeStatus).performClick();
        synchronized (server) { // the server answers once the screen is recreated
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            home.recreate();
        }
        // The toast must still appear although the reply reaches a callback set up by the instance
        // that was recreated.
        toast("Job closed successfully");
    }

    @Test
    public void listLoadsThatFailStopTheSpinnerAndSaySo() {
        // All three list loads answer HTTP 500.
        for (String list : new String[]{"AdminGetAllOpenJobs", "AdminGetAllInProgressJobs", "GetAllCompletedJobs"}) server.fail(list, 500);
        AdminJobHomeActivity home = home();
        // Only the open tab has loaded at this point, so exactly one alert is expected.
        waitUntil("the open list's alert", () -> alerts("Could not able to fetch job list") == 1);
        // The swipe indicator must stop after a failed load, not keep spinning.
        assertFalse(((SwipeRefreshLayout) fragment(home, OPEN).getView().findViewById(R.id.swipe_container)).isRefreshing());
        ((ViewPager) home.findViewById(R.id.adminViewPager)).setCurrentItem(COMPLETED, false);
        // A total of 3 is the open tab's alert plus one each from the in-progress and completed
        // loads, as the wait's label says.
        waitUntil("the in-progress and completed lists' alerts", () -> alerts("Could not able to fetch job list") == 3);
        SwipeRefreshLayout completed = fragment(home, COMPLETED).getView().findViewById(R.id.swipe_container);
        assertFalse(completed.isRefreshing());
        // With no active network the refresh is expected to stop at the connectivity alert before
        // any request is sent.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(home).clickMenuItem(R.id.action_admin_refresh);
        // Checked right after the click, so the alert must come synchronously, and exactly once.
        assertEquals(1, alerts("Internet is not connected"));
        assertFalse(completed.isRefreshing());
    }

    @Test
    public void actionsTheServerRefusesAreReportedAsFailed() {
        // Four jobs: index 0 stays open, 1 is allocated, 2 goes in progress (status 12) and 3 is
        // completed (status 31), so each tab holds one row.
        String[] jobs = {clientJob("CUST0001", "M001"), clientJob("CUST0001", "M002"), clientJob("CUST0002", "M003"), clientJob("CUST0002", "M003")};
        // i starts at 1 so that jobs[0] stays unallocated.
        for (int i = 1; i < 4; i++) call("MethodName=AllocateJobToTechnician&JobId=" + jobs[i] + "&TechId=E101");
        call("MethodName=UpdateJobStatus&JobId=" + jobs[2] + "&Status=12");
        call("MethodName=UpdateJobStatus&JobId=" + jobs[3] + "&Status=31");
        // One help request, so the requests tab has a row to close.
        call("MethodName=SendMessageToAdmin&PhoneNumber=9823456789");
        // Every admin action below answers 500, so each one must report its own failure toast.
        for (String m : new String[]{"AllocateJobToTechnician", "AllocateJobToAnotherTechnician", "UpdateJobStatusNew", "DeleteClientsHelp"}) server.fail(m, 500);
        AdminJobHomeActivity home = home();
        chooseTechnician(tab(home, OPEN, 1), 0, 1);
        toast("Could not allocate the job now, kindly try after come time.");
        chooseTechnician(tab(home, ALLOCATED, 1), 0, 1);
        // The same text as the toast before. It counts only because toast() reset the earlier
        // toast; otherwise the wait would pass on the old one.
        toast("Could not reallocate the job now, kindly try after come time.");
        chooseTechnician(tab(home, IN_PROGRESS, 1), 0, 1);
        toast("Could not reallocate the job now, kindly try after come time.");
        row(tab(home, COMPLETED, 1), 0).findViewById(R.id.btnChangeStatus).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("Could not close the job now, kindly try after come time.");
        row(tab(home, REQUESTS, 1), 0).findViewById(R.id.closereq).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("Could not close the job now, kindly try after come time.");
    }

    /** Waits for this toast, then forgets the toasts shown so far. */
    private static void toast(String text) {
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** How many alerts with this message were shown. */
    private static long alerts(String message) {
        // Counts only framework AlertDialogs among all dialogs shown so far. String.valueOf turns
        // a missing message into the text "null", so it never matches.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
    }

    @Test
    public void jobCreatedForAClientThroughCustomerAndMachine() {
        AdminJobHomeActivity home = home();
        RecyclerView open = tab(home, OPEN, 0);
        shadowOf(home).clickMenuItem(R.id.action_admin_create_job);
        AdmSelectClientCreateJobActivity select = next(home, AdmSelectClientCreateJobActivity.class);
        RecyclerView customers = select.findViewById(R.id.recyclerView);
        // The seeded server has two customers.
        waitUntil("the customers", () -> customers.getAdapter() != null && customers.getAdapter().getItemCount() == 2);
        ((SearchView) select.findViewById(R.id.tcSearch)).setQuery("98234", false);
        waitUntil("Bharat alone", () -> customers.getAdapter().getItemCount() == 1);
        row(customers, 0).findViewById(R.id.select_client_cardview).performClick();
        // The wait needs the dialog's ListView too, since a dialog without a list is not the
        // machine choice.
        waitUntil("the machine choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog machines = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Dryer DR-10", machines.getListView().getAdapter().getItem(0).toString());
        // No machine is tapped; the positive button takes the first one, Dryer DR-10.
        machines.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the job screen", () -> shadowOf(select).peekNextStartedActivity() != null);
        AdminCreateJobActivity create = next(select, AdminCreateJobActivity.class);
        // The complaint spinner must be filled from GetParts before the create can pass.
        waitUntil("the complaints", () -> server.lastCall("GetParts") != null
                && ((android.widget.Spinner) create.findViewById(R.id.spinMainComplaint)).getSelectedItem() != null);
        ((TextView) create.findViewById(R.id.lblComittedDate)).setText("30-12-2030");
        ((EditText) create.findViewById(R.id.txtDescription)).setText("Drum does not turn");
        create.findViewById(R.id.btnCreateJob).performClick();
        waitUntil("the job created", create::isFinishing);
        // Bharat Foods is CUST0002 and Dryer DR-10 is M003, the same pair that clientJob uses for
        // Bharat.
        assertEquals("CUST0002", server.lastCall("InsertJobCustomer").get("CustomerId").get(0));
        assertEquals("M003", server.lastCall("InsertJobCustomer").get("MachineId").get(0));
        // Robolectric does not pass results back by itself, so the OK result is delivered by hand.
        // The customer screen must finish on it, and the job home must reload its open list.
        shadowOf(select).receiveResult(new Intent(select, AdminCreateJobActivity.class), android.app.Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());
        shadowOf(home).receiveResult(new Intent(home, AdmSelectClientCreateJobActivity.class), android.app.Activity.RESULT_OK, null);
        waitUntil("the new job listed", () -> open.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(open, 0), t -> t.contains("Dryer DR-10")));
    }

    /** From the settled job home to the customer choice; with a query, taps the one customer it leaves. */
    private AdmSelectClientCreateJobActivity select(String query) {
        AdminJobHomeActivity home = home();
        // Waits for the job home's loading dialog to close, so later dialog checks do not see it.
        // This assumes that some dialog has been shown.
        waitUntil("the home loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(home).clickMenuItem(R.id.action_admin_create_job);
        AdmSelectClientCreateJobActivity select = next(home, AdmSelectClientCreateJobActivity.class);
        // A null query stops at the customer screen, for tests of that screen's own loading.
        if (query == null) return select;
        RecyclerView customers = select.findViewById(R.id.recyclerView);
        waitUntil("the customers", () -> customers.getAdapter() != null);
        ((SearchView) select.findViewById(R.id.tcSearch)).setQuery(query, false);
        waitUntil(query + " alone", () -> customers.getAdapter().getItemCount() == 1);
        row(customers, 0).findViewById(R.id.select_client_cardview).performClick();
        return select;
    }

    /** The job screen for the customer the query finds and its machine at pick, the complaints answered. */
    private AdminCreateJobActivity create(String query, int pick) {
        AdmSelectClientCreateJobActivity select = select(query);
        waitUntil("the machine choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // Checks the machine at pick before confirming, unlike the untapped default in the test
        // above.
        ShadowAlertDialog.getLatestAlertDialog().getListView().setItemChecked(pick, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the job screen", () -> shadowOf(select).peekNextStartedActivity() != null);
        AdminCreateJobActivity create = next(select, AdminCreateJobActivity.class);
        // The complaint load's dialog closing marks the screen as ready, whether GetParts
        // succeeded or failed.
        waitUntil("the complaints", () -> !ShadowDialog.getLatestDialog().isShowing());
        return create;
    }

    @Test
    public void customerListErrorClosesTheLoadingDialog() {
        server.fail("GetCustomers", 500);
        select(null);
        waitUntil("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customerWithoutMachinesIsToldSo() {
        // A customer created with no machines.
        call("MethodName=InsertCustomer&CustomerName=Kiran+Stores&MobileNo1=9834567890");
        select("Kiran");
        // Any toast counts; only the loading dialog being closed is checked by text-free means.
        waitUntil("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void machineSpinnerShowsTheChosenMachineAndSendsTheOneShown() {
        // 98123 finds Acme, whose machines are Air Compressor AC-200 then Chiller CH-50, so pick 1
        // preselects the chiller.
        AdminCreateJobActivity create = create("98123", 1);
        Spinner machines = create.findViewById(R.id.spinMachineList);
        assertEquals("Chiller CH-50", machines.getSelectedItem().toString());
        // Switching back to index 0 must send M001: the request follows the spinner, not the
        // earlier pick.
        machines.setSelection(0);
        ((TextView) create.findViewById(R.id.lblComittedDate)).setText("30-12-2030");
        create.findViewById(R.id.btnCreateJob).performClick();
        waitUntil("the job created", create::isFinishing);
        assertEquals("M001", server.lastCall("InsertJobCustomer").get("MachineId").get(0));
    }

    @Test
    public void createWithoutComplaintsIsRefused() {
        // Without GetParts the complaint spinner stays empty.
        server.fail("GetParts", 500);
        AdminCreateJobActivity create = create("98234", 0);
        create.findViewById(R.id.btnCreateJob).performClick();
        // Asserted right after the click, so the refusal must happen without any request being
        // sent.
        assertFalse(create.isFinishing());
        assertNull(server.lastCall("InsertJobCustomer"));
    }

    @Test
    public void helpRequestClosed() {
        // A help request from a mobile number, so the requests tab has one row.
        call("MethodName=SendMessageToAdmin&PhoneNumber=9823456789");
        AdminJobHomeActivity home = home();
        RecyclerView requests = tab(home, REQUESTS, 1);
        row(requests, 0).findViewById(R.id.closereq).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the request gone", () -> requests.getAdapter().getItemCount() == 0);
        // The server's list must be empty afterwards, matching {"Details":[]} with optional
        // whitespace.
        assertTrue(call("MethodName=GetClientsHelp").matches("\\{\"Details\"\\s*:\\s*\\[\\s*]}"));
    }

    @Test
    public void techniciansReportedPositionsBecomeMarkers() {
        // E102 reports first, yet the assertions below expect Ravi Kumar (E101) as marker 0, so
        // marker order does not follow report order.
        call("MethodName=UpdateTechLocation&techid=E102&lat=13.0827&lan=80.2707");
        call("MethodName=UpdateTechLocation&techid=E101&lat=12.9716&lan=77.5946");
        AdminJobHomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_admin_map);
        AdminEmployeeViewActvity map = next(home, AdminEmployeeViewActvity.class);
        waitUntil("the markers", () -> map.googleMap != null && map.googleMap.getMarkers().size() == 2);
        List<MarkerOptions> markers = map.googleMap.getMarkers();
        assertEquals("Ravi Kumar", markers.get(0).getTitle());
        assertEquals(12.9716, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals("Meena Das", markers.get(1).getTitle());
        assertEquals(80.2707, markers.get(1).getPosition().longitude, 1e-9);
        // The camera is centred on the first marker's latitude.
        assertEquals(12.9716, map.googleMap.getCamera().target.latitude, 1e-9);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.googleMap.getMapType());
    }
}
