/*
 * Lists jobs in a fragment, with a search box that filters the list and a dialog that moves a job
 * to another technician. init loads the jobs through getJobs, which builds a new adapter from each
 * response and applies the current search text again. statusChanged is registered with the adapter
 * and onRefreshClicked with the host AdminJobHomeActivity, and both reload the list. A full-screen
 * loading dialog, created on first use, is shown before each request and hidden when the request
 * ends; onDestroy also hides it.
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
import com.welletec.ui.admin.adapter.JobAdminListAdapter;
import com.welletec.ui.createjob.CreateJobActivity;
import com.welletec.ui.jobdetails.JobDetailsActivity;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminJobActivity extends Fragment implements View.OnClickListener, JobAdminListAdapter.StatusChangeListner, AdminJobHomeActivity.RefreshClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private JobAdminListAdapter adapter;
    private TextView lblNoMachines;
    /**
     * This list is rebuilt from scratch on every load and handed to a new adapter.
     */
    private ArrayList<AdminJobData.Jobs> jobs;
    private int[] status;
    /**
     * Set by onRefreshClicked and cleared when the next job list arrives.
     */
    boolean refreshing = false;
    SearchView searchView;
    /**
     * Parallel arrays filled from the same technician list, so index i in each belongs to the same
     * technician. The dialog's choice index is used to look up technicianIds.
     */
    String[] technicianNames, technicianIds;
    /**
     * Set to the first technician when the chooser is built, or null if the list is empty, and
     * updated as the user taps a name.
     */
    String selectedTechnicianId;
    private AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_admin_jobs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After init, the fragment registers with the host for refresh clicks. The host must be an
        // AdminJobHomeActivity, or the cast throws.
        init(view);
        ((AdminJobHomeActivity) getActivity()).setOnRefreshlClickListener(this);
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        lblNoMachines = (TextView) view.findViewById(R.id.lblNoJobs);
        searchView=(SearchView)view.findViewById(R.id.tcSearch);


        status = getResources().getIntArray(R.array.status);

        // The first load starts before the search listener is attached, and adapter stays null
        // until that load returns.
        getJobs();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the first load, adapter is null, and the resulting exception is caught
                // and logged, so typing then filters nothing. getJobs applies the query again once
                // data arrives.
                try {
                    adapter.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Shows the loading dialog and requests AdminGetAllAllocatedJobs. When offline, it shows an
     * alert instead and sends nothing.
     */
    final void getJobs() {
        try {
            if (Helper.isConnected(getActivity())) {
                showLoadingDialog(getActivity());
                API api = RestAdapter.getInstance().getRetrofit().create(API.class);
                api.getAllJobs("AdminGetAllAllocatedJobs").enqueue(new Callback<AdminJobData>() {
                    @Override
                    public void onFailure(Call<AdminJobData> call, Throwable t) {
                        AdminJobActivity.this.hideLoading();
                        Helper.showAlert(getActivity(), "Could not able to fetch job list");
                    }

                    @Override
                    public void onResponse(Call<AdminJobData> call, Response<AdminJobData> responser) {
                        if (responser.body() != null) {
                            try {
                                AdminJobData jobList = responser.body();

                                // If AllocatedJobs is null, no new adapter is made, and the
                                // existing adapter, if any, is refreshed below with this empty
                                // list. If there is no adapter yet, that call throws and the
                                // exception is only logged.
                                jobs = new ArrayList<>();
                                if (jobList.AllocatedJobs != null) {
                                    jobs.addAll(jobList.AllocatedJobs);
                                    // show() creates a new adapter and layout manager on every
                                    // load, so any filter applied to the previous adapter is
                                    // dropped; the search is applied again below.
                                    show();
                                }

                                if (refreshing) {
                                    refreshing = false;

                                }
                                // The current search text is applied again, so after a reload the
                                // list still shows only the jobs that match it.
                                adapter.refreshItem(jobs);
                                adapter.getFilter().filter(searchView.getQuery());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An error status comes without a body; it is reported as a failure.
                            Helper.showAlert(getActivity(), "Could not able to fetch job list");
                        }

                        // This runs after every response, including a null body or a caught error.
                        AdminJobActivity.this.hideLoading();
                    }

                });
            } else {
                Helper.showAlert(getActivity(), "Internet is not connected");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog but keeps the instance, so showLoadingDialog can reuse it.
     */
    final void hideLoading() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * jobs must be set before this is called. Each call replaces the layout manager and the
     * adapter, and registers this fragment as the new adapter's status listener.
     */
    private void show() {
        LinearLayoutManager verticalManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(verticalManager);
        recyclerView.setHasFixedSize(true);
        adapter = new JobAdminListAdapter(getActivity(), jobs, this);
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The dialog is built once, using the context of the first call, and later calls only show it
     * again.
     */
    final void showLoadingDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // The dialog is shown before setContentView, so the ProgressDialog's own layout is
            // installed first and then replaced by custom_loading.
            progressDialog.show();
            if (progressDialog.getWindow() != null) {
                // This transparent background is later replaced by the gradient drawable, which is
                // the one that stays.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.custom_loading);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            WindowManager.LayoutParams lp = progressDialog.getWindow()
                    .getAttributes();
            Window window = progressDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            // This makes the dialog take up the full width and height
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            progressDialog.getWindow()
                    .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
            // With setCancelable(false) as well, neither the back key nor a touch dismisses the
            // dialog; only hideLoading does.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog belongs to the activity's window, so it goes with the screen.
        hideLoading();
    }

    @Override
    public void statusChanged() {
        // Reloads the whole list after a status change.
        getJobs();
    }

    @Override
    public void onRefreshClicked() {
        // Marks this load as a refresh; the flag is cleared when the response arrives.
        refreshing = true;
        getJobs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes on the machines list from the host activity's intent, with request code 123
            // for the result.
            case R.id.btnAddJob: {
                Intent intent = new Intent(getActivity(), CreateJobActivity.class);
                intent.putParcelableArrayListExtra("machines", getActivity().getIntent().getParcelableArrayListExtra("machines"));
                startActivityForResult(intent, 123);
                break;
            }
            case R.id.btnChangeStatus: {
                // The button's tag must hold the AdminJobData.Jobs it belongs to, or the cast
                // throws.
                final AdminJobData.Jobs job = (AdminJobData.Jobs) v.getTag();
                showLoadingDialog(getActivity());
                API api = RestAdapter.getInstance().getRetrofit().create(API.class);
                // The technician list is fetched again each time the chooser is opened.
                api.getTechnicianList("GetAllTechnicians").enqueue(new Callback<TechnicianList>() {
                    @Override
                    public void onFailure(Call<TechnicianList> call, Throwable t) {
                        AdminJobActivity.this.hideLoading();
                        Toast.makeText(v.getContext(), "Could not able to fetch technician list, please try after some time.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Call<TechnicianList> call, Response<TechnicianList> responser) {
                        try {
                            if (responser.body() != null) {
                                final TechnicianList technicianList = responser.body();
                                if (technicianList.Technicians != null) {
                                    // Both arrays are sized from the same list, so their indexes
                                    // line up.
                                    technicianNames = new String[technicianList.Technicians.size()];
                                    technicianIds = new String[technicianList.Technicians.size()];
                                    for (int i = 0; i < technicianList.Technicians.size(); i++) {
                                        technicianNames[i] = technicianList.Technicians.get(i).TechName;
                                        technicianIds[i] = technicianList.Technicians.get(i).TechID;
                                    }
                                    selectedTechnicianId = technicianIds.length > 0 ? technicianIds[0] : null;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Dark);
                                    builder.setTitle("Re-Allocate Jobs");
                                    // Index 0 starts checked, to match the default selection set
                                    // just above.
                                    builder.setSingleChoiceItems(technicianNames, 0, (dialogInterface, i) -> {
                                        selectedTechnicianId = technicianIds[i];
                                    });
                                    // Sends the job's JobId with the chosen technician id, the first unless another is tapped.
                                    // Retrofit calls onResponse for any HTTP status, so the reload
                                    // follows every response that arrives, and the toast says
                                    // whether the status was a success.
                                    builder.setPositiveButton("Re-Allocate", (dialogInterface, i) -> {
                                        API api2 = RestAdapter.getInstance().getRetrofit().create(API.class);
                                        showLoadingDialog(getActivity());
                                        api2.allocateJobToTechnician("AllocateJobToAnotherTechnician", job.JobId, selectedTechnicianId).enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                AdminJobActivity.this.hideLoading();
                                                Toast.makeText(v.getContext(), "Could not reallocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responser) {
                                                // The reload shows the loading dialog again, so it
                                                // is hidden first.
                                                AdminJobActivity.this.hideLoading();
                                                getJobs();
                                                Toast.makeText(v.getContext(), responser.isSuccessful() ? "Job  re-allocated to another technician successfully" : "Could not reallocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    });
                                    builder.create().show();
                                }
                            } else {
                                // An error status gives a null body and ends up here.
                                Toast.makeText(getActivity(), "Could not able to fetch technician list, please try after some time.", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This runs right after the chooser is shown, so the loading dialog is
                        // gone before the user picks a technician. It also runs when Technicians
                        // is null and no chooser appears.
                        AdminJobActivity.this.hideLoading();
                    }
                });
                break;
            }
            case R.id.btnViewDetails: {
                // Only the job's JobId is passed to the details screen, under the key "jobid".
                final JobListTech.Jobs job = (JobListTech.Jobs) v.getTag();
                Intent intentJobDetails = new Intent(getActivity(), JobDetailsActivity.class);
                intentJobDetails.putExtra("jobid", job.JobId);
                startActivity(intentJobDetails);
                break;
            }
        }
    }
}
