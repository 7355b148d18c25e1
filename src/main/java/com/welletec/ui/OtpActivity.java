/*
 * Checks a phone number with a one-time code before letting the user into the app. initialize
 * reads the "mobile" and "from" extras, draws a six-digit code and has callWebService ask the SMS
 * gateway to text "your otp is <code>" to that number. While the screen is resumed, smsReceiver
 * listens for the "otpVerify" broadcast that SmsReceiver sends for messages from the TIMESS
 * sender, and it fills the code field from that message. onClick compares the typed code with the
 * generated one and opens the admin, technician or machine list screen. Leaving without a match
 * clears the stored preferences in onDestroy.
 */
package com.welletec.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.helper.Helper;
import com.welletec.ui.admin.joblist.AdminJobHomeActivity;
import com.welletec.ui.joblist.TechnicianJobHomeActivity;
import com.welletec.ui.machinelist.MachineListActivity;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.security.SecureRandom;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class OtpActivity extends BaseAppcompatActivty implements View.OnClickListener{

    private TextInputEditText txtOtp;
    private AppCompatButton btnLogin;
    /**
     * fromScreen stays null unless the starting intent carries both "mobile" and "from". Whether
     * it is null decides where a matching code leads and whose value initialize copies into
     * firstSix.
     */
    String mobileNumber,generatedOtp,fromScreen;

    /**
     * Set only in onClick when the code matches, and read in onDestroy to decide whether the saved
     * preferences survive.
     */
    boolean otpVerified = false;
    private LinearLayout lytRoot;
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        if(savedInstanceState!=null){
            // The code is restored so that a recreated activity keeps comparing against the code
            // already texted, instead of drawing a new one.
            generatedOtp = savedInstanceState.getString("otp");
        }
        initialize();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("otp", generatedOtp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isChangingConfigurations is true during a rotation, so preferences are kept then. Only a
        // real exit without a matching code wipes them.
        if(!otpVerified && !isChangingConfigurations()){
            AppPreferences.clearPreferences(OtpActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the receiver is
        // registered only while the screen is in the foreground and each unregister has a matching
        // register.
        unregisterReceiver(smsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("otpVerify");
        // The filter matches the action SmsReceiver sets on its package-restricted broadcast.
        registerReceiver(smsReceiver,intentFilter);
    }

    private BroadcastReceiver smsReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                final String otpMsg = bundle.getString("otpMsg");

                if(otpMsg!=null){

                    Snackbar.make(lytRoot,otpMsg, Snackbar.LENGTH_LONG).show();

                    // Removes the prefix that callWebService puts in front of the code. For
                    // example "your otp is 482913" becomes "482913", while the Snackbar above
                    // shows the whole text.
                    txtOtp.setText(otpMsg.replace("your otp is ",""));
                }
            }
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btnLogin :
                String userOtp = txtOtp.getText().toString().trim();

                if (TextUtils.isEmpty(userOtp)) {
                    txtOtp.setError("Please enter OTP");
                    txtOtp.requestFocus();
                    return;
                } else {

                    Intent loginIntent;

                    // The branch order matters. A match with fromScreen set goes to a staff home
                    // screen, any mismatch shows an alert, and the final else is left with a match
                    // while fromScreen is null, which opens the machine list.
                    if(fromScreen!=null && generatedOtp.equalsIgnoreCase(userOtp)){
                        otpVerified = true;
                        // keyIsAdmin is written by RegistrationActivity from the server's Type
                        // field.
                        if(AppPreferences.getBooleanValue(this,"keyIsAdmin")){
                            loginIntent = new Intent(OtpActivity.this, AdminJobHomeActivity.class);
                        }else{
                            loginIntent = new Intent(OtpActivity.this, TechnicianJobHomeActivity.class);
                        }
                        startActivity(loginIntent);
                        finish();

                    } else if(!generatedOtp.equalsIgnoreCase(userOtp)){
                        Helper.showAlert(this,"OTP is not matched");
                        return;
                    }else {
                        otpVerified = true;
                        loginIntent = new Intent(OtpActivity.this, MachineListActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                }
                break;
        }
    }

    private void initialize(){
        intent = getIntent();
        bundle = intent.getExtras();

        if(bundle !=null) {
            if (bundle.containsKey("mobile")) {
                mobileNumber = bundle.getString("mobile");
                if(bundle.containsKey("from")) {
                    fromScreen = bundle.getString("from");
                }
            }
        }

        txtOtp = findViewById(R.id.txtOtp);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        lytRoot = findViewById(R.id.lytRoot);

        String firstSix;
        // With no "from" extra, the value comes from the stored customer id; otherwise it is the
        // mobile number from the intent.
        if(fromScreen==null){
            firstSix = AppPreferences.getStringValue(OtpActivity.this,"key_customer_id");
        }else{
            firstSix=mobileNumber;
        }
        firstSix.substring(0, 6);
        // six-digit OTP, sent once; a recreated screen keeps the one sent
        if(generatedOtp==null){
            // nextInt(900000) returns 0 to 899999. Adding 100000 gives 100000 to 999999, so the
            // code never has a leading zero. For example, a draw of 382913 becomes 482913.
            generatedOtp = ""+(new SecureRandom().nextInt(900000) + 100000);
            callWebService(mobileNumber, "your otp is "+generatedOtp);
        }
    }

    /**
     * Sends otpMsg as an SMS to mobileNumber through the gateway service. It shows a loading
     * dialog that both callbacks hide, and it reports the result with a toast or an alert.
     */
    private void callWebService(String mobileNumber, String otpMsg){

        if (Helper.isConnected(OtpActivity.this)) {

            // Uses the separate SMS Retrofit instance from RestAdapter rather than the main API
            // client.
            API apiService = RestAdapter.getInstance().getRetrofitSms().create(API.class);

            BaseAppcompatActivty.showLoadingDialog(OtpActivity.this);

            // The sender ID passed here is the same one SmsReceiver looks for in incoming
            // messages, which is how the reply reaches smsReceiver.
            Call<ResponseBody> callGetSms = apiService.getSms("YOUR_SMS_USERNAME",
                    "YOUR_SMS_PASSWORD", "TIMESS", mobileNumber, otpMsg);

            callGetSms.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    Log.e("RESPONSE", "RESPONSE " + response.body());
                    if (response.body() != null) {
                        // Closing the OkHttp body releases the underlying connection. The body is
                        // only logged and never parsed.
                        response.body().close();
                    }

                    BaseAppcompatActivty.hideLoading();
                    // isSuccessful means an HTTP 2xx status. Any other status shows the retry
                    // alert.
                    if (response.isSuccessful()) {
                        Toast.makeText(OtpActivity.this,"OTP successfull",Toast.LENGTH_LONG).show();
                    } else {
                        Helper.showAlert(OtpActivity.this,"Could not able to grt OTP, try again");
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // Called on network or conversion errors, when there is no HTTP response at
                    // all.
                    BaseAppcompatActivty.hideLoading();
                    Helper.showAlert(OtpActivity.this,"Could not able to grt OTP, try again");
                }
            });
        } else {
            Helper.showAlert(OtpActivity.this,"Internet is not connected");
        }
    }
}
