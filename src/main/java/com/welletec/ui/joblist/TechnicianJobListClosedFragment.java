/*
 * Shows only the jobs in the CompletedJobs group of the technician job response, inside a
 * pull-to-refresh container. Each row is marked with job_type 3 before it reaches
 * JoblistCompltedadapter. The list loads when the view is created and reloads on a pull gesture,
 * when an update screen returns RESULT_OK for request code 123, and when the adapter reports a
 * status change. Row buttons open the update or details screen for the job stored in the button's
 * tag. showLoadingDialog and hideLoading manage a separate full-screen progress dialog kept in
 * progressDialog.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.helper.Helper;
import com.welletec.model.JobListTech;
import com.welletec.ui.jobdetails.JobDetailsActivity;
import com.welletec.ui.joblist.adapter.JoblistCompltedadapter;
import com.welletec.ui.joblist.updatejob.UpdateJobActivity;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TechnicianJobListClosedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, JoblistCompltedadapter.StatusChangeListner {
    private RecyclerView recyclerView;
    private JoblistCompltedadapter adapter;
    private ProgressBar progressBar;
    private TextView lblNoMachines;
    private int[] status;
    /**
     * Set in onCreateView. getJobs uses it at once, so init must not run before the view is
     * inflated; onViewCreated guarantees this order.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;
    @Override
    public void onRefresh() {
        getJobs(AppPreferences.getStringValue(getActivity(),
                "key_emp_id"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_technician_job, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // This fragment is the refresh listener, so a pull gesture ends in onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Builds the list with an empty (null) adapter and starts the first load. Rows appear only
     * once refreshItem runs in the response callback.
     */
    private void init(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        progressBar = v.findViewById(R.id.progress);
        lblNoMachines = v.findViewById(R.id.lblNoJobs);
        status = getResources().getIntArray(R.array.status);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // Takes the hosting activity as context, so this must run while the fragment is attached.
        adapter = new JoblistCompltedadapter(getActivity(), null, this);
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);
        getJobs(AppPreferences.getStringValue(getActivity(),
                "key_emp_id"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result arrives here because startActivityForResult is called on the fragment itself.
        // Any request code other than 123 is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            getJobs(AppPreferences.getStringValue(getActivity(),
                    "key_emp_id"));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        JobListTech.Jobs jobs;
        // There is no add-job case here, so a click on any other view id does nothing.
        switch (v.getId()) {

            case R.id.btnChangeStatus:
                // The button's tag must be the row's JobListTech.Jobs, or this cast throws.
                jobs = (JobListTech.Jobs) v.getTag();
                intent = new Intent(getActivity(), UpdateJobActivity.class);
                intent.putExtra("jobid", jobs.JobId);
                // Request code 123 makes onActivityResult reload the list after a status update.
                startActivityForResult(intent, 123);
                break;

            case R.id.btnViewDetails:
                jobs = (JobListTech.Jobs) v.getTag();
                intent = new Intent(getActivity(), JobDetailsActivity.class);
                intent.putExtra("jobid", jobs.JobId);
                // Started without a result, so returning from details leaves the list as it was.
                startActivity(intent);
                break;
        }
    }

    private void getJobs(String empId) {
       // The spinner is switched on first. Every exit path switches it off again: after a
       // response, on an error status, on failure, and when offline.
       swipeRefreshLayout.setRefreshing(true);
        if (Helper.isConnected(getActivity())) {
            API api = RestAdapter.getInstance().getRetrofit().create(API.class);
            Call<JobListTech> call = api.getTechnicianJobs("GetTechnicianJobInfo", empId);
            // The response is handled asynchronously on the main thread. If the fragment has been
            // detached by then, getActivity() in these callbacks returns null.
            call.enqueue(new Callback<JobListTech>() {
                @Override
                public void onResponse(Call<JobListTech> call, Response<JobListTech> response) {

                    if (response != null && response.body() != null) {
                        JobListTech jobTech = response.body();
                        ArrayList<JobListTech.Jobs> list = new ArrayList<>();
                        // Only CompletedJobs is read. Each entry is tagged job_type 3 in place on
                        // the response object before the adapter sees it.
                        try {
                            // A null CompletedJobs leaves the list empty, and the adapter is still
                            // refreshed with that empty list, so no alert is shown.
                            if (jobTech.CompletedJobs != null) {
                                for (int i = 0; i < jobTech.CompletedJobs.size(); i++) {
                                    JobListTech.Jobs jobs = jobTech.CompletedJobs.get(i);
                                    jobs.job_type = 3;
                                    list.add(jobs);
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The spinner is cleared before the rows change, so a pull-to-refresh ends
                        // as soon as the data arrives.
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.refreshItem(list);

                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        Helper.showAlert(getActivity(), "Could not able to fetch job list");
                    }
                }

                @Override
                public void onFailure(Call<JobListTech> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Helper.showAlert(getActivity(), "Could not able to fetch job list");

                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Helper.showAlert(getActivity(), "Internet is not connected");
        }
    }

    @Override
    public void statusChanged() {
        // Triggered by the adapter after a status change. It reloads through the same path as a
        // pull gesture.
        getJobs(AppPreferences.getStringValue(getActivity(),
                "key_emp_id"));
    }
    /**
     * Builds a non-cancelable, full-screen progress dialog with the custom_loading layout. show()
     * is called once before the content view and window are set up and once again at the end. The
     * transparent background set first is later replaced by the gradient drawable.
     */
    private void showLoadingDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.custom_loading);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // Copies the window's current attributes and widens both dimensions to MATCH_PARENT, so
        // the dialog covers the whole screen.
        WindowManager.LayoutParams layoutParams = progressDialog.getWindow()
                .getAttributes();
        Window window = progressDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));

        // Together with setCancelable(false), this keeps the dialog open until hideLoading
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    /**
     * Does nothing if showLoadingDialog has never run. Otherwise it dismisses the last dialog
     * created.
     */
    private void hideLoading() {
        if (null != progressDialog)
            progressDialog.dismiss();
    }
}
