/*
 * Shows the admin's completed jobs in a searchable, pull-to-refresh list and lets the admin close
 * a job or open its details. onCreateView wires up the swipe layout, and onViewCreated runs init,
 * which starts getJobs and attaches the search listener. getJobs builds a fresh adapter through
 * show() when the server returns jobs, then gives the adapter the new list and the current query.
 * A swipe, the adapter's statusChanged callback and any answered close request all reload through
 * getJobs. onClick is passed to the adapter as its click listener and dispatches by view id.
 */
package com.welletec.ui.admin.joblist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.welletec.model.AdminCompletedJobData;
import com.welletec.ui.admin.adapter.completed.JobAdminCompletedListAdapter;
import com.welletec.ui.createjob.CreateJobActivity;
import com.welletec.ui.jobdetails.JobDetailsActivity;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminClosedJobFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, JobAdminCompletedListAdapter.StatusChangeListner {

    private RecyclerView recyclerView;
    private JobAdminCompletedListAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    SearchView searchView;
    private AlertDialog dialog;
    /**
     * Rebuilt from the server's reply on every response that has a body.
     */
    private ArrayList<AdminCompletedJobData.CompletedJobs> jobs;
    private ProgressBar progressBar;
    private TextView lblNoMachines;
    /**
     * Created on first use by showLoadingDialog and kept for reuse; hideLoading only dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * The refresh spinner turns on before the request and turns off once the server answers, the
     * request fails or the device is offline.
     */
    final void getJobs() {

        // The spinner starts before the connectivity check, so the offline branch below must turn
        // it off as well.
        swipeRefresh.setRefreshing(true);
        if (Helper.isConnected(getActivity())) {
            RestAdapter.getInstance().getRetrofit().create(API.class).getCompletedJobs("GetAllCompletedJobs").enqueue(new Callback<AdminCompletedJobData>() {
                @Override
                public void onFailure(Call<AdminCompletedJobData> call, Throwable t) {
                    swipeRefresh.setRefreshing(false);
                    Helper.showAlert(getActivity(), "Could not able to fetch job list");
                }

                @Override
                public void onResponse(Call<AdminCompletedJobData> call, Response<AdminCompletedJobData> response) {
                    // Retrofit delivers a response for every HTTP reply. One without a body (an
                    // error status) is reported as a failure, and the screen keeps its old list.
                    if (response.body() != null) {
                        try {
                            AdminCompletedJobData jobData = response.body();



                            jobs = new ArrayList<>();
                            // show() runs only when CompletedJobs is non-null, creating a new
                            // adapter over the fresh list for each such reply.
                            if (jobData.CompletedJobs != null) {
                                jobs.addAll(jobData.CompletedJobs);
                                show();
                            }

                            swipeRefresh.setRefreshing(false);
                            // When CompletedJobs was null, jobs is empty here, so an existing
                            // adapter is emptied.
                            adapter.refreshItem(jobs);
                            // Reapplies whatever is in the search box, so a query survives each
                            // reload.
                            adapter.getFilter().filter(searchView.getQuery());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        swipeRefresh.setRefreshing(false);
                        Helper.showAlert(getActivity(), "Could not able to fetch job list");
                    }
                }
            });
        } else {
            swipeRefresh.setRefreshing(false);
            Helper.showAlert(getActivity(), "Internet is not connected");
        }

    }


    /**
     * Does nothing before the first showLoadingDialog call; the dialog object is kept after
     * dismissal.
     */
    final void hideLoading() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        lblNoMachines = (TextView) view.findViewById(R.id.lblNoJobs);

        searchView = (SearchView) view.findViewById(R.id.tcSearch);
        searchView.setQueryHint("Search by Report Number,Customer Details..");
        // Status values come from an integer array resource.
        status = getResources().getIntArray(R.array.status);

        // The request starts before the search listener is attached. Text typed before the first
        // reply hits a null adapter and the catch below absorbs it; the filter call in getJobs
        // later applies the query.
        getJobs();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    // Each change to the text re-filters the adapter's list.
                    adapter.getFilter().filter(s);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return false;
            }
        });

    }

    private void show() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // The fragment is passed in as the row click listener and, on the next line, as the status
        // listener.
        adapter = new JobAdminCompletedListAdapter(getActivity(), jobs, this);
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);


    }

    /**
     * The first call builds a full-screen dialog with a custom layout; later calls only show the
     * same instance again.
     */
    private void showLoadingDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // This follows show() so the custom layout replaces the content ProgressDialog
            // installs when it is first shown.
            progressDialog.setContentView(R.layout.custom_loading);
            progressDialog.setIndeterminate(true);
            // Back presses and outside taps cannot close it; only hideLoading does.
            progressDialog.setCancelable(false);
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
            Window window = progressDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            // MATCH_PARENT in both dimensions makes the dialog cover the whole screen.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            // This gradient replaces the transparent background set above, since the later call
            // wins.
            progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private int[] status;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnAddJob:
                Intent intent = new Intent(getActivity(), CreateJobActivity.class);
                // Forwards the "machines" list from the hosting activity's own intent to the
                // create-job screen.
                intent.putParcelableArrayListExtra("machines", getActivity().getIntent().getParcelableArrayListExtra("machines"));
                startActivityForResult(intent, 123);
                break;
            case R.id.btnChangeStatus:

                // The tag is read back as the CompletedJobs item the tapped row shows.
                final AdminCompletedJobData.CompletedJobs job = (AdminCompletedJobData.CompletedJobs) v.getTag();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Close Job");
                builder.setMessage("Do you want to close the Job?");
                // Only a positive button is set, so declining means dismissing the dialog.
                builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        showLoadingDialog(getActivity());
                        // The status value is sent as a fixed string. onResponse fires even for an
                        // error reply, so the list reloads whenever the server answers. The toasts
                        // take the button's context, which stays when the fragment has left.
                        RestAdapter.getInstance().getRetrofit().create(API.class).closeJob("UpdateJobStatusNew", job.JobId, "99").enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                hideLoading();
                                Toast.makeText(v.getContext(), "Could not close the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Reloads before the loading dialog hides, so the list reflects
                                // the server's state after the request.
                                getJobs();
                                hideLoading();
                                Toast.makeText(v.getContext(), response.isSuccessful() ? "Job closed successfully" : "Could not close the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });

                AlertDialog alert1 = builder.create();
                alert1.show();


                break;

            case R.id.btnViewDetails:
                AdminCompletedJobData.CompletedJobs job1 = (AdminCompletedJobData.CompletedJobs) v.getTag();
                Intent intent1 = new Intent(getActivity(), JobDetailsActivity.class);
                // Only the job id is passed to the details screen, under "jobid".
                intent1.putExtra("jobid", job1.JobId);
                startActivity(intent1);

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_admin_jobs, container, false);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // A pull gesture calls onRefresh, which reloads through getJobs.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                R.color.colorPrimaryDark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog belongs to the activity's window, so it goes with the screen.
        hideLoading();
    }

    @Override
    public void onRefresh() {
        getJobs();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here because it needs the inflated view, and getJobs uses swipeRefresh, which
        // onCreateView has already set.
        init(view);
    }

    @Override
    public void statusChanged() {
        // A status change reported by the adapter reloads the whole list from the server.
        getJobs();
    }
}
