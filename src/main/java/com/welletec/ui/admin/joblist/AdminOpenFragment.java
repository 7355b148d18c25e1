/*
 * Shows the admin's open jobs in a swipe-to-refresh list narrowed by a search box, and lets the
 * admin add a job, open a job's details or allocate a job to a technician. onCreateView wires the
 * refresh gesture, then onViewCreated runs init, which finds the views and calls getJobs. getJobs
 * fetches the open jobs with Retrofit, rebuilds the adapter through show and applies the current
 * query again. Row buttons come back through onClick, and the adapter's statusChanged callback
 * reloads the list. A single progressDialog is built on first use and reused by every later
 * request.
 */
package com.welletec.ui.admin.joblist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.Helper;
import com.welletec.model.AdminJobData;
import com.welletec.model.JobListTech;
import com.welletec.model.TechnicianList;
import com.welletec.ui.admin.adapter.open.JobAdminOpenListAdapter;
import com.welletec.ui.createjob.CreateJobActivity;
import com.welletec.ui.jobdetails.JobDetailsActivity;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminOpenFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, JobAdminOpenListAdapter.StatusChangeListner {
    SwipeRefreshLayout swipeRefreshLayout;
    SearchView searchView;
    /**
     * Parallel arrays filled from one technician fetch: index i of the names array and index i of
     * the ids array describe the same technician.
     */
    String[] technicianNames;
    String[] technicianIds;
    /**
     * Set to the first id when the chooser opens and replaced on each tap, so it holds the choice
     * when Allocate is pressed.
     */
    String selectedTechnicianId;
    private int[] status;
    private RecyclerView recyclerView;
    private JobAdminOpenListAdapter adapter;
    /**
     * Replaced by a new list on every successful fetch rather than cleared in place.
     */
    private ArrayList<AdminJobData.Jobs> jobs;
    private TextView lblNoMachines;
    private ProgressBar progressBar;
    /**
     * Created by the first showLoadingDialog call and only dismissed afterwards, never set back to
     * null.
     */
    private ProgressDialog progressDialog;
    private AlertDialog dialog;
    DataSavedListener dataSavedListener;

    /**
     * The spinner is switched on before the connectivity check. On the offline path it is switched
     * off again and an alert is shown.
     */
    final void getJobs() {
        swipeRefreshLayout.setRefreshing(true);
        if (Helper.isConnected(getActivity())) {
            // The action name is passed as an argument; the same API method serves other queries.
            RestAdapter.getInstance().getRetrofit().create(API.class).getAllJobs("AdminGetAllOpenJobs").enqueue(new Callback<AdminJobData>() {
                @Override
                public void onResponse(Call<AdminJobData> call, Response<AdminJobData> response) {
                    if (response.body() != null) {
                        try {
                            AdminJobData adminJobData = response.body();
                            // When OpenJobs is null the new list stays empty and show is skipped,
                            // so the existing adapter is refreshed with no rows.
                            jobs = new ArrayList<>();
                            if (adminJobData.OpenJobs != null) {
                                jobs.addAll(adminJobData.OpenJobs);
                                // This builds a fresh adapter around the new list. Any filter
                                // applied to the old adapter does not carry over; the search is
                                // applied again below.
                                show();
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            // Any exception here is caught below. The spinner is only stopped if
                            // the lines before it succeed.
                            adapter.refreshItem(jobs);
                            // The query still in the search box applies to the new list too.
                            adapter.getFilter().filter(searchView.getQuery());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // An error status comes without a body; it is reported as a failure.
                        swipeRefreshLayout.setRefreshing(false);
                        Helper.showAlert(getActivity(), "Could not able to fetch job list");
                    }
                }

                @Override
                public void onFailure(Call<AdminJobData> call, Throwable t) {
                    // Retrofit calls this when no response arrives or the body cannot be
                    // converted.
                    swipeRefreshLayout.setRefreshing(false);
                    Helper.showAlert(getActivity(), "Could not able to fetch job list");
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Helper.showAlert(getActivity(), "Internet is not connected");
        }
    }

    /**
     * Dismissing keeps the instance, so the next showLoadingDialog call only shows it again.
     */
    final void hideLoading() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Needs onCreateView to have run first, because getJobs uses swipeRefreshLayout, which is
     * assigned there.
     */
    private void init(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        lblNoMachines = (TextView) v.findViewById(R.id.lblNoJobs);
        searchView = (SearchView) v.findViewById(R.id.tcSearch);
        status = getResources().getIntArray(R.array.status);
        getJobs();

        //set search filter
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Before the first list has loaded there is no adapter yet; the exception that
                    // follows is caught and that keystroke is not applied.
                    adapter.getFilter().filter(newText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * A new layout manager and a new adapter are installed on each call, so the rows come from the
     * latest jobs list.
     */
    private void show() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new JobAdminOpenListAdapter(getActivity(), jobs, this);
        // Separate from the constructor argument: this registers the statusChanged callback that
        // reloads the list.
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);
    }

    final void showLoadingDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // Shown before setContentView because the dialog builds its own content on first show,
            // which would replace a layout set earlier.
            progressDialog.show();
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.custom_loading);
            progressDialog.setIndeterminate(true);
            // Neither back nor an outside touch closes it; only hideLoading does.
            progressDialog.setCancelable(false);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            Window window = progressDialog.getWindow();
            // Starts from the window's current attributes and then forces full width and height,
            // so the overlay covers the whole screen.
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Set after show and the layout change, this gradient replaces the transparent
            // background set above.
            progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddJob:
                Intent createJob = new Intent(getActivity(), CreateJobActivity.class);
                // Passes on the "machines" list from the host activity's intent to the create-job
                // screen.
                createJob.putParcelableArrayListExtra("machines", getActivity().getIntent().getParcelableArrayListExtra("machines"));
                startActivityForResult(createJob, 123);
                break;

            case R.id.btnViewDetails:
                JobListTech.Jobs jData = (JobListTech.Jobs) view.getTag();
                Intent jobDetails = new Intent(getActivity(), JobDetailsActivity.class);
                jobDetails.putExtra("jobid", jData.JobId);
                startActivity(jobDetails);
                break;

            case R.id.btnChangeStatus:
                // Kept final so the allocation callback further down can read the job's id.
                final AdminJobData.Jobs job = (AdminJobData.Jobs) view.getTag();
                // The overlay covers the technician fetch and is dismissed at the end of
                // onResponse or in onFailure.
                showLoadingDialog(getActivity());
                RestAdapter.getInstance().getRetrofit().create(API.class).getTechnicianList("GetAllTechnicians").enqueue(new Callback<TechnicianList>() {
                    @Override
                    public void onResponse(Call<TechnicianList> call, Response<TechnicianList> response) {
                        // The chooser needs the screen, which may have gone while the list loaded.
                        if (response.body() != null && getActivity() != null) {
                            TechnicianList list = response.body();
                            if (list.Technicians != null) {
                                technicianNames = new String[list.Technicians.size()];
                                technicianIds = new String[list.Technicians.size()];
                                for (int i = 0; i < list.Technicians.size(); i++) {
                                    technicianNames[i] = list.Technicians.get(i).TechName;
                                    technicianIds[i] = list.Technicians.get(i).TechID;
                                }
                                // the first technician is shown as checked, so it is the default choice
                                selectedTechnicianId = technicianIds.length > 0 ? technicianIds[0] : null;


                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Dark);
                                builder.setTitle("Allocate To");
                                // Index 0 is checked at the start, matching the default id; with
                                // two technicians whose ids are 7 and 9, the id starts at 7 and
                                // tapping the second row makes it 9.
                                builder.setSingleChoiceItems(technicianNames, 0, (dialog, which) -> selectedTechnicianId = technicianIds[which]);
                                // On Allocate, the job's id and the chosen technician id are
                                // posted while the overlay is shown again.
                                builder.setPositiveButton("Allocate", (dialog, which) -> {
                                    API api = RestAdapter.getInstance().getRetrofit().create(API.class);
                                    showLoadingDialog(getActivity());
                                    api.allocateJobToTechnician("AllocateJobToTechnician", job.JobId, selectedTechnicianId).enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            try {
                                                // The list is reloaded so the allocated job reflects
                                                // its new state. An error status means the server
                                                // did not allocate it.
                                                getJobs();
                                                hideLoading();
                                                // isSuccessful is true only for a 2xx status, which
                                                // picks the success message.
                                                Toast.makeText(view.getContext(), response.isSuccessful() ? "Job allocated successfully" : "Could not allocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            hideLoading();
                                            Toast.makeText(view.getContext(), "Could not allocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                });
                                builder.create().show();
                            }
                        }
                        // Runs on every response path, so the overlay also closes when the body is
                        // empty, the list is null or the screen has gone; in those cases no
                        // chooser appears.
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Call<TechnicianList> call, Throwable t) {
                        hideLoading();
                        // The toast uses the clicked button's context instead of getActivity.
                        Toast.makeText(view.getContext(), "Could not able to fetch technician list, please try after some time.", Toast.LENGTH_LONG).show();
                    }
                });

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_admin_jobs, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog belongs to the activity's window, so it goes with the screen.
        hideLoading();
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture; getJobs turns the spinner on and off itself.
        getJobs();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    public void setDataSavedListener(DataSavedListener c) {
        // Only stores the listener.
        dataSavedListener = c;
    }

    @Override
    public void statusChanged() {
        // Called by the adapter after a row's status changes, so the list is fetched again.
        getJobs();
    }

    public interface DataSavedListener {
        void onDataSaved();
    }
}
