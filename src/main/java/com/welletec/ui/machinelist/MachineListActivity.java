/*
 * Shows the logged-in customer's machines in a spinner and lists the jobs of the machine chosen
 * there. onCreate calls getMachines, whose reply fills machineInfos and the spinner. The spinner's
 * selection sets strMachineId and calls getJobs, which replaces the list through
 * adapter.refreshItem. The add-job button passes machineInfos and strMachineId to
 * CreateJobActivity under request code 123, and a RESULT_OK reply reloads the jobs. Row taps on
 * btnViewDetails open the invoice of the tapped job.
 */
package com.welletec.ui.machinelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.helper.Helper;
import com.welletec.model.JobList;
import com.welletec.model.MachineList;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.ui.createjob.CreateJobActivity;
import com.welletec.ui.invoice.ViewInvoiceActivity;
import com.welletec.ui.joblist.adapter.JobListAdapter;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The client's home: their machines in a spinner, the jobs of the chosen machine below it, and a
 * button that raises a new job for that machine.
 */
public class MachineListActivity extends BaseAppcompatActivty implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * The spinner's adapter is set only when the machine reply arrives, so the spinner is empty
     * until then.
     */
    private Spinner spinMachineList;
    private JobListAdapter adapter;
    /**
     * Null until the machine list arrives; its indexes match the spinner's positions because the
     * spinner's strings are built from it in the same order.
     */
    private ArrayList<MachineList.MachineInfo> machineInfos;
    /**
     * Id of the spinner's current machine; null until the first selection.
     */
    private String strMachineId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_list);
        spinMachineList = (Spinner) findViewById(R.id.spinMachineList);
        spinMachineList.setOnItemSelectedListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null items, and the activity is also handed over, so row taps on
        // btnViewDetails arrive in onClick with the row's JobInfo as the view tag.
        adapter = new JobListAdapter(this, null, this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btnAddJob).setOnClickListener(this);
        // Only the machines load here; jobs follow once the spinner reports a selection.
        getMachines();
    }

    private void getMachines() {
        // With no network only the alert is shown: the spinner stays empty and no jobs are
        // requested.
        if (!Helper.isConnected(this)) {
            Helper.showAlert(this, "Internet is not connected");
            return;
        }
        showLoadingDialog(this);
        // The method name goes as the first argument, with the customer id saved under
        // key_customer_id at login.
        RestAdapter.getInstance().getRetrofit().create(API.class).getMachines("GetCustomerMachineList",
                AppPreferences.getStringValue(this, "key_customer_id")).enqueue(new Callback<MachineList>() {
            @Override
            public void onFailure(Call<MachineList> call, Throwable t) {
                // RestAdapter posts callbacks through a handler on the main looper, so views and
                // toasts can be used directly in both callbacks.
                hideLoading();
                Toast.makeText(MachineListActivity.this, "Could not able to fetch machine list, please try after some time.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<MachineList> call, Response<MachineList> response) {
                hideLoading();
                // A null body or a null MachineInfo list leaves the spinner and the button as they
                // were.
                if (response.body() != null && response.body().MachineInfo != null) {
                    // Copied into an ArrayList because onClick passes it on with
                    // putParcelableArrayListExtra.
                    machineInfos = new ArrayList<>(response.body().MachineInfo);
                    String[] machines = new String[machineInfos.size()];
                    for (int i = 0; i < machineInfos.size(); i++) {
                        machines[i] = machineInfos.get(i).MachineInfo;
                    }
                    ArrayAdapter<String> machineAdapter = new ArrayAdapter<>(MachineListActivity.this,
                            android.R.layout.simple_spinner_item, machines);
                    machineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // the spinner then reports its first machine through onItemSelected
                    spinMachineList.setAdapter(machineAdapter);
                    // With zero machines there is no id to pass, so the add-job button is
                    // disabled.
                    findViewById(R.id.btnAddJob).setEnabled(machines.length > 0);
                }
            }
        });
    }

    private void getJobs() {
        showLoadingDialog(this);
        RestAdapter.getInstance().getRetrofit().create(API.class).getJobs("GetMachineJobs", strMachineId).enqueue(new Callback<JobList>() {
            @Override
            public void onFailure(Call<JobList> call, Throwable t) {
                hideLoading();
                Toast.makeText(MachineListActivity.this, "Could not able to fetch job list, please try after some time.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<JobList> call, Response<JobList> response) {
                hideLoading();
                // A null body leaves the previous machine's jobs on screen.
                if (response.body() != null) {
                    adapter.refreshItem(response.body().JobInfo);
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes machineInfos directly; for example, position 1 is the second
        // machine of the reply.
        strMachineId = machineInfos.get(position).MachineId;
        getJobs();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddJob:
                Intent intent = new Intent(this, CreateJobActivity.class);
                // The full list and the current id go along, so the job screen can offer the same
                // machines with this one preselected.
                intent.putParcelableArrayListExtra("machines", machineInfos);
                intent.putExtra("machine_id", strMachineId);
                startActivityForResult(intent, 123);
                break;
            case R.id.btnViewDetails:
                JobList.JobInfo jobInfo = (JobList.JobInfo) v.getTag();
                Intent invoiceIntent = new Intent(this, ViewInvoiceActivity.class);
                invoiceIntent.putExtra("jobId", jobInfo.JobId);
                startActivity(invoiceIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 123 that ends with RESULT_OK reloads the jobs, so a cancelled create screen
        // leaves the list as it is.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            getJobs();
        }
    }
}
