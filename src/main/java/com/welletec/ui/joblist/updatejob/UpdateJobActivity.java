/*
 * Shows a form for updating one job's status, report number, feedback, reason, and visit and
 * completion dates, and sends it to the server. onCreate fills both date labels with today's date
 * and loads the job's existing feedback using the "jobid" extra. The Update button checks the form
 * and posts it through updateJobDetails. On a successful reply the activity finishes with
 * RESULT_OK, except for status 31, which first asks whether to open InvoiceActivity for the job;
 * coming back from there also finishes with RESULT_OK. callWebService sends a text message to a
 * mobile number through a second Retrofit instance.
 */
package com.welletec.ui.joblist.updatejob;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.Helper;
import com.welletec.model.JobInfoData;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.ui.createjob.DatePickerFragment;
import com.welletec.ui.invoice.InvoiceActivity;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateJobActivity extends BaseAppcompatActivty implements View.OnClickListener {
    private Spinner spinReason, spinStatus;
    private EditText txtReportNumber, txtCustomerFeedback, txtTechnicianFeedback;
    private TextView lblVisitDate, lblCompleteDate;
    private LinearLayout lnrVisitDate, lnrCompleteDate;
    /**
     * Set from the "jobid" extra in getJobDetails and again on each Update click. It is sent with
     * the update and passed on to InvoiceActivity.
     */
    String jobId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_update);
        lblVisitDate = findViewById(R.id.lblVisitDate);
        lblCompleteDate = findViewById(R.id.lblCompleteDate);
        lnrVisitDate = findViewById(R.id.lnrVisitDate);
        lnrCompleteDate = findViewById(R.id.lnrCompleteDate);
        spinReason = findViewById(R.id.spinReason);
        spinStatus = findViewById(R.id.spinStatus);
        txtReportNumber = findViewById(R.id.txtReportNumber);
        txtCustomerFeedback = findViewById(R.id.txtCustomerFeedback);
        txtTechnicianFeedback = findViewById(R.id.txtTechnicianFeedback);
        findViewById(R.id.btnUpdate).setOnClickListener(this);
        lnrCompleteDate.setOnClickListener(this);
        lnrVisitDate.setOnClickListener(this);

        // Both labels start as today's date in dd/MM/yyyy, so the "yyyy" checks in onClick pass
        // even if the user never opens a picker.
        Date todayDate=new Date();
        SimpleDateFormat formatterDate=new SimpleDateFormat("dd/MM/yyyy");
        lblVisitDate.setText(formatterDate.format(todayDate));
        lblCompleteDate.setText(formatterDate.format(todayDate));
        // Runs after every view lookup, because its callback fills the two feedback fields.
        getJobDetails();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnrVisitDate:
                // Each DatePickerFragment is given the label that the picked date is written into.
                DialogFragment datePickerFragment = new DatePickerFragment(lblVisitDate);
                datePickerFragment.show(getSupportFragmentManager(), "datePicker");

                break;
            case R.id.lnrCompleteDate:
                DialogFragment datePickerFragmentComplete = new DatePickerFragment(lblCompleteDate);
                datePickerFragmentComplete.show(getSupportFragmentManager(), "datePicker");
                break;

            case R.id.btnUpdate:
                final String strReportNumber = txtReportNumber.getText().toString().trim();
                final String strCustomerFeedback = txtCustomerFeedback.getText().toString().trim();
                final String strTechnicianFeedback = txtTechnicianFeedback.getText().toString().trim();
                // Spinner positions index the reason and status resource arrays, so each array
                // must line up with its spinner's entries. The status sent is the int stored in
                // R.array.status, not the position.
                final String strReason = getResources().getStringArray(R.array.reason)[spinReason.getSelectedItemPosition()];
                final int status = getResources().getIntArray(R.array.status)[spinStatus.getSelectedItemPosition()];
                final String strVisitDate = lblVisitDate.getText().toString().trim();
                final String strCompleteDate = lblCompleteDate.getText().toString().trim();
                // jobId is read again from the extras here. Without extras, the value set by
                // getJobDetails stays.
                final Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    jobId = bundle.getString("jobid");
                }

                // Checks run in order and stop at the first failure. An empty report number sets
                // an error on its field, and a date label that still contains "yyyy" shows an
                // alert. Only a form that passes all three checks is sent.
                if (TextUtils.isEmpty(strReportNumber)) {
                    txtReportNumber.setError("Please enter report number");
                } else if (strVisitDate.contains("yyyy")) {
                    Helper.showAlert(this, "Please choose visit date");
                }else if (strCompleteDate.contains("yyyy")) {
                    Helper.showAlert(this, "Please choose complete date");
                }
                else {
                    showLoadingDialog(this);
                    // The action name "UpdateJobStatus" goes first, followed by the form values in
                    // the order of updateJobDetails' parameters.
                    RestAdapter.getInstance().getRetrofit().create(API.class).
                            updateJobDetails("UpdateJobStatus",
                                    jobId,
                                    status,
                                    strReportNumber,
                                    strVisitDate,
                                    strCustomerFeedback,
                                    strTechnicianFeedback,
                                    strCompleteDate,
                                    strReason)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // Reached for any HTTP reply; an error status code is a failed
                                    // update. The body is not read before the toast is shown.
                                    hideLoading();
                                    if (!response.isSuccessful()) {
                                        Toast.makeText(UpdateJobActivity.this, "JOB status could not updated", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    Toast.makeText(UpdateJobActivity.this, "JOB status updated", Toast.LENGTH_LONG).show();

                                    // Only status 31 offers an invoice. YES opens InvoiceActivity
                                    // with request code 123 and leaves finishing to
                                    // onActivityResult, while NO finishes at once with RESULT_OK.
                                    if (status == 31) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateJobActivity.this, R.style.AppTheme_Dialog_Dark);
                                        builder.setTitle("Confirm");
                                        builder.setMessage("DO YOU WANT TO RAISE INVOICE?");
                                        builder.setPositiveButton("YES", (dialog, which) -> {
                                            dialog.cancel();
                                            Intent intent = new Intent(UpdateJobActivity.this, InvoiceActivity.class);
                                            intent.putExtra("jobid", jobId);
                                            startActivityForResult(intent, 123);
                                        });

                                        builder.setNegativeButton("NO", (dialog, which) -> {
                                            setResult(RESULT_OK);
                                            finish();
                                        });
                                        AlertDialog alert = builder.create();
                                        alert.show();

                                    } else {
                                        setResult(RESULT_OK);
                                        finish();
                                    }


                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // A network error or an unreadable reply shows the same toast
                                    // as an error status, and the activity stays open so the user
                                    // can try again.
                                    hideLoading();
                                    Toast.makeText(UpdateJobActivity.this, "JOB status could not updated", Toast.LENGTH_LONG).show();

                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes with RESULT_OK for any returning activity, whatever its request or result code,
        // so backing out of InvoiceActivity also closes this screen.
        setResult(RESULT_OK);
        finish();
    }

    private void callWebService(String mobileNO, String SMS) {
        // Sends only when Helper.isConnected reports a connection. Otherwise it shows an alert and
        // makes no call.
        if (Helper.isConnected(this)) {
            String User = "YOUR_SMS_USER"; String Password = "YOUR_SMS_PASSWORD";
            String SenderID = "YOUR_SENDER_ID";
            // The user, password and sender ID literals go to getSms unchanged, together with the
            // number and the message text.
            Call<ResponseBody> call = RestAdapter.getInstance().getRetrofitSms().create(API.class).getSms(User, Password, SenderID,mobileNO, SMS);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The body is logged and then closed. The outcome is judged only by the HTTP
                    // status code.
                    Log.e("RESPONSE", "RESPONSE " + response.body());
                    if (response.body() != null) {
                        response.body().close();
                    }
                    if (response.isSuccessful()) {
                        Toast.makeText(UpdateJobActivity.this, "Message sent to the customer.", Toast.LENGTH_LONG).show();
                    } else {
                        Helper.showAlert(UpdateJobActivity.this, "Could not able to send message");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Helper.showAlert(UpdateJobActivity.this, "Could not able to send message");
                }
            });
        } else {
            Helper.showAlert(this, "Internet is not connected");
        }
    }

    private void getJobDetails()
    {
        // Expects the launching intent to carry a "jobid" extra, which is read here with no null
        // check on the extras.
        showLoadingDialog(this);
        final Bundle bundle = getIntent().getExtras();
        jobId = bundle.getString("jobid");
        Call<JobInfoData> callJobInfo = RestAdapter.getInstance().getRetrofit().create(API.class).getJobInfo("GetJobDetails", jobId);
        callJobInfo.enqueue(new Callback<JobInfoData>() {
            @Override
            public void onResponse(Call<JobInfoData> call, Response<JobInfoData> response) {

                // A null body or an empty JobInfo list throws inside the try. The exception is
                // printed, the fields stay as they were, and hideLoading still runs after the
                // catch.
                try {
                    if (response != null) {

                        JobInfoData data = response.body();
                        // Only the first JobInfo entry is used, and only its two feedback values
                        // are copied into the form.
                        txtCustomerFeedback.setText(data.JobInfo.get(0).CustomerFeedBack);
                        txtTechnicianFeedback.setText(data.JobInfo.get(0).TechnicianFeedBack);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
            }
            @Override
            public void onFailure(Call<JobInfoData> call, Throwable t) {
                // On failure the loading dialog is dismissed and no message is shown, so the
                // feedback fields are left blank.
                hideLoading();
            }
        });
    }
}
