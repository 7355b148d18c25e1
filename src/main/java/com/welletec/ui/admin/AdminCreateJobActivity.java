/*
 * Lets an admin create a job for a customer's machine. init reads the machine list, customer ID
 * and starting machine ID from the intent extras and fills the machine spinner. It then fetches
 * complaint descriptions from the server to fill the complaint spinner. Picking a machine updates
 * machineID, and the create button sends customer, machine, complaint, description, today's date
 * and the committed date in one createJob call. A result of RESULT_OK tells the caller a job was
 * made.
 */
package com.welletec.ui.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.model.JobData;
import com.welletec.model.MachineList;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.ui.createjob.DatePickerFragment;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdminCreateJobActivity extends BaseAppcompatActivty implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner spinMainComplaint, spinPartComplaint;
    private Spinner spinJobType, spinReceivedBy, spinTechnician, spinManager, spinPriority;
    private Spinner spinMachineList;
    private TextView lblComittedDate;
    private ArrayList<MachineList.MachineInfo> machineInfos;
    private EditText txtComment;
    /**
     * customerID comes only from the extras. machineID starts from the "MachineID" extra and
     * changes with each machine spinner selection. Both are sent as they stand when the job is
     * created.
     */
    private String customerID, machineID;


    /**
     * Puts the strings into the spinner, one item per array entry in array order, using the
     * platform's simple item and dropdown layouts.
     */
    private void generateSpinner(String[] data, Spinner spinner) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, data);
            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getJobData() {
        try {
            // The loading dialog opened here is closed in either callback: on failure, or after
            // the response is handled.
            showLoadingDialog(this);

            RestAdapter adapter = RestAdapter.getInstance();
            Retrofit retrofit = adapter.getRetrofit();

            API api = retrofit.create(API.class);
            api.getJobData().enqueue(new Callback<JobData>() {
                @Override
                public void onFailure(Call<JobData> call, Throwable t) {
                    hideLoading();
                    Toast.makeText(AdminCreateJobActivity.this, "Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Call<JobData> call, Response<JobData> response) {
                    try {
                        // Retrofit gives a null body when the server answers with an error status.
                        // loadJobDatas then does nothing, leaving the complaint spinner empty.
                        if (response != null) {
                            JobData jobData = response.body();
                            loadJobDatas(jobData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        spinMainComplaint = (Spinner) findViewById(R.id.spinMainComplaint);
        spinMainComplaint.setOnItemSelectedListener(this);
        spinMachineList = (Spinner) findViewById(R.id.spinMachineList);
        spinMachineList.setOnItemSelectedListener(this);
        lblComittedDate = (TextView) findViewById(R.id.lblComittedDate);
        findViewById(R.id.lnrComittedDate).setOnClickListener(this);
        txtComment = (EditText) findViewById(R.id.txtDescription);
        findViewById(R.id.btnCreateJob).setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // These three extras are read only when the intent has extras at all. Without extras,
            // the machine spinner stays empty and customerID and machineID stay null.
            machineInfos = extras.getParcelableArrayList("machines");
            customerID = extras.getString("customerID");
            machineID = extras.getString("MachineID");
            String[] machines = new String[machineInfos.size()];
            for (int i = 0; i < machineInfos.size(); i++) {
                // The spinner shows each machine's MachineInfo text, while MachineId stays in
                // machineInfos and is looked up by position.
                machines[i] = machineInfos.get(i).MachineInfo;
            }
            generateSpinner(machines, spinMachineList);
            // Shows the machine chosen on the previous screen; picking another one here sends that.
            for (int i = 0; i < machineInfos.size(); i++) {
                if (machineInfos.get(i).MachineId.equals(machineID)) {
                    // With duplicate MachineId values the last match wins, since the loop keeps
                    // going after a hit. With no match, the selection is left unchanged.
                    spinMachineList.setSelection(i);
                }
            }
        }
        getJobData();
    }

    /**
     * Fills the main complaint spinner with each part's description, in the order the server sent
     * them. A null body or a null parts list leaves the spinner as it was.
     */
    private void loadJobDatas(JobData jobData) {
        try {
            if (jobData != null) {
                if (jobData.getParts() != null) {
                    String[] parts = new String[jobData.getParts().size()];
                    for (int i = 0; i < jobData.getParts().size(); i++) {
                        parts[i] = jobData.getParts().get(i).getDescription();
                    }
                    generateSpinner(parts, spinMainComplaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spinMachineList) {
            // position indexes machineInfos directly, which holds because the machine spinner was
            // built from that list in the same order. For example, picking the third item sets
            // machineID to machineInfos.get(2).MachineId.
            machineID = machineInfos.get(position).MachineId;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnrComittedDate:
                // The fragment gets the committed-date label itself. Whatever text that label
                // holds is what the create button later sends as the committed date.
                DatePickerFragment datePickerFragment = new DatePickerFragment(lblComittedDate);
                datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.btnCreateJob:
                // The complaint spinner must already hold items from loadJobDatas, or there is no
                // selected item to read and no job is sent.
                if (spinMainComplaint.getSelectedItem() == null) {
                    Toast.makeText(this, "Could not able to fetch complaint list, please try after some time.", Toast.LENGTH_LONG).show();
                    break;
                }
                String mainComplaint = spinMainComplaint.getSelectedItem().toString();
                String comittedDate = lblComittedDate.getText().toString();
                String description = txtComment.getText().toString();
                RestAdapter adapter = RestAdapter.getInstance();
                Retrofit retrofit = adapter.getRetrofit();

                API api = retrofit.create(API.class);
                final Calendar c = Calendar.getInstance();
                String dateFormat = "dd-MM-yyyy";

                // Create a DateFormatter object for displaying date in specified
                // format.
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                // assignDate is the device's current date in the default time zone, written as
                // two-digit day, two-digit month and four-digit year joined by hyphens.
                String assignDate = sdf.format(c.getTime());
                showLoadingDialog(this);
                // Arguments go in this order: the fixed string "InsertJobCustomer", customer,
                // machine, complaint, description, the fixed string "None", assign date and
                // committed date. Changing their order changes what the server receives.
                api.createJob("InsertJobCustomer", customerID, machineID, mainComplaint, description, "None", assignDate, comittedDate).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideLoading();
                        Toast.makeText(AdminCreateJobActivity.this, "Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        hideLoading();
                        try {


                            // A non-null body means the call returned a success status. An error
                            // status gives a null body and the error toast, and the screen stays
                            // open so the admin can try again.
                            if (response.body() != null) {
                                Toast.makeText(AdminCreateJobActivity.this, "Job Created", Toast.LENGTH_LONG).show();
                                // RESULT_OK is set only here, so the caller sees it only after a
                                // job was created.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(AdminCreateJobActivity.this, "Could not create the job, Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_job);
        getSupportActionBar().setTitle("ADMIN");
        // init needs the content view set first, since it looks up views by ID.
        init();
    }
}
