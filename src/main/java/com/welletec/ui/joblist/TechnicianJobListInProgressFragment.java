/*
 * Shows the technician's in-progress jobs in a pull-to-refresh list and reloads them whenever the
 * list may be out of date. onCreateView wires up the SwipeRefreshLayout, and then onViewCreated
 * builds the adapter with no data and starts the first fetch, so the swipe layout must exist
 * before init runs. A pull-to-refresh, a status change reported by the adapter and an OK result
 * from the update screen each call getJobs with the employee id stored in preferences under
 * key_emp_id. Tapping a row's change-status button opens UpdateJobActivity for that job with
 * request code 123, and onActivityResult matches that code to trigger the reload.
 */
package com.welletec.ui.joblist;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.helper.Helper;
import com.welletec.model.JobListTech;
import com.welletec.ui.joblist.adapter.JobTechListAdapter;
import com.welletec.ui.joblist.updatejob.UpdateJobActivity;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TechnicianJobListInProgressFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, JobTechListAdapter.StatusChangeListner {
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView lblNoMachines;
    /**
     * Created by showLoadingDialog and closed by hideLoading, which does nothing if the dialog was
     * never created.
     */
    private ProgressDialog progressDialog;
    private JobTechListAdapter adapter;
    private int[] status;
    private AlertDialog dialog;

    /**
     * Fetches the jobs for empId and passes them to the adapter. The refresh spinner is switched
     * on first and switched off in both network callbacks and when offline.
     */
    private void getJobs(String empId) {
        swipeRefreshLayout.setRefreshing(true);
        if (Helper.isConnected(getActivity())) {
            // The call is asynchronous, and Retrofit on Android runs its callbacks on the main
            // thread by default, so they can touch the views directly.
            RestAdapter.getInstance().getRetrofit().create(API.class).getTechnicianJobs("GetTechnicianJobInfo", empId).enqueue(new Callback<JobListTech>() {
                @Override
                public void onFailure(Call<JobListTech> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Helper.showAlert(getActivity(), "Could not able to fetch job list");
                }

                @Override
                public void onResponse(Call<JobListTech> call, Response<JobListTech> response) {
                    // A reply with no body, such as a non-2xx status where Retrofit leaves body
                    // null, gets the same alert as a network failure.
                    if (response != null && response.body() != null) {
                        JobListTech body = response.body();
                        ArrayList<JobListTech.Jobs> jobInfos = new ArrayList<>();
                        // If reading a job throws, the exception is only logged, and the jobs
                        // copied so far are still shown.
                        try {
                            // A null AllocatedJobs gives an empty list.
                            if (body.AllocatedJobs != null) {

                                for (int i = 0; i < body.AllocatedJobs.size(); i++) {
                                    JobListTech.Jobs jobInfo = body.AllocatedJobs.get(i);
                                    // Every job from this call is marked job_type 1, for which
                                    // JobTechViewHolder shows the change-status button.
                                    jobInfo.job_type = 1;
                                    jobInfos.add(jobInfo);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        // The adapter takes this new list instead of merging it, so each fetch
                        // replaces every row on screen.
                        adapter.refreshItem(jobInfos);

                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        Helper.showAlert(getActivity(), "Could not able to fetch job list");
                    }

                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Helper.showAlert(getActivity(), "Internet is not connected");
        }

    }

    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        lblNoMachines = (TextView) view.findViewById(R.id.lblNoJobs);
        status = getResources().getIntArray(R.array.status);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // Starts with a null list, which the adapter counts as zero rows until the first fetch
        // returns. This fragment is both the click listener given to each row and, through the
        // setter, the status-change listener.
        adapter = new JobTechListAdapter(getActivity(), null, this);
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);
        getJobs(AppPreferences.getStringValue(getActivity(), "key_emp_id"));
    }

    private void showLoadingDialog(Context context) {
        // Builds a full-screen overlay that cannot be cancelled: the window is sized MATCH_PARENT
        // both ways and given the gradient background, which replaces the transparent one set a
        // few steps earlier.
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Set after the first show(), because a ProgressDialog installs its own layout when it is
        // first shown and would overwrite this custom one.
        progressDialog.setContentView(R.layout.custom_loading);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.copyFrom(progressDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().setAttributes(lp);
        progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 123 is the request code used when onClick opens UpdateJobActivity. A cancelled or
            // failed update does not return RESULT_OK, so the list stays as it is.
            if (requestCode == 123) {
                getJobs(AppPreferences.getStringValue(getActivity(), "key_emp_id"));
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the change-status button is handled, so clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.btnChangeStatus: {
                // The job object was stored as the button's tag when the row was bound, so the
                // click carries the job without a lookup by position.
                JobListTech.Jobs jobInfo = (JobListTech.Jobs) v.getTag();
                Intent intent = new Intent(getActivity(), UpdateJobActivity.class);
                intent.putExtra("jobid", jobInfo.JobId);
                startActivityForResult(intent, 123);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_technician_job, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        return   view;
    }

    @Override
    public void onRefresh() {
        getJobs(AppPreferences.getStringValue(getActivity(), "key_emp_id"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void statusChanged() {
        // Called by the adapter through StatusChangeListner, and it refetches the whole list
        // instead of updating one row.
        getJobs(AppPreferences.getStringValue(getActivity(), "key_emp_id"));
    }
}
