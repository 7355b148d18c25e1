/*
 * Entry screen for new users, who pick Client, Technician or Admin with radio buttons. The radio
 * listeners switch the input types and store the role as two booleans in AppPreferences. The Next
 * button reads those flags back, checks the fields and calls the server. A client is registered
 * with InsertCustomer and sent to ChooseCustomer. Staff are checked with ValidateTechnicianNew and
 * then go to the admin dashboard or, after a second GetTechnicianInfo call that stores the
 * employee id, to the technician home. A separate dialog lets someone submit a mobile number for a
 * callback request.
 */
package com.welletec.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.helper.Helper;
import com.welletec.model.NoOfMachines;
import com.welletec.ui.admin.joblist.AdminDashboardActivity;
import com.welletec.ui.joblist.GPSTracker;
import com.welletec.ui.joblist.TechnicianJobHomeActivity;
import com.welletec.ui.machinelist.ChooseCustomer;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The spinner listener methods only record the selected label. All server work starts from the
 * Next button click.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private RadioButton rdbClient, rdbAdmin, rdbEngineer;
    private TextView txtClient;
    /**
     * Built once in init. mAPI is used only for registerClient, while the other calls create their
     * own API instance from RestAdapter.
     */
    private Retrofit mClient;
    private API mAPI;
    /**
     * Holds the label of the last spinner row chosen, as set by onItemSelected.
     */
    private String item;
    private TextInputEditText txtName, txtEmail, txtNumber;
    private Spinner spin1;
    String[] userTypes = {"User Type", "Client", "Technician", "Admin"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // window is already set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration);

        GPSTracker gps = new GPSTracker(RegistrationActivity.this);
        // The coordinates stay "0.0" when no location is available. Otherwise Double.toString
        // turns, for example, 12.97 into "12.97".
        String mLatit = "0.0", mLongit = "0.0";

        // check if GPS enabled
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            mLatit = Double.toString(latitude);
            mLongit = Double.toString(longitude);
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

        // init runs after the GPS check whatever its result, so the form is built even when
        // location is off.
        init();
    }

    /**
     * Wires the views, starts the form in client mode and installs one checked-change listener per
     * radio button. Each listener rewrites the input types and the two role flags that onClick
     * later reads.
     */
    private void init() {

        mClient = RestAdapter.getInstance().getRetrofit();
        mAPI = mClient.create(API.class);

        rdbClient = findViewById(R.id.radioBtnClient);
        rdbClient.setChecked(true);

        rdbAdmin = findViewById(R.id.radioBtnAdmin);
        rdbEngineer = findViewById(R.id.radioBtnTechnician);

        txtClient = findViewById(R.id.txt_client);
        // Tapping this text opens the callback-request dialog instead of registering.
        txtClient.setOnClickListener(v -> showdialog());
        txtName = findViewById(R.id.txtInputEdtName);
        txtEmail = findViewById(R.id.txtInputEdtEmail);
        txtNumber = findViewById(R.id.txtInputEdtMobile);

        findViewById(R.id.btnNext).setOnClickListener(this);

        rdbClient.setChecked(true);

        txtName.setVisibility(View.VISIBLE);
        txtEmail.setVisibility(View.GONE);
        txtNumber.setVisibility(View.VISIBLE);

        // In client mode both fields use the phone keypad, so the first field (txtName) is meant
        // to take a number, as its error message in onClick shows.
        txtName.setInputType(InputType.TYPE_CLASS_PHONE);
        txtNumber.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The role is kept in preferences rather than read from the radio buttons. Every write in
        // this class sets the two keys as opposite values, so only one of the two request branches
        // in onClick runs.
        AppPreferences.setBooleanValue(this, "key_is_technician", false);
        AppPreferences.setBooleanValue(this, "key_is_client", true);

        // Only acts on the button being checked, because unchecking a sibling also fires this
        // listener with isChecked false.
        rdbEngineer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                txtName.setVisibility(View.VISIBLE);
                txtEmail.setVisibility(View.GONE);
                txtNumber.setVisibility(View.VISIBLE);
                txtName.setInputType(InputType.TYPE_CLASS_TEXT);
                txtNumber.setInputType(InputType.TYPE_CLASS_TEXT);

                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_technician", true);
                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_client", false);
            }
        });

        // The Admin button stores the same flags as Technician. Whether the user is treated as
        // admin is decided later from the Type the server returns.
        rdbAdmin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                txtName.setVisibility(View.VISIBLE);
                txtEmail.setVisibility(View.GONE);
                txtNumber.setVisibility(View.VISIBLE);
                txtName.setInputType(InputType.TYPE_CLASS_TEXT);
                txtNumber.setInputType(InputType.TYPE_CLASS_TEXT);

                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_technician", true);
                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_client", false);
            }
        });

        // Restores the client layout and flags when the user returns to Client.
        rdbClient.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                txtName.setVisibility(View.VISIBLE);
                txtEmail.setVisibility(View.GONE);
                txtNumber.setVisibility(View.VISIBLE);
                txtName.setInputType(InputType.TYPE_CLASS_PHONE);
                txtNumber.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_technician", false);
                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_client", true);
            }
        });
    }

    /**
     * Posts the number to the server with the "SendMessageToAdmin" action. Unlike the Next button,
     * it does not disable any control while the request is pending.
     */
    private void sendData(String number) {

        if (Helper.isConnected(RegistrationActivity.this)) {

            BaseAppcompatActivty.showLoadingDialog(RegistrationActivity.this);

            API apiService = RestAdapter.getInstance().getRetrofit().create(API.class);

            Call<ResponseBody> callSendMsg = apiService.sendMessage("SendMessageToAdmin", number);

            callSendMsg.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    BaseAppcompatActivty.hideLoading();

                    // Any HTTP response shows this message, whatever its status. Only transport
                    // errors reach onFailure.
                    Helper.showAlert(RegistrationActivity.this,"Our Technician will call you Shortly");
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    BaseAppcompatActivty.hideLoading();
                    Helper.showAlert(RegistrationActivity.this,"Could not able to register, try again");

                }
            });

        } else {
            Helper.showAlert(RegistrationActivity.this,"Internet is not connected");
        }
    }

    /**
     * Builds a one-field dialog for a mobile number. Submit checks the number and passes it to
     * sendData, and Cancel just closes the dialog.
     */
    private void showdialog() {

        // crete Alertdailog build
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // Passing a null parent lets the dialog provide the container. The annotation silences the
        // lint warning this raises.
        @SuppressLint("InflateParams") View alertlayout = inflater.inflate(R.layout.custom_dialog, null);
        builder.setView(alertlayout);
        // Create reference for edittext
        final EditText mobile = alertlayout.findViewById(R.id.mobile_id);
        builder.setTitle("Enter Mobile No");
        builder.setPositiveButton("submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // check for enter number or not
                String mobile_num = mobile.getText().toString();

                // A number must have at least 10 characters and match Patterns.PHONE. For example,
                // "98765" fails on length, while "9876543210" passes both checks.
                if (mobile_num.isEmpty() || mobile_num.length() < 10 ||
                        !Patterns.PHONE.matcher(mobile_num).matches()) {
                    mobile.setError("Enter Valid Mobile Number");
                } else {
                    mobile.setError(null);
                    sendData(mobile_num);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();

    }

    /**
     * Handles only btnNext. It checks the fields for the stored role, disables the button and
     * starts the matching server request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:

                String name = txtName.getText().toString().trim();
                String mobileNumber = txtNumber.getText().toString().trim();

                // The client and staff branches check the same two fields. They differ only in the
                // first field's error text, because in client mode that field holds a number.
                if (AppPreferences.getBooleanValue(RegistrationActivity.this, "key_is_client")) {

                    if (TextUtils.isEmpty(name)) {
                        txtName.setError("Please enter Mobile No");
                        txtName.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(mobileNumber)) {
                        txtNumber.setError("Please enter Mobile No");
                        txtNumber.requestFocus();
                        return;
                    }

                } else {
                    if (TextUtils.isEmpty(name)) {
                        txtName.setError("Please enter name");
                        txtName.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(mobileNumber)) {
                        txtNumber.setError("Please enter Mobile No");
                        txtNumber.requestFocus();
                        return;
                    }
                }

                // Connectivity is checked before the button is disabled, so an offline tap leaves
                // it usable.
                if (Helper.isConnected(RegistrationActivity.this)) {
                    // Disabling the button stops a second submission while a request is in flight.
                    // The failure paths below enable it again.
                    findViewById(R.id.btnNext).setClickable(false);
                    findViewById(R.id.btnNext).setEnabled(false);

                    BaseAppcompatActivty.showLoadingDialog(RegistrationActivity.this);

                    if (AppPreferences.getBooleanValue(RegistrationActivity.this, "key_is_client")) {
                        try {
                            // "InsertCustomer" registers the client with the name and number. The
                            // body is parsed into NoOfMachines, but only whether it is null is
                            // checked.
                            mAPI.registerClient("InsertCustomer", name, mobileNumber).enqueue(new retrofit2.Callback<NoOfMachines>() {

                                @Override
                                public void onResponse(Call<NoOfMachines> call, Response<NoOfMachines> response) {

                                    try {

                                        // Any non-null body counts as success. A null body, for
                                        // example from an HTTP error status, shows the alert and
                                        // enables the button again.
                                        if (response != null && response.body() != null) {
                                            BaseAppcompatActivty.hideLoading();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("name", name);
                                            bundle.putString("mobile", mobileNumber);
                                            // ChooseCustomer receives the same name and mobile
                                            // values that were sent to the server.
                                            Intent i = new Intent(RegistrationActivity.this, ChooseCustomer.class);
                                            i.putExtras(bundle);
                                            startActivity(i);
                                            finish();
                                        } else {
                                            BaseAppcompatActivty.hideLoading();
                                            Helper.showAlert(RegistrationActivity.this, "Could not able to login, try again");
                                            findViewById(R.id.btnNext).setClickable(true);
                                            findViewById(R.id.btnNext).setEnabled(true);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<NoOfMachines> call, Throwable t) {
                                    BaseAppcompatActivty.hideLoading();
                                    Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");
                                    findViewById(R.id.btnNext).setClickable(true);
                                    findViewById(R.id.btnNext).setEnabled(true);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs for both the Technician and Admin buttons, because both set
                    // key_is_technician.
                    if (AppPreferences.getBooleanValue(RegistrationActivity.this, "key_is_technician")) {
                        API apiService = RestAdapter.getInstance().getRetrofit().create(API.class);
                        Call<ResponseBody> callValidateTech = apiService.validateTechnician("ValidateTechnicianNew", name, mobileNumber);
                        callValidateTech.enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // On this path the button is enabled again as soon as any response
                                // arrives, before the body is examined.
                                findViewById(R.id.btnNext).setClickable(true);
                                findViewById(R.id.btnNext).setEnabled(true);

                                if (response != null && response.body() != null) {
                                    // The raw body is read into a string and checked with
                                    // Helper.isValidJSONFormat. If that check rejects the text, no
                                    // alert is shown and only the loading dialog is hidden below.
                                    String result = Helper.fromStream(response.body().byteStream());
                                    if (Helper.isValidJSONFormat(result)) {
                                        try {
                                            JSONObject object = new JSONObject(result);

                                            if (object.has("TechnicianInfo")) {
                                                // Only the first element of the TechnicianInfo array
                                                // is used.
                                                JSONArray array = object.getJSONArray("TechnicianInfo");
                                                if (array.length() > 0) {
                                                    object = array.getJSONObject(0);
                                                    if (object.has("Result")) {
                                                        // getString throws JSONException when Type, Name or
                                                        // empid is missing. The catch below turns that into
                                                        // the login alert, while a missing Result key skips
                                                        // the block with no message.
                                                        String sResult = object.getString("Result");
                                                        String sType = object.getString("Type");
                                                        String sName = object.getString("Name");
                                                        String sempid = object.getString("empid");


                                                        if (!sName.isEmpty()) {
                                                            // An empty Name leaves any previously stored
                                                            // keyIsName unchanged.
                                                            AppPreferences.setStringValue(RegistrationActivity.this, "keyIsName", sName);
                                                        }


                                                        // Both checks ignore case. An admin needs Type
                                                        // "Admin" and Result "true", and any other Type with
                                                        // Result "true" follows the technician path.
                                                        if (sType.equalsIgnoreCase("Admin") && sResult.equalsIgnoreCase("true")) {
                                                            AppPreferences.setBooleanValue(RegistrationActivity.this, "keyIsAdmin", true);
                                                            Intent intent = new Intent(RegistrationActivity.this, AdminDashboardActivity.class);
                                                            startActivity(intent);
                                                            finish();

                                                        } else {
                                                            if (sResult.equalsIgnoreCase("true")) {
                                                                // The second request looks up the technician by the
                                                                // empid from the first response. For example, empid
                                                                // "42" leads to GetTechnicianInfo("42"), whose EmpId
                                                                // is stored before the home screen opens.
                                                                API apiService = RestAdapter.getInstance().getRetrofit().create(API.class);
                                                                Call<ResponseBody> callTechInfo = apiService.getTechnicianInfo("GetTechnicianInfo", sempid);
                                                                callTechInfo.enqueue(new retrofit2.Callback<ResponseBody>() {
                                                                    @Override
                                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                                        if (response != null && response.body() != null) {
                                                                            String result = Helper.fromStream(response.body().byteStream());
                                                                            if (Helper.isValidJSONFormat(result)) {
                                                                                try {
                                                                                    JSONObject object = new JSONObject(result);
                                                                                    if (object.has("TechnicianInfo")) {
                                                                                        JSONArray array = object.getJSONArray("TechnicianInfo");
                                                                                        if (array.length() > 0) {
                                                                                            object = array.getJSONObject(0);
                                                                                            if (object.has("EmpId")) {
                                                                                                String empId = object.getString("EmpId");
                                                                                                // SplashActivity reads key_emp_id on later launches
                                                                                                // to go straight to the technician home.
                                                                                                AppPreferences.setStringValue(RegistrationActivity.this, "key_emp_id", empId);
                                                                                                Intent intent = new Intent(RegistrationActivity.this, TechnicianJobHomeActivity.class);
                                                                                                startActivity(intent);
                                                                                                finish();
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");
                                                                                }
                                                                            }
                                                                        } else {
                                                                            Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                                        Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");
                                                                    }
                                                                });
                                                            } else {
                                                                Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");
                                                            }

                                                            // Written in the whole non-admin branch, so
                                                            // keyIsAdmin is false even when Result was not
                                                            // "true". It runs before the nested request answers.
                                                            AppPreferences.setBooleanValue(RegistrationActivity.this, "keyIsAdmin", false);

                                                        }
                                                    }
                                                } else {

                                                    // An empty TechnicianInfo array is treated as a
                                                    // failed login.
                                                    Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");

                                                }
                                            } else {

                                                // A JSON object without a TechnicianInfo key is
                                                // treated as a failed login.
                                                Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Helper.showAlert(RegistrationActivity.this, "Could not able to login, try again");
                                        }
                                    }
                                    // The dialog is hidden as soon as the first response is
                                    // handled, so the nested GetTechnicianInfo request runs
                                    // without a loading dialog.
                                    BaseAppcompatActivty.hideLoading();

                                } else {
                                    BaseAppcompatActivty.hideLoading();
                                    Helper.showAlert(RegistrationActivity.this, "Could not able to login, try again");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // On a transport failure the button is enabled again and the
                                // dialog hidden before the alert is shown.
                                findViewById(R.id.btnNext).setClickable(true);
                                findViewById(R.id.btnNext).setEnabled(true);
                                BaseAppcompatActivty.hideLoading();
                                Helper.showAlert(RegistrationActivity.this, "Could not able to Login, try again");
                            }
                        });
                    }
                } else {
                    Helper.showAlert(RegistrationActivity.this, "Internet is not connected");
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the row's toString value, for example "Technician" for position 2 of a list built
        // from userTypes.
        item = adapterView.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Masks text with asterisks: each character shown becomes '*' while the length is kept, so
     * "1234" displays as "****".
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // A new wrapper is returned for each call, reading the current source on every access.
            return new PasswordCharSequence(source);
        }
        private class PasswordCharSequence implements CharSequence {
            /**
             * Keeps a reference to the real text, so the mask always has as many stars as there
             * are characters.
             */
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }
            public char charAt(int index) {
                return '*'; // This is the important part
            }
            public int length() {
                return mSource.length(); // Return default
            }
            public CharSequence subSequence(int start, int end) {
                // Unlike charAt, this returns the original characters rather than stars.
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
