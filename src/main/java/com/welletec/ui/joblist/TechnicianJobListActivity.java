/*
 * Shows one list of every job returned for the employee id stored under "key_emp_id". The four
 * groups in the response (open, allocated, in-progress, completed) are flattened into that list,
 * with a header row before each group, and handed to JobTechListAdapter. The list is reloaded when
 * the screen is created, when a create or update screen returns RESULT_OK for request code 123,
 * and when the adapter calls statusChanged. onClick sends the add button to the create screen and
 * each row button to the update or details screen for that row's job.
 */
package com.welletec.ui.joblist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.helper.Helper;
import com.welletec.model.JobListTech;
import com.welletec.ui.createjob.CreateJobActivity;
import com.welletec.ui.jobdetails.JobDetailsActivity;
import com.welletec.ui.joblist.adapter.JobTechListAdapter;
import com.welletec.ui.joblist.updatejob.UpdateJobActivity;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TechnicianJobListActivity extends AppCompatActivity implements View.OnClickListener, JobTechListAdapter.StatusChangeListner {
    private RecyclerView recyclerView;
    private JobTechListAdapter adapter;
    private ProgressBar progressBar;
    private TextView lblNoMachines;
    private int[] status;
    private AlertDialog dialog;

    /**
     * Runs from onCreate after setContentView, so the views can be found. The adapter starts with
     * a null list, so no rows appear until the first getJobs response calls refreshItem.
     */
    private void init() {
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress);
        lblNoMachines = findViewById(R.id.lblNoJobs);
        status = getResources().getIntArray(R.array.status);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // This activity is given to the adapter twice: as the third constructor argument and as
        // the status listener. A status change reported by the adapter therefore comes back as
        // statusChanged, which reloads the whole list.
        adapter = new JobTechListAdapter(this, null, this);
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);
        // The employee id is read fresh from preferences on every reload, so a changed stored id
        // takes effect on the next fetch.
        getJobs(AppPreferences.getStringValue(this,
                "key_emp_id"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code used when CreateJobActivity or UpdateJobActivity is started;
        // any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 123) {
            getJobs(AppPreferences.getStringValue(this,
                    "key_emp_id"));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        JobListTech.Jobs jobs;
        switch (v.getId()) {
            case R.id.btnAddJob:
                intent = new Intent(this, CreateJobActivity.class);
                // Passes on the "machines" parcelable list this activity was itself started with,
                // unchanged, to the create screen.
                intent.putParcelableArrayListExtra("machines", getIntent().getParcelableArrayListExtra("machines"));
                // Started for result with 123 so that onActivityResult reloads the list after a
                // job is created.
                startActivityForResult(intent, 123);
                break;

            case R.id.btnChangeStatus:
                // The button's tag must hold the JobListTech.Jobs of its row. Any other tag type
                // throws ClassCastException on this cast.
                jobs = (JobListTech.Jobs) v.getTag();
                intent = new Intent(this, UpdateJobActivity.class);
                intent.putExtra("jobid", jobs.JobId);
                startActivityForResult(intent, 123);
                break;

            case R.id.btnViewDetails:
                jobs = (JobListTech.Jobs) v.getTag();
                intent = new Intent(this, JobDetailsActivity.class);
                intent.putExtra("jobid", jobs.JobId);
                // Started without a result, so coming back from the details screen does not reload
                // the list.
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_job_list);
        getSupportActionBar().setTitle("EXAMPLECO-TECHNICIAN");
        init();
    }


    /**
     * Fetches every job group for the given id and rebuilds the list. When offline or on an error
     * status, only an alert is shown and the current rows stay.
     */
    private void getJobs(String empId) {
        if (Helper.isConnected(this)) {
            API api = RestAdapter.getInstance().getRetrofit().create(API.class);
            // Both fragments make the same call with the same operation string. Only the way the
            // response is filtered differs.
            Call<JobListTech> call = api.getTechnicianJobs("GetTechnicianJobInfo", empId);
            call.enqueue(new Callback<JobListTech>() {
                @Override
                public void onResponse(Call<JobListTech> call, Response<JobListTech> response) {

                    if (response != null && response.body() != null) {
                        JobListTech jobTech = response.body();
                        ArrayList<JobListTech.Jobs> list = new ArrayList<>();
                        // A throw is caught and whatever was built so far is still handed to the
                        // adapter.
                        try {
                            if (jobTech.OpenJobs != null) {
                                // A header row is a Jobs object with only header set. With
                                // OpenJobs holding two jobs, AllocatedJobs one and the others
                                // null, the list is five rows: "Open Jobs", o1, o2, "Allocated
                                // Jobs", a1. A non-null but empty group still gets its header row.
                                JobListTech.Jobs jobs = new JobListTech.Jobs();
                                jobs.header = "Open Jobs";
                                list.add(jobs);
                                list.addAll(jobTech.OpenJobs);
                            }
                            if (jobTech.AllocatedJobs != null) {
                                JobListTech.Jobs jobs = new JobListTech.Jobs();
                                jobs.header = "Allocated Jobs";
                                list.add(jobs);
                                list.addAll(jobTech.AllocatedJobs);
                            }
                            if (jobTech.InProgressJobs != null) {
                                JobListTech.Jobs jobs = new JobListTech.Jobs();
                                jobs.header = "In-Progress Jobs";
                                list.add(jobs);
                                list.addAll(jobTech.InProgressJobs);
                            }
                            if (jobTech.CompletedJobs != null) {
                                JobListTech.Jobs jobs = new JobListTech.Jobs();
                                jobs.header = "Completed Jobs";
                                list.add(jobs);
                                list.addAll(jobTech.CompletedJobs);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Replaces the adapter's rows with the rebuilt list, even when the list is
                        // empty because every group was null.
                        adapter.refreshItem(list);

                    } else {
                        Helper.showAlert(TechnicianJobListActivity.this, "Could not able to fetch job list");
                    }
                }

                @Override
                public void onFailure(Call<JobListTech> call, Throwable t) {
                    Helper.showAlert(TechnicianJobListActivity.this, "Could not able to fetch job list");
                }
            });
        } else {
            Helper.showAlert(this, "Internet is not connected");
        }
    }

    @Override
    public void statusChanged() {
        getJobs(AppPreferences.getStringValue(this,
                "key_emp_id"));
    }


}
