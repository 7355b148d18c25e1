/*
 * Runs the screen where a customer creates a job for a machine. init reads the machine list and
 * the preselected machine id from the intent extras and fills the machine spinner. It then fetches
 * the complaint options asynchronously into the second spinner. Tapping the date row opens a
 * DatePickerFragment that writes the committed date into lblComittedDate. The create button checks
 * the complaint, the date and the description, posts the job and finishes with RESULT_OK on
 * success. strMachineId is shared state: init sets it, onItemSelected updates it and onClick reads
 * it.
 */
package com.welletec.ui.createjob;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.model.JobData;
import com.welletec.model.MachineList;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateJobActivity extends BaseAppcompatActivty implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner spinMainComplaint;
    private Spinner spinMachineList;
    /**
     * Kept in the same order as the machine spinner's entries, so spinner position i is
     * machineInfos index i.
     */
    private ArrayList<MachineList.MachineInfo> machineInfos;
    /**
     * Id of the machine the job is created for. It starts as the "machine_id" extra and changes
     * whenever another machine is picked in the spinner.
     */
    private String strMachineId;
    private EditText txtComment;
    private TextView lblComittedDate;

    /**
     * Replaces the spinner's adapter with a fresh one over the given strings, so each call
     * discards the previous entries and selection.
     */
    private void generateSpinner(String[] stringArray, Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                stringArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

    }

    /**
     * Loads complaint options asynchronously. The loading dialog is hidden in both callbacks, so
     * it closes whether or not the call succeeds; a lost connection is also told.
     */
    private void getJobData() {
        showLoadingDialog(this);
        API api = RestAdapter.getInstance().getRetrofit().create(API.class);
        api.getJobData().enqueue(new Callback<JobData>() {
            @Override
            public void onResponse(Call<JobData> call, Response<JobData> response) {
                if (response != null) {
                    try {
                        // Retrofit leaves the body null for non-2xx responses, and loadJobDatas
                        // then leaves the complaint spinner unchanged.
                        JobData jobData = response.body();
                        loadJobDatas(jobData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<JobData> call, Throwable t) {
                hideLoading();
                Toast.makeText(CreateJobActivity.this, "Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
            }
        });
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
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras are read together. If the bundle exists but has no "machines" list,
            // machineInfos stays null and the size() call below throws.
            machineInfos = bundle.getParcelableArrayList("machines");
            strMachineId = bundle.getString("machine_id");

            // Builds the labels from each machine's MachineInfo text in list order, which keeps
            // the position-to-index mapping used by onItemSelected.
            String[] machineList = new String[machineInfos.size()];
            for (int i = 0; i < machineInfos.size(); i++) {
                machineList[i] = machineInfos.get(i).MachineInfo;
            }
            generateSpinner(machineList, spinMachineList);
            // Shows the machine chosen on the previous screen; picking another one here sends that.
            for (int i = 0; i < machineInfos.size(); i++) {
                if (machineInfos.get(i).MachineId.equals(strMachineId)) {
                    spinMachineList.setSelection(i);
                }
            }
        }
        // Runs last so the loading dialog opens after the views and listeners are set up. It runs
        // even when there were no extras.
        getJobData();
    }

    /**
     * Fills the complaint spinner with each part's description in the response order. If the data
     * or its parts are null, the spinner keeps no adapter, and the create button later stops with
     * a toast.
     */
    private void loadJobDatas(JobData jobData) {
        if (jobData != null) {
            if (jobData.getParts() != null) {
                String[] parts = new String[jobData.getParts().size()];
                for (int i = 0; i < jobData.getParts().size(); i++) {
                    parts[i] = jobData.getParts().get(i).getDescription();
                }
                generateSpinner(parts, spinMainComplaint);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnrComittedDate:
                // Passes the label itself, so the picker's onDateSet writes the chosen date
                // straight into it.
                DialogFragment newFragment = new DatePickerFragment(lblComittedDate);
                newFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.btnCreateJob: {
                // Takes the id current at the moment of the tap, which is the one from the extras
                // or the one picked last in the spinner.
                String machineId = strMachineId;
                // Requires the complaint list to have loaded: with no adapter or items,
                // getSelectedItem() returns null and nothing can be created.
                if (spinMainComplaint.getSelectedItem() == null) {
                    Toast.makeText(this, "Could not create the job, Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                    return;
                }
                String mainComplaint = spinMainComplaint.getSelectedItem().toString();
                // Empty until a date has been picked, because only DatePickerFragment sets this
                // label's text.
                String committedDate = lblComittedDate.getText().toString();
                String description = txtComment.getText().toString();
                API api = RestAdapter.getInstance().getRetrofit().create(API.class);
                Calendar calendar = Calendar.getInstance();
                // Today's date goes out as dd-MM-yyyy, while the committed date is sent exactly as
                // the picker formatted it (dd-MMM-yyyy).
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String currentDate = dateFormat.format(calendar.getTime());

                if (committedDate.isEmpty()) {
                    lblComittedDate.setError("Please choose Visting date");
                    return;
                } else {
                    lblComittedDate.setError(null);
                }

                // Only the length matters: 9 characters are rejected and 10 are accepted. The
                // checks run in order (date, then description), and the first failure sets an
                // error and stops before any request.
                if (description.isEmpty() || description.length() < 10) {
                    txtComment.setError("atleast 10 characters");
                    return;
                } else {
                    txtComment.setError(null);
                }

                showLoadingDialog(this);
                // Arguments in order: the action name, the stored customer id, the machine, the
                // complaint text, the description, the constant "None", today's date and the
                // committed date.
                api.createJob("InsertJobCustomer", AppPreferences.getStringValue(this, "key_customer_id"), machineId,
                        mainComplaint, description, "None", currentDate, committedDate).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        hideLoading();
                        try {
                            // A non-null body means a 2xx response, which counts as a created job.
                            // Otherwise the screen stays open so the user can retry.
                            if (response.body() != null) {
                                Toast.makeText(CreateJobActivity.this, "Job Created", Toast.LENGTH_LONG).show();
                                // Tells the activity that started this screen that a job was
                                // created.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(CreateJobActivity.this, "Could not create the job, Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideLoading();
                        Toast.makeText(CreateJobActivity.this, "Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_job);
        getSupportActionBar().setTitle("CLIENT");
        getSupportActionBar().setSubtitle(AppPreferences.getStringValue(this, "keyIsClientName"));
        // Must follow setContentView, because init looks up the views of that layout.
        init();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView == spinMachineList) {
            // Only the machine spinner changes state here. Picking a complaint needs no handling,
            // because onClick reads spinMainComplaint's selection directly.
            strMachineId = machineInfos.get(i).MachineId;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
