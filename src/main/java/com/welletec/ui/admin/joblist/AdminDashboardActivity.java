/*
 * Shows an admin dashboard of job counts and amounts fetched from the server, and asks before the
 * user leaves the screen. onCreate binds twenty-one text views in three groups whose JSON keys
 * start with T, W and M, then getdata requests the values. Its callback reads the first object of
 * the DashBoardValues array and writes each value into the matching view. The BaseAppcompatActivty
 * loading dialog is shown before the request and hidden on failure and after every response. A
 * button opens AdminJobHomeActivity, and the back key asks for confirmation before finishing.
 */
package com.welletec.ui.admin.joblist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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

public class AdminDashboardActivity extends AppCompatActivity {



    private Button button;
/**
 * Each group of seven views shows four job counts and then three amounts, taken from the keys with
 * the same first letter (T, W or M). They must be bound in onCreate before getdata's callback
 * writes to them.
 */
private TextView topen,tinprog,tclose,tcomp,toutamount,treceiptamount,tpendingamount;
private  TextView wopen,winprog,wclose,wcomp,woutamount,wreceiptamount,wpendingamount;
    private  TextView mopen,minprog,mclose,mcomp,moutamount,mreceiptamount,mpendingamount;
    /**
     * When there is no connection, only an alert is shown. Otherwise the result comes later on the
     * callback, which Retrofit on Android runs on the main thread, so the views can be set there
     * directly.
     */
    private void getdata() {
        try {
            if (Helper.isConnected(this)) {
                BaseAppcompatActivty.showLoadingDialog(this);
                API api = RestAdapter.getInstance().getRetrofit().create(API.class);
                api.getDashboardData("GetValuesDashBoard").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed call shows no message, and the views keep whatever text they
                        // had.
                        BaseAppcompatActivty.hideLoading();

                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responser) {
                        try {


                            if (responser != null && responser.body() != null) {
                                // The raw body is read as text and checked before parsing, so a
                                // reply that is not JSON is skipped without touching any view.
                                String responseString = Helper.fromStream(responser.body().byteStream());
                                if (Helper.isValidJSONFormat(responseString)) {
                                    JSONObject response = new JSONObject(responseString);
                                    // Only the first object of the DashBoardValues array is used.
                                    // A missing key or an empty array leaves every view unchanged.
                                    if (response.has("DashBoardValues")) {
                                        JSONArray jsonArray = response.getJSONArray("DashBoardValues");
                                        if (jsonArray.length() > 0) {
                                            JSONObject resobj = jsonArray.getJSONObject(0);

                                             // Counts are shown as the server sends them. A key
                                             // missing from the object throws JSONException, so
                                             // views set before it keep the new text and views
                                             // after it keep the old text.
                                             topen.setText("" +resobj.getString("TOpenJobsCount"));
                                            tinprog.setText("" +resobj.getString("TInProgressJobsCount"));
                                            tcomp.setText("" +resobj.getString("TCompletedJobsCount"));
                                            tclose.setText("" +resobj.getString("TClosedJobsCount"));
                                            // Amounts get a "Rs." prefix with no formatting or
                                            // rounding, so a value of 1500 shows as Rs.1500.
                                            toutamount.setText("Rs."+resobj.getString("TOutStandingAmount"));
                                            treceiptamount.setText("Rs."+resobj.getString("TReceiptAmount"));
                                            tpendingamount.setText("Rs."+resobj.getString("TPendingAmount"));

                                            wopen.setText("" +resobj.getString("WOpenJobsCount"));
                                            winprog.setText("" +resobj.getString("WInProgressJobsCount"));
                                            wcomp.setText("" +resobj.getString("WCompletedJobsCount"));
                                            wclose.setText("" +resobj.getString("WClosedJobsCount"));
                                            woutamount.setText("Rs."+resobj.getString("WOutStandingAmount"));
                                            wreceiptamount.setText("Rs."+resobj.getString("WReceiptAmount"));
                                            wpendingamount.setText("Rs."+resobj.getString("WPendingAmount"));

                                            mopen.setText("" +resobj.getString("MOpenJobsCount"));
                                            minprog.setText("" +resobj.getString("MInProgressJobsCount"));
                                            mcomp.setText("" +resobj.getString("MCompletedJobsCount"));
                                            mclose.setText("" +resobj.getString("MClosedJobsCount"));
                                            moutamount.setText("Rs."+resobj.getString("MOutStandingAmount"));
                                            mreceiptamount.setText("Rs."+resobj.getString("MReceiptAmount"));
                                            mpendingamount.setText("Rs."+resobj.getString("MPendingAmount"));
                                        }
                                    }
                                }
                            }


                        } catch (JSONException e) {
                            // A parse error is only logged, and the loading dialog is still hidden
                            // below.
                            e.printStackTrace();
                        }

                        // This runs for every response, including an empty body or an error
                        // status, so the dialog never stays up after a reply.
                        BaseAppcompatActivty.hideLoading();
                    }


                });
            } else {
                // While offline, the request is not queued and no loading dialog appears.
                Helper.showAlert(this, "Internet is not connected");
            }
        } catch (Exception e) {
            // Errors raised while the request is being set up are only logged.
            e.printStackTrace();
        }
    }
    /**
     * Asks before leaving: Yes finishes this activity, and No only closes the dialog, which the
     * dialog does on its own after any button press.
     */
    private void showAlert() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage("Do you want to exit application?").
                setPositiveButton("Yes", dialogClickListener).setIcon(R.drawable.beetaairlogo).setTitle("Northwind Cooling Co").
                setNegativeButton("No", dialogClickListener).show();


    }

    /**
     * Back never leaves the screen directly, because super.onBackPressed is not called. The screen
     * finishes only through the Yes button of showAlert.
     */
    @Override
    public void onBackPressed() {
        showAlert();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_dashboard);

     button=findViewById(R.id.btn);

        topen=(TextView)findViewById(R.id.topen);
        tinprog=(TextView)findViewById(R.id.tinprog);
        tcomp=(TextView)findViewById(R.id.tcomplete);
        tclose=(TextView)findViewById(R.id.tclose);
        toutamount=(TextView)findViewById(R.id.tcoa);
        treceiptamount=(TextView)findViewById(R.id.tcra);
        tpendingamount=(TextView)findViewById(R.id.tcpa);

        wopen=(TextView)findViewById(R.id.wopen);
        winprog=(TextView)findViewById(R.id.winprog);
        wcomp=(TextView)findViewById(R.id.wcomplete);
        wclose=(TextView)findViewById(R.id.wclose);
        woutamount=(TextView)findViewById(R.id.wcoa);
        wreceiptamount=(TextView)findViewById(R.id.wcra);
        wpendingamount=(TextView)findViewById(R.id.wcpa);

        mopen=(TextView)findViewById(R.id.mopen);
        minprog=(TextView)findViewById(R.id.minprog);
        mcomp=(TextView)findViewById(R.id.mcomplete);
        mclose=(TextView)findViewById(R.id.mclose);
        moutamount=(TextView)findViewById(R.id.mcoa);
        mreceiptamount=(TextView)findViewById(R.id.mcra);
        mpendingamount=(TextView)findViewById(R.id.mcpa);

        // getdata runs after all the views are bound, because its callback writes to every one of
        // them.
        getdata();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts AdminJobHomeActivity with no extras.
                Intent intent = new Intent(getApplicationContext(), AdminJobHomeActivity.class);

                startActivity(intent);


            }
        });


    }
}
