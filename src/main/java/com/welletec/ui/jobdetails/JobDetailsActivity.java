/*
 * Shows the details of one job. onCreate binds the views, starts a top-down animation on three
 * cards and calls getJobDetails. When Helper reports a connection, getJobDetails requests the
 * record for the intent's jobid extra. On a response, it parses the first entry of the
 * MachineDetails array into the text views and maps the status code to a label. The loading dialog
 * opened before the request is hidden on both response and failure.
 */
package com.welletec.ui.jobdetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.helper.Helper;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobDetailsActivity extends BaseAppcompatActivty implements View.OnClickListener {


    private TextView txtSerial,txtModel,txtServiceType,txtStatus,txtDescript,txtObservation,txtAction,txtAssigned,txtCommited,txtComplete,txtReport;
    String jobId;
    private Animation animation;
    private CardView card1,card2,card3;
    String jobDescription;
    /**
     * Holds the last StatusId read; the initial value open is replaced once a record is parsed.
     */
    private String status="open";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        // One Animation instance is shared by all three cards, so they move together.
        this.animation = AnimationUtils.loadAnimation(this, R.anim.uptodown);
        this.card1 = (CardView) findViewById(R.id.cardView);
        this.card2 = (CardView) findViewById(R.id.cardView1);
        this.card3 = (CardView) findViewById(R.id.cardView2);
        this.card1.setAnimation(this.animation);
        this.card2.setAnimation(this.animation);
        this.card3.setAnimation(this.animation);
        txtStatus = findViewById(R.id.jsts);
        txtSerial = findViewById(R.id.esno);
        txtModel = findViewById(R.id.emno);
        txtServiceType = findViewById(R.id.typsrvc);
        txtDescript = findViewById(R.id.des);
        txtObservation = findViewById(R.id.obs);
        txtAction = findViewById(R.id.action);
        txtAssigned = findViewById(R.id.adate);
        txtCommited = findViewById(R.id.comdate);
        txtComplete = findViewById(R.id.cdate);
        txtReport = findViewById(R.id.reportno);

        jobDescription = getIntent().getExtras().getString("jobdescription");
        getJobDetails();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {


        }
    }

    private void getJobDetails(){
        try {
            // Without a connection only an alert is shown: no request is made and the loading
            // dialog is never opened.
            if(Helper.isConnected(JobDetailsActivity.this)) {
                showLoadingDialog(JobDetailsActivity.this);
                // The id is read from the jobid extra each time this method runs.
                jobId = getIntent().getExtras().getString("jobid");
                API myServices = RestAdapter.getInstance().getRetrofit().create(API.class);
                Call<ResponseBody> callbackCall = myServices.getJobDetails("GetMachineDetails",jobId);
                callbackCall.enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response!=null && response.body()!=null) {
                            // The raw body is read as text so its JSON shape can be checked before
                            // parsing, rather than being mapped to a model class.
                            String resp = Helper.fromStream(response.body().byteStream());
                            if(Helper.isValidJSONFormat(resp)) {
                                try {
                                    JSONObject obj = new JSONObject(resp);
                                    if(obj.has("MachineDetails")) {
                                        JSONArray jsonArray = obj.getJSONArray("MachineDetails");
                                        // Only the first record is used; an empty array, or a
                                        // record without MachineId, leaves the views as laid out.
                                        if(jsonArray.length() > 0){
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                                            if(jsonObject.has("MachineId")) {
                                                // Codes 31, 1, 12 and 2 map to labels; any other
                                                // code leaves the status text unchanged.
                                                status = jsonObject.getString("StatusId");
                                                if (status.equals("31")) {
                                                   txtStatus.setText("Completed");
                                                }
                                                else if(status.equals("1")) {
                                                    txtStatus.setText("Open");
                                                }
                                                else if(status.equals("12")) {
                                                    txtStatus.setText("In-Progress");
                                                }
                                                else if(status.equals("2")) {
                                                    txtStatus.setText("Re-open");
                                                }
                                                // Each getString throws JSONException when its key
                                                // is missing, and the catch stops filling there, so
                                                // views set before that key keep their new text and
                                                // later ones stay as they were.
                                                txtSerial.setText(""+jsonObject.getString("Jobdetail"));
                                                txtModel.setText(""+jsonObject.getString("Warrantystatus"));
                                                txtServiceType.setText(""+jsonObject.getString("TypeofService"));
                                                txtDescript.setText(""+jsonObject.getString("Description"));
                                                txtObservation.setText(""+jsonObject.getString("Observation"));
                                                txtAction.setText(""+jsonObject.getString("ActionTaken"));
                                                txtAssigned.setText(""+jsonObject.getString("InstallationDate"));
                                                txtCommited.setText(""+jsonObject.getString("CommittedOn"));
                                                txtComplete.setText(""+jsonObject.getString("Updated"));
                                                txtReport.setText(""+jsonObject.getString("ReportNumber"));
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Runs after every response, whether or not it was parsed.
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed request is not reported to the user; the views keep their
                        // layout values.
                        hideLoading();
                    }
                });
            }
            else {
                Helper.showAlert(JobDetailsActivity.this,"Internet is not connected");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
