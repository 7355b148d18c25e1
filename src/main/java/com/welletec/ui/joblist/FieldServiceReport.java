/*
 * Builds and submits a field service report for one job. onCreate binds the form, resets the
 * shared selection state and fills the job details from the launching intent. The Update button
 * then posts the times, readings, status, payment, rating and chosen items to the web service.
 * Spare parts and services are fetched on demand and picked in the two nested dialog fragments;
 * each pick is checked for duplicates, marked billable or not, and added both to comma-joined text
 * views and to the recycler list. The fragments and helpers are static, so they share lists, texts
 * and several views through static fields. A reply without "ReOpen" starts the details, OTP
 * request and OTP verification dialogs, and a confirmed code finishes with RESULT_OK.
 */
package com.welletec.ui.joblist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.Helper;
import com.welletec.helper.OnImageClickListener;
import com.welletec.model.DataList;
import com.welletec.model.HardwareList;
import com.welletec.model.Service;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.ui.createjob.DatePickerFragment;
import com.welletec.ui.joblist.adapter.SimpleAdapter;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The three interfaces route callbacks here. Clicks from Update, the two chooser buttons, the
 * rating bar and the two manual-entry labels arrive in onClick. Both spinners report to
 * onItemSelected. The recycler adapter is constructed with this activity as its
 * OnImageClickListener, which supplies onSumClick and onImageClick.
 */
public class FieldServiceReport extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnImageClickListener {
    /**
     * Holds one row per picked spare part or service, and on Update each row becomes one
     * comma-separated product string. It is static so the static add and remove helpers can change
     * it. onCreate clears it because it would otherwise keep rows from an earlier report.
     */
    private static List<DataList> dataListList = new ArrayList<>();
    /**
     * rating is read from the bar again on Update, so the value sent is the one at submission.
     * amPm is the half-day marker written by whichever time picker fired last.
     */
    String rating = "", amPm;
    /**
     * Static so the static nested fragments can attach click listeners to these activity views
     * when they create their own views.
     */
    static TextView eraseServiceButton, eraseSparepartButton;
    Spinner payTypeSpinner, payStatusSpinner;
    /**
     * Counts clicks on the two manual-entry labels. An odd count shows the matching edit box and
     * an even count hides it.
     */
    int observationToggleCount = 0, actionToggleCount = 0;
    public static AutoCompleteTextView mAutoCompleteTxtView;
    /**
     * Set to the activity in onCreate. The static code uses it for its toasts and to build the
     * billable-choice dialog, so that code must not run before onCreate.
     */
    private static Context context;
    private EditText inputtds, BillNo, outputtds, Cheqno, PaidAmount, Jobdetails, PDescription;
    private EditText Techfeed, Editobse, Editact;
    private TextView Amount, warrantystatus, Description;
    private TextView txtact, txtobse, txtDGSET;
    private TextView CustomerDetails, Servicetype, Discount;
    private RatingBar ratingbar;
    private RadioGroup ServiceTypes, Status, PayTypes;
    private RadioButton rdbobs, rdbaction;
    private Button update, selecthardware;
    private TextView ratings;
    private TextView jobdetails;
    LinearLayout discountLayout, chequeLayout, customerPayLayout;
    /**
     * servicetype starts as "Warranty", but onCreate replaces it with the JobType extra, which is
     * null if the key is absent from the extras. paytype starts empty, matching the blank first
     * pay type entry.
     */
    private String jobid, customerDetails, desc, wstatus, jdetails = "", servicetype = "Warranty", paytype = "", pdescription = "";
    /**
     * statustype stays empty until the status group reports a checked change, and Update refuses
     * to send while it is empty. The other strings are filled from the form each time Update is
     * pressed.
     */
    private String statustype = "", statusType, stinputtds, stoutputtds, sttimein, amount, actioncode, sttimeout = "none", billno, dueamount, paystatus, chequeno, chequedate;
    public ArrayAdapter<String> adapter;
    public FragmentManager fm;
    public HardwareFragment hardwareFragment;
    public ServiceFragment serviceFragment;
    CardView observationCard, actionCard;
    View topSlideView, feedbackView;
    boolean slideOpen;
    ImageView arrowImage;
    Animation backMoveAnimation, moveAnimation;
    private static TextView timein, timeout, Cheqdate, Action, Actioncode, Observation, texServicecode;
    private ArrayList<String> keywords = new ArrayList<>();
    /**
     * Codes that match the description arrays by position. They are rebuilt on each fetch.
     */
    String[] materialCodes, serviceCodeArray;
    static String[] hardwareDescriptions, serviceDescriptions;
    /**
     * Hold the last fetched lists. The fragments map a picked description back to its index in
     * these lists to read its code.
     */
    static HardwareList hardwareList = new HardwareList();
    static Service serviceList = new Service();
    static String selectedHardware, selectedService, selectedChoice;
    /**
     * Names and codes are appended together in printdata and printservicedata, so their positions
     * line up in the order items were added. The erase buttons rely on this when they remove the
     * last entry of both lists.
     */
    static ArrayList<String> sparepartNames = new ArrayList<>();
    static ArrayList<String>sparepartCodes= new ArrayList<>();
    static ArrayList<String> serviceNames= new ArrayList<>();
    static ArrayList<String>serviceCodes= new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Static so the static addListItem can refresh it.
     */
    private static SimpleAdapter mAdapter;
    /**
     * The codes of the last pick from each list, and the comma-joined texts last written to the
     * action and action code views.
     */
    static String selectedMaterialCode="",selectedServiceCode="",actionText,actionCodesText;
    /**
     * The comma-joined service names and codes last written to the observation and service code
     * views.
     */
    static String observationText,serviceCodesText;

    /**
     * Appends a row holding the name, code, flag and billable marker, with three "0" values
     * between them, then redraws the list. The flag is "1" for spare parts and "0" for services,
     * as printdata and printservicedata pass it. Billable is "1" or "0", as chosen in
     * suggestionDialog. mAdapter must already exist, which is the case once onCreate has run.
     */
    private static void addListItem(String title, String code, String flag,String billable) {

        DataList batch = new DataList(title, code, "0", "0", "0",flag,billable);
        dataListList.add(batch);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the recycler row that addListItem added for this name and flag, so it is no longer
     * sent, and reports the new total.
     */
    private static void removeListItem(String title, String flag) {
        for (int i = 0; i < dataListList.size(); i++) {
            if (dataListList.get(i).getTitle().equals(title) && dataListList.get(i).getFlag().equals(flag)) {
                // Stopping at the first match removes one row even if the same name and flag
                // appear twice. It also avoids skipping the element that shifts into index i.
                dataListList.remove(i);
                break;
            }
        }
        // reportTotal runs after the removal, so the total covers only the remaining rows.
        mAdapter.reportTotal();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rejects a spare part whose name is already in sparepartNames, with a toast; any other name
     * goes to printdata. Only names are compared, so a second item with the same description but a
     * different code is rejected too. Any exception is printed and the pick is not recorded.
     */
    private static void checkduplicate(String strMatId, String strmatcode) {

    try {
        if(sparepartNames.size() != 0) {
            for (int i = 0; i < sparepartNames.size(); i++) {
                if (sparepartNames.get(i).equals(strMatId)) {
                    Toast.makeText(context, strMatId + " Already added", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        printdata(strMatId,strmatcode);

    } catch (Exception e) {
        e.printStackTrace();
    }
    }
    /**
     * Runs the same duplicate check for services against serviceNames and passes new ones to
     * printservicedata.
     */
    private static void checkduplicateservice(String strMatId, String strmatcode) {

        try {
            if(serviceNames.size() != 0) {
                for (int i = 0; i < serviceNames.size(); i++) {
                    if (serviceNames.get(i).equals(strMatId)) {
                        Toast.makeText(context, strMatId + " Already added", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            printservicedata(strMatId,strmatcode);

        } catch (Exception e) {
            e.printStackTrace();
        }
                }
    /**
     * Adds a picked spare part in four steps: record the name, open the billable dialog, record
     * the code, and rewrite the action and action code views from the full lists. The dialog does
     * not block, so the text views update at once, while the recycler row appears only after a
     * billable choice is made. An empty name is refused with a toast and nothing is recorded.
     */
    private static void printdata(String strMatId,String strmatcode) {
            if (strMatId.isEmpty()) {
                Toast.makeText(context, "Select Appropriate Sparepart", Toast.LENGTH_SHORT).show();
            } else {
                sparepartNames.add(strMatId);
               suggestionDialog(strMatId,strmatcode,"1");
                sparepartCodes.add(strmatcode);
                StringBuilder sb =new StringBuilder();
                StringBuilder sb1=new StringBuilder();
                // Each entry gets a trailing comma, and the final one is cut off below. For the
                // names "Filter" and "Pump" the builder gives "Filter,Pump," (12 characters), and
                // the view shows "Filter,Pump".
                for (String s : sparepartNames) {
                    sb.append(s + ",");
                }
                for (String s1 : sparepartCodes) {
                    sb1.append(s1 + ",");
                }
                actionText=sb.toString();
                if(actionText.length() > 1)
                {
                    Action.setText(actionText.substring(0, actionText.length() - 1));
                }
                else{
                    Action.setText(actionText);
                }
                actionCodesText=sb1.toString();
                if(actionCodesText.length() > 1)
                {
                    Actioncode.setText(actionCodesText.substring(0, actionCodesText.length() - 1));
                }
                else{
                    Actioncode.setText(actionCodesText);
                }

            }
        }
    /**
     * Service counterpart of printdata. It records the name, opens the billable dialog with flag
     * "0", records the code and rewrites the observation and service code views.
     */
    private static void printservicedata(String strMatId,String strmatcode) {
        if (strMatId.isEmpty()) {
            Toast.makeText(context, "Select Appropriate Service", Toast.LENGTH_SHORT).show();
        } else {
            serviceNames.add(strMatId);
            suggestionDialog(strMatId,strmatcode,"0");
            serviceCodes.add(strmatcode);
            StringBuilder sb =new StringBuilder();
            StringBuilder sb1=new StringBuilder();
            for (String s : serviceNames) {
                sb.append(s + ",");
            }
            for (String s1 : serviceCodes) {
                sb1.append(s1 + ",");
            }
            observationText=sb.toString();
                if(observationText.length() > 1)
                {
                    Observation.setText(observationText.substring(0, observationText.length() - 1));
                }
                else{
                    Observation.setText(observationText);
                }
                serviceCodesText=sb1.toString();
                if(serviceCodesText.length() > 1)
                {
                    texServicecode.setText(serviceCodesText.substring(0, serviceCodesText.length() - 1));
                }
                else{
                    texServicecode.setText(serviceCodesText);
                }

            }

        }

    /**
     * Called when a row's image is tapped. A name found in serviceNames is treated as a service
     * and any other name as a spare part. The name and the code are each removed by value, first
     * occurrence only, and the texts are rebuilt from what remains. It does not change
     * dataListList or call removeListItem.
     */
    private void eraseItem(String name, String code) {
        if(serviceNames.contains(name))
        {
            if (serviceNames.size() < 1) {
                Toast.makeText(FieldServiceReport.this, "Choose Service From List", Toast.LENGTH_SHORT).show();
            } else {
                serviceNames.remove(name);
                serviceCodes.remove(code);
                // The views are cleared first and then replaced by the rebuilt text. With an empty
                // list the builder stays empty and the view stays blank.
                Observation.setText("");
                texServicecode.setText("");
                StringBuilder sb = new StringBuilder();
                StringBuilder sb1 = new StringBuilder();
                for (String s : serviceNames) {
                    sb.append(s + ",");
                }
                observationText=sb.toString();
                if(observationText.length() > 1)
                {
                    Observation.setText(observationText.substring(0, observationText.length() - 1));
                }
                else{
                    Observation.setText(observationText);
                }
                for (String s1 : serviceCodes) {
                    sb1.append(s1 + ",");
                }
                serviceCodesText=sb1.toString();
                if(serviceCodesText.length() > 1)
                {
                    texServicecode.setText(serviceCodesText.substring(0, serviceCodesText.length() - 1));
                }
                else{
                    texServicecode.setText(serviceCodesText);
                }

            }
        }
        else {
            // Spare part branch, also reached for a name that is in neither list. In that case
            // remove changes nothing and the texts are rebuilt unchanged.
            if (sparepartNames.size() < 1) {
                Toast.makeText(FieldServiceReport.this, "Choose Spareparts From List", Toast.LENGTH_SHORT).show();
            } else {
                sparepartNames.remove(name);
                sparepartCodes.remove(code);
                Action.setText("");
                Actioncode.setText("");
                StringBuilder sb=new StringBuilder();
                StringBuilder sb1=new StringBuilder();
                for (String s:sparepartNames)

                {
                    sb.append(s+",");
                }
                actionText=sb.toString();
                if(actionText.length() > 1)
                {
                    Action.setText(actionText.substring(0, actionText.length() - 1));
                }
                else{
                    Action.setText(actionText);
                }
                for (String s1:sparepartCodes)

                {
                    sb1.append(s1+",");
                }
                actionCodesText=sb1.toString();
                if(actionCodesText.length() > 1)
                {
                    Actioncode.setText(actionCodesText.substring(0, actionCodesText.length() - 1));
                }
                else{
                    Actioncode.setText(actionCodesText);
                }
            }
        }
    }

    /**
     * Binds the views, sets the listeners and spinner contents, resets the static selection state,
     * creates the recycler adapter and fills the job fields from the intent extras. The reset is
     * needed because the static lists and texts outlive any single instance of this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_service_report);
        CustomerDetails = ((TextView) findViewById(R.id.cdetails));
        // Must be set before any static helper runs, because their toasts and the billable dialog
        // use it.
        context = FieldServiceReport.this;
        Status = (RadioGroup) findViewById(R.id.status_types);
        ratingbar = (RatingBar) findViewById(R.id.ratingBar);
        Servicetype = (TextView) findViewById(R.id.jobtype);
        ratingbar.setOnClickListener(this);
        inputtds =  findViewById(R.id.inputtds);
        outputtds =  findViewById(R.id.outputtds);
        Discount =  (TextView)findViewById(R.id.disamount);
        timein =  findViewById(R.id.timein);
        timeout =  findViewById(R.id.timeout);
        BillNo =  findViewById(R.id.billno);
        chequeLayout = (LinearLayout) findViewById(R.id.cheqlayout);
        PaidAmount =  findViewById(R.id.pamount);
        Amount =  (TextView)findViewById(R.id.amount);
        Jobdetails = (EditText) findViewById(R.id.jdetail);
        payTypeSpinner = (Spinner) findViewById(R.id.spinner);
        payTypeSpinner.setOnItemSelectedListener(this);
        payStatusSpinner = (Spinner) findViewById(R.id.spinner1);
        payStatusSpinner.setOnItemSelectedListener(this);
        txtact = (TextView) findViewById(R.id.manact);
        txtact.setOnClickListener(this);
        txtobse = (TextView) findViewById(R.id.manobse);
        txtobse.setOnClickListener(this);
        Editobse = (EditText) findViewById(R.id.man_obse);
        Editact = (EditText) findViewById(R.id.man_act);
        Cheqno = (EditText) findViewById(R.id.cheqno);
        Cheqdate = (TextView) findViewById(R.id.cheqdate);

        rdbobs = (RadioButton) findViewById(R.id.radioObservatio);
        rdbaction = (RadioButton) findViewById(R.id.radioAction);
        observationCard = (CardView) findViewById(R.id.card_observation);
        actionCard = (CardView) findViewById(R.id.card_actionTAken);
        topSlideView = findViewById(R.id.my_view1);
        feedbackView = findViewById(R.id.feedback1);

        txtDGSET = (TextView) findViewById(R.id.id_dgset);
        arrowImage = (ImageView) findViewById(R.id.image_arrow);

        warrantystatus = ((TextView) findViewById(R.id.wstatus));
        Description = ((TextView) findViewById(R.id.des));
        Observation =  findViewById(R.id.obse);
        Techfeed =  findViewById(R.id.tech_feed);
        PDescription = (EditText) findViewById(R.id.description);
        discountLayout = (LinearLayout) findViewById(R.id.linearf6);
        customerPayLayout = (LinearLayout) findViewById(R.id.linearcustomerPay);
        // The payment sections stay hidden until onSumClick receives a positive total. The slide
        // panel starts closed to match slideOpen.
        discountLayout.setVisibility(View.GONE);
        customerPayLayout.setVisibility(View.GONE);
        topSlideView.setVisibility(View.GONE);
        slideOpen = false;
        Action=findViewById(R.id.action);
        Actioncode=findViewById(R.id.actioncode);
        texServicecode=findViewById(R.id.service_code);
        // Their click listeners are set by HardwareFragment and ServiceFragment when those
        // fragments create their views, not here.
        eraseSparepartButton=findViewById(R.id.erase);
        eraseServiceButton=findViewById(R.id.eraseo);

        findViewById(R.id.id_update).setOnClickListener(this);
        findViewById(R.id.choose_hardware).setOnClickListener(this);
        findViewById(R.id.choose_service).setOnClickListener(this);

        // Opens a 12-hour time picker preset to the current time and writes the pick to the
        // time-in view as text. Update sends that text as Timein.
        timein.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Calendar mcurrentTime = Calendar.getInstance();

                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);

                int minute = mcurrentTime.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker;

                mTimePicker = new TimePickerDialog(FieldServiceReport.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override

                    public void onTimeSet(TimePicker timePicker, int hours, int min) {
                        // Converts the 24-hour pick to 12-hour text: 0 becomes 12 AM, 12 stays 12
                        // PM, 15 becomes 3 PM and 9 stays 9 AM. Minutes are written as a plain
                        // number, so 9:05 shows as "9:5 AM".
                        if (hours == 0) {
                            hours += 12;
                            amPm = "AM";
                        } else if (hours == 12)
                            amPm = "PM";
                        else if (hours > 12) {
                            hours -= 12;
                            amPm = "PM";
                        } else
                            amPm = "AM";
                        timein.setText(hours + ":" + min+" "+amPm);
                    }

                }, hour, minute,false);

                mTimePicker.setTitle("Select Time");

                mTimePicker.show();



            }

        });
        // Job details stay read-only until the Open status is checked, and checking Completed
        // locks them again.
        Jobdetails.setEnabled(false);
        Jobdetails.setInputType(InputType.TYPE_NULL);
        Jobdetails.setFocusable(false);

        // Same picker for time-out. Update always reads this view's text into sttimeout, replacing
        // its "none" default.
        timeout.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Calendar mcurrentTime = Calendar.getInstance();

                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);

                int minute = mcurrentTime.get(Calendar.MINUTE);

                int second = mcurrentTime.get(Calendar.SECOND);

                TimePickerDialog mTimePicker;

                mTimePicker = new TimePickerDialog(FieldServiceReport.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override

                    public void onTimeSet(TimePicker timePicker, int hours, int min) {
                        if (hours == 0) {
                            hours += 12;
                            amPm = "AM";
                        } else if (hours == 12)
                            amPm = "PM";
                        else if (hours > 12) {
                            hours -= 12;
                            amPm = "PM";
                        } else
                            amPm = "AM";
                        // Same 12-hour text as time-in, so 15:30 gives "3:30 PM". This text is
                        // sent as Timeout.
                        timeout.setText(hours + ":" + min + " " + amPm);
                    }

                }, hour, minute, false);

                mTimePicker.setTitle("Select Time");

                mTimePicker.show();
            }

        });

        // The date picker fragment is handed the cheque date view. Update reads whatever text that
        // view holds as the cheque date.
        Cheqdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogFragment newFragment = new DatePickerFragment(Cheqdate);
                newFragment.show(FieldServiceReport.this.getSupportFragmentManager(), "datePicker");

            }

        });

        // The blank first entry is the initial selection, so paytype stays empty unless a method
        // is chosen. Picking "Cheque" shows the cheque fields in onItemSelected.
        List<String> Paylist = new ArrayList();
        Paylist.add("");
        Paylist.add("Cash");
        Paylist.add("Cheque");
        Paylist.add("Wallet");
        Paylist.add("NEFT");
        Paylist.add("Online Banking");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Paylist);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        payTypeSpinner.setAdapter(dataAdapter);

        // This list has no blank entry, so a status is selected from the start. paystatus is null
        // until the spinner reports a selection.
        List<String> paystatuslist = new ArrayList();
        paystatuslist.add("Paid");
        paystatuslist.add("Outstanding");

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paystatuslist);

        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payStatusSpinner.setAdapter(dataAdapter2);

        // backMoveAnimation plays when the observation card is revealed.
        backMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.backmove);
        moveAnimation = AnimationUtils.loadAnimation(this, R.anim.move);

        // Wipes static state left by a previous report, so a new report starts with no rows, no
        // names or codes and empty joined texts.
        dataListList.clear();
        observationText="";
        serviceCodesText="";
        actionText="";
        actionCodesText="";
        serviceNames.clear();
        serviceCodes.clear();
        sparepartNames.clear();
        sparepartCodes.clear();
        mAutoCompleteTxtView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.select_dialog_item, keywords);
        recyclerView = (RecyclerView) findViewById(R.id.Recyler_View);
        recyclerView.setNestedScrollingEnabled(false);
        // A new adapter over the shared row list replaces any earlier static one, and addListItem
        // and removeListItem refresh this instance.
        mAdapter = new SimpleAdapter(getApplicationContext(), dataListList, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // If the extras bundle is missing, the call throws, the exception is caught and the job
        // fields stay unset. If only the description extra is missing, desc.toString() throws and
        // the customer, warranty, job detail and type views are not filled.
        try {

            jobid = getIntent().getExtras().getString("jobid");
            customerDetails = getIntent().getExtras().getString("cusDetails");
            desc = getIntent().getExtras().getString("description");
            wstatus = getIntent().getExtras().getString("WarrantyStatus");
            jdetails = getIntent().getExtras().getString("Jobdetail");
            servicetype = getIntent().getExtras().getString("JobType");
            Description.setText(desc.toString());
            CustomerDetails.setText(customerDetails);
            warrantystatus.setText(wstatus);
            Jobdetails.setText(jdetails);
            Servicetype.setText(servicetype);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final FieldServiceReport activity = this;
        // Completed sets statustype to "31" and locks job details. Open sets it to "2", unlocks
        // the field, focuses it and asks for the soft keyboard. Any other id leaves statustype
        // unchanged.
        Status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                switch (checkedId) {
                    case R.id.radioCompleted:

                        statustype = "31";
                        activity.Jobdetails.setEnabled(false);
                        activity.Jobdetails.setInputType(InputType.TYPE_NULL);
                        activity.Jobdetails.setFocusable(false);
                        break;

                    case R.id.radioOpen:
                        statustype = "2";
                        activity.Jobdetails.setEnabled(true);
                        activity.Jobdetails.setInputType(InputType.TYPE_CLASS_TEXT);
                        activity.Jobdetails.setFocusable(true);
                        activity.Jobdetails.setFocusableInTouchMode(true);
                        activity.Jobdetails.setClickable(true);
                        activity.Jobdetails.requestFocus();
                        // requestFocus is called twice, and the keyboard mode is set only if the
                        // second call reports that focus was taken.
                        if (activity.Jobdetails.requestFocus()) {
                            activity.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                        break;
                }
            }
        });





        // The two radio buttons switch between the observation and action cards so that one card
        // shows at a time. Only revealing the observation card is animated.
        rdbobs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    observationCard.setVisibility(View.VISIBLE);
                    observationCard.setAnimation(backMoveAnimation);
                    actionCard.setVisibility(View.GONE);
                }
            }
        });
        rdbaction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    observationCard.setVisibility(View.GONE);
                    actionCard.setVisibility(View.VISIBLE);
                }
            }
        });


        mAutoCompleteTxtView.setAdapter(adapter);
        mAutoCompleteTxtView.setTextColor(Color.parseColor("#ffffff"));


        // The send button clears the search box text.
        findViewById(R.id.sendvalue_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAutoCompleteTxtView.setText("");
            }
        });
        // Hides the keyboard once a suggestion is picked
        mAutoCompleteTxtView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String selection = (String) parent.getItemAtPosition(position);

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ratingBar:
                // Reads the bar on click. Update reads it again, so the value sent is the one at
                // submission.
                rating = String.valueOf(ratingbar.getRating());
                break;
            case R.id.id_update:
                rating = String.valueOf(ratingbar.getRating());
                // Takes a snapshot of the form. Observation and Action hold the comma-joined
                // names, and Actioncode and texServicecode hold the joined codes, all built by
                // printdata and printservicedata.
                final String strdescription = Description.getText().toString().trim();
                final String strjdetails = Jobdetails.getText().toString().trim();
                final String strwstatus = warrantystatus.getText().toString().trim();
                final String strobservation = Observation.getText().toString().trim();
                final String strtechfeed = Techfeed.getText().toString().trim();
                final String editobsevalue = Editobse.getText().toString().trim();
                final String editaction = Editact.getText().toString().trim();
                final String straction = Action.getText().toString().trim();
                actioncode= Actioncode.getText().toString().trim();
                final String strServiceCode = texServicecode.getText().toString().trim();
                stinputtds = inputtds.getText().toString().trim();
                stoutputtds = outputtds.getText().toString().trim();
                sttimein = timein.getText().toString().trim();
                sttimeout = timeout.getText().toString().trim();
                billno = BillNo.getText().toString().trim();
                amount = Amount.getText().toString().trim();
                final String discamount = Discount.getText().toString().trim();
                dueamount = PaidAmount.getText().toString().trim();
                chequeno = Cheqno.getText().toString().trim();
                chequedate = Cheqdate.getText().toString().trim();
                pdescription = PDescription.getText().toString().trim();



                try {
                    // The paid amount must not exceed the total. With amount "500" and paid "600"
                    // the toast shows, the paid field is cleared and flagged, and nothing is sent.
                    // An empty amount skips the check. A paid value that is not a whole number
                    // makes parseInt throw; the exception is caught and submission carries on.
                    if (!amount.isEmpty()&&Integer.parseInt(amount)>=0 && Integer.parseInt(dueamount)> Integer.parseInt(amount) ) {
                        Toast.makeText(getApplicationContext(), "Please Enter Valid Amount", Toast.LENGTH_LONG).show();
                        PaidAmount.setText("");
                        PaidAmount.setError("");
                        return;
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // If no status has been picked, a toast shows and no request is made.
                if (statustype.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Select Status", Toast.LENGTH_LONG).show();
                } else {


                    // The four readings travel in one map argument. The times are the 12-hour
                    // texts from the pickers.
                    HashMap<String, String> params = new HashMap<>();

                    params.put("Inputtds", stinputtds);

                    params.put("Outputtds", stoutputtds);

                    params.put("Timein", sttimein);

                    params.put("Timeout", sttimeout);

                    ArrayList<String> strProduct = null;

                    try {

                        strProduct = new ArrayList<>();
                        // Builds one string per row: title, price, quantity, item total, flag and
                        // billable, joined by commas. A billable spare part named Pump priced 250
                        // with quantity 2 would give "Pump,250,2,500,1,1".
                        for (int i = 0; i < dataListList.size(); i++) {
                            strProduct.add(dataListList.get(i).getTitle() + "," + dataListList.get(i).getPrice() + "," + dataListList.get(i).getQuantity() + "," + dataListList.get(i).getItotal() + "," + dataListList.get(i).getFlag()+ "," + dataListList.get(i).getBillable());
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The loading dialog is shown before the call and hidden in both callbacks.
                    if (Helper.isConnected(this)) {
                        BaseAppcompatActivty.showLoadingDialog(this);
                        // The arguments are positional and must follow the order of the API
                        // method's parameters.
                        Call<ResponseBody> updateJobStatus = RestAdapter.getInstance().getRetrofit().create(API.class)
                                .updateFieldReport("JobStatusTrack", jobid,servicetype,
                                        strdescription, strjdetails, strwstatus, strServiceCode,actioncode, statustype,
                                        strtechfeed, params, billno, amount, dueamount,discamount,paytype,rating,strProduct, chequeno, chequedate, paystatus, pdescription);
                        updateJobStatus.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                BaseAppcompatActivty.hideLoading();
                                // A body with a "ReOpen" key ends the screen with RESULT_OK. Any
                                // other JSON object opens the details dialog that leads to OTP
                                // verification. Text that is not valid JSON only hides the loading
                                // dialog.
                                if (response != null && response.body() != null) {
                                    BaseAppcompatActivty.hideLoading();
                                    String jsonResponse = Helper.fromStream(response.body().byteStream());
                                    if (Helper.isValidJSONFormat(jsonResponse)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(jsonResponse);
                                            if (jsonObject.has("ReOpen")) {
                                                Toast.makeText(FieldServiceReport.this, "JOB status updated", Toast.LENGTH_LONG).show();
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            } else {
                                                detailsDialog();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } else {
                                    Toast.makeText(FieldServiceReport.this, "JOB status could not updated", Toast.LENGTH_LONG).show();
                                }
                                BaseAppcompatActivty.hideLoading();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                BaseAppcompatActivty.hideLoading();
                                Toast.makeText(FieldServiceReport.this, "JOB status could not updated", Toast.LENGTH_LONG).show();

                            }
                        });
                    } else {
                        Helper.showAlert(this, "Internet is not connected");
                    }
                }
                break;

            // Fetches the material list, rebuilds the description and code arrays, then opens
            // HardwareFragment. The arrays must be ready before the fragment is shown, because its
            // adapter is built from hardwareDescriptions when its view is created.
            case R.id.choose_hardware:
                if (Helper.isConnected(this)) {
                    BaseAppcompatActivty.showLoadingDialog(this);
                    Call<HardwareList> callMaterials = RestAdapter.getInstance().getRetrofit().create(API.class)
                            .getMaterials("GetMaterials");
                    callMaterials.enqueue(new Callback<HardwareList>() {
                        @Override
                        public void onResponse(Call<HardwareList> call, Response<HardwareList> response) {
                            try {
                                if (response.body() != null) {
                                    // The description and code arrays are rebuilt from every
                                    // reply; an empty or missing list empties them.
                                    hardwareList = response.body();
                                    if (hardwareList.getMaterialDetails() != null && hardwareList.getMaterialDetails().size() > 0) {
                                        hardwareDescriptions = new String[hardwareList.getMaterialDetails().size()];
                                        materialCodes = new String[hardwareList.getMaterialDetails().size()];
                                        for (int i = 0; i < hardwareList.getMaterialDetails().size(); i++) {
                                            hardwareDescriptions[i] = hardwareList.getMaterialDetails().get(i).getDescription();
                                            materialCodes[i] = hardwareList.getMaterialDetails().get(i).getMatCode();

                                        }
                                    } else {
                                        hardwareDescriptions = new String[0];
                                        materialCodes = new String[0];
                                    }
                                    fm = FieldServiceReport.this.getFragmentManager();
                                    hardwareFragment = new HardwareFragment();
                                    hardwareFragment.show(getSupportFragmentManager(), "Best Players");

                                }
                                BaseAppcompatActivty.hideLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<HardwareList> call, Throwable t) {
                            BaseAppcompatActivty.hideLoading();
                            Toast.makeText(FieldServiceReport.this, "Could not able to fetch customer list, please try after some time.", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Helper.showAlert(this, "Internet is not connected");
                }
                break;
            // Same flow for services: the master service list fills serviceDescriptions and
            // serviceCodeArray before ServiceFragment opens.
            case R.id.choose_service:
                if (Helper.isConnected(this)) {
                    BaseAppcompatActivty.showLoadingDialog(this);
                    Call<Service> callServices = RestAdapter.getInstance().getRetrofit().create(API.class)
                            .getService("GetMasterServices");
                    callServices.enqueue(new Callback<Service>() {
                        @Override
                        public void onResponse(Call<Service> call, Response<Service> response) {
                            try {
                                if (response.body() != null) {
                                    serviceList = response.body();
                                    if (serviceList.getMasterServices() != null && serviceList.getMasterServices().size() > 0) {
                                        serviceDescriptions = new String[serviceList.getMasterServices().size()];
                                        serviceCodeArray = new String[serviceList.getMasterServices().size()];
                                        for (int i = 0; i < serviceList.getMasterServices().size(); i++) {
                                            serviceDescriptions[i] = serviceList.getMasterServices().get(i).getDescription();
                                            serviceCodeArray[i] = serviceList.getMasterServices().get(i).getServiceCode();

                                        }
                                    } else {
                                        serviceDescriptions = new String[0];
                                        serviceCodeArray = new String[0];
                                    }
                                    fm = FieldServiceReport.this.getFragmentManager();
                                    serviceFragment = new ServiceFragment();
                                    serviceFragment.show(getSupportFragmentManager(), "Best Players");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Placed after the try, so the loading dialog is hidden whether or not
                            // parsing or showing the fragment throws.
                            BaseAppcompatActivty.hideLoading();
                        }

                        @Override
                        public void onFailure(Call<Service> call, Throwable t) {
                            BaseAppcompatActivty.hideLoading();
                            Toast.makeText(FieldServiceReport.this, "Could not able to fetch service list, please try after some time.", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Helper.showAlert(this, "Internet is not connected");
                }
                break;

            // The first click shows the manual action box (count 1), the second hides it (count
            // 2), and so on.
            case R.id.manact:
                try {
                    actionToggleCount++;
                    if (actionToggleCount % 2 == 0) {

                        Editact.setVisibility(View.GONE);

                    } else {
                        Editact.setVisibility(View.VISIBLE);

                    }

                }catch(Exception e)
                {
                    e.printStackTrace();
                }

                break;
            // Same toggle for the manual observation box.
            case R.id.manobse:
                try {
                    observationToggleCount++;
                    if (observationToggleCount % 2 == 0) {
                        Editobse.setVisibility(View.GONE);
                    } else {
                        Editobse.setVisibility(View.VISIBLE);
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles both spinners. Child 0 is the view showing the current selection and is coloured
     * yellow. If that step throws, the exception is caught and the value is not stored for that
     * call.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinner) {
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.YELLOW);
                paytype = parent.getItemAtPosition(position).toString();
                // Only "Cheque" shows the cheque number and date fields. Switching to another
                // method hides them but keeps their text, and Update still sends it.
                if (paytype.equals("Cheque")) {
                    chequeLayout.setVisibility(View.VISIBLE);
                } else {
                    chequeLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (spinner.getId() == R.id.spinner1) {
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.YELLOW);
                paystatus = parent.getItemAtPosition(position).toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Receives the list total from the adapter. Update reads this text as the amount and checks
     * the paid amount against it. A total of 0 or less hides the discount and customer pay
     * sections, and any higher total shows them.
     */
    @Override
    public void onSumClick(int total) {
        Amount.setText(String.valueOf(total));
        if (total <= 0) {
            discountLayout.setVisibility(View.GONE);
            customerPayLayout.setVisibility(View.GONE);
        } else {
            discountLayout.setVisibility(View.VISIBLE);
            customerPayLayout.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Tapping a row image removes the named item from the name and code lists through eraseItem.
     */
    @Override
    public void onImageClick(String productname,String productcode) {
        eraseItem(productname,productcode);

    }

    /**
     * Toggles the panel. When it is open, the top view slides down out of sight and the feedback
     * view slides in; when it is closed, only the top view slides in. The arrow icon is swapped
     * and slideOpen flips afterwards, so the next call takes the other branch.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onSlideViewButtonClick(View view) {
        if (slideOpen) {
            slideDown(topSlideView);
            slideUp(feedbackView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                arrowImage.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            }

        } else {
            slideUp(topSlideView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                arrowImage.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            }
        }
        slideOpen = !slideOpen;



    }
    /**
     * Makes the view visible, then plays a 400 ms move from one view height below up to its place.
     * The height is read at call time, so a view that has not been laid out yet starts with a zero
     * offset. setFillAfter keeps the end position.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                view.getHeight(),  // fromYDelta
                0);                // toYDelta
        animate.setDuration(400);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    // slide the view from its current position to below itself
    public void slideDown(View view) {
        // The view is set to GONE right after the animation starts, so it leaves the layout at
        // once.
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,                 // fromYDelta
                view.getHeight()); // toYDelta
        animate.setDuration(400);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * A picker over the spare part descriptions fetched in onClick, which back and outside touches
     * cannot close. A tapped item goes through checkduplicate and the dialog closes, and the
     * search box filters the list as text is typed. Creating its view also wires the activity's
     * spare part erase button.
     */
    public static class HardwareFragment extends DialogFragment {
        ListView listView;
        SearchView searchView;
        Button dismissButton;
        ArrayAdapter<String> listAdapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.clientlistview, null);
            getDialog().setCancelable(false);
            listView = (ListView) view.findViewById(R.id.listView1);
            searchView = (SearchView) view.findViewById(R.id.searchView1);
            dismissButton = view.findViewById(R.id.dismiss);
            // Built over the static array as it stands when the view is created, which is why
            // onClick fills the array before showing the fragment.
            listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, hardwareDescriptions);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Positions change when the list is filtered, so the tapped text is looked up
                    // in the full description array to find its index in the material list. With
                    // "Filter", "Pump", "Valve" and the search "Pu", Pump sits at position 0, but
                    // indexOf gives 1, the second material's code. Repeated descriptions resolve
                    // to the first match.
                    selectedMaterialCode = hardwareList.getMaterialDetails().get(Arrays.asList(hardwareDescriptions).indexOf(adapterView.getItemAtPosition(i))).getMatCode();
                    selectedHardware = (String) adapterView.getItemAtPosition(i);
                    checkduplicate(selectedHardware,selectedMaterialCode);
                    dismiss();
                }
            });
            // The erase button belongs to the activity, but its listener is attached only when
            // this fragment's view is created. It removes nothing until the list has been opened
            // once. It then drops the most recently added spare part from both the name and code
            // lists and its row from the recycler list.
            eraseSparepartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (sparepartNames.size() < 1) {
                            Toast.makeText(context, "Choose Spareparts From List", Toast.LENGTH_SHORT).show();
                        } else {
                            removeListItem(sparepartNames.remove(sparepartNames.size() - 1), "1");
                            sparepartCodes.remove(sparepartCodes.size() - 1);
                            Action.setText("");
                            Actioncode.setText("");
                            StringBuilder sb = new StringBuilder();
                            StringBuilder sb1 = new StringBuilder();
                            for (String s : sparepartNames) {
                                sb.append(s + ",");
                            }
                            actionText = sb.toString();
                            if (actionText.length() > 1) {
                                Action.setText(actionText.substring(0, actionText.length() - 1));
                            } else {
                                Action.setText(actionText);
                            }

                            for (String s1 : sparepartCodes) {
                                sb1.append(s1 + ",");
                            }
                            actionCodesText = sb1.toString();
                            if (actionCodesText.length() > 1) {
                                Actioncode.setText(actionCodesText.substring(0, actionCodesText.length() - 1));
                            } else {
                                Actioncode.setText(actionCodesText);
                            }

                        }
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                }


                }
            });
            // Each change to the query text filters the adapter. Returning false keeps the default
            // handling.
            searchView.setQueryHint("Select Spareparts..");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    listAdapter.getFilter().filter(s);
                    return false;
                }
            });


            // This button closes the list without a pick, because setCancelable(false) turns off
            // back and outside touches.
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return view;
        }

    }
    /**
     * Service counterpart of HardwareFragment. It lists serviceDescriptions, sends a pick through
     * checkduplicateservice, and wires the activity's service erase button.
     */
    public static class ServiceFragment extends DialogFragment {
        ListView listView;
        SearchView searchView;
        Button dismissButton;
        ArrayAdapter<String> listAdapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.clientlistview, null);
            getDialog().setCancelable(false);
            listView = (ListView) view.findViewById(R.id.listView1);
            searchView = (SearchView) view.findViewById(R.id.searchView1);
            dismissButton = view.findViewById(R.id.dismiss);
            listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, serviceDescriptions);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Same lookup as for spare parts. The tapped description's index in the full
                    // serviceDescriptions array selects the master service entry whose code is
                    // taken.
                    selectedServiceCode = serviceList.getMasterServices().get(Arrays.asList(serviceDescriptions).indexOf(adapterView.getItemAtPosition(i))).getServiceCode();
                    selectedService = (String) adapterView.getItemAtPosition(i);
                    checkduplicateservice(selectedService,selectedServiceCode);
                    dismiss();
                }
            });
            // Same pattern as the spare part erase button. Nothing happens before the service list
            // has been opened once, and after that it drops the most recently added service from
            // both lists and its row.
            eraseServiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (serviceNames.size() < 1) {
                            Toast.makeText(context, "Choose Service From List", Toast.LENGTH_SHORT).show();
                        } else {
                            removeListItem(serviceNames.remove(serviceNames.size() - 1), "0");
                            serviceCodes.remove(serviceCodes.size() - 1);
                            Observation.setText("");
                            texServicecode.setText("");
                            StringBuilder sb = new StringBuilder();
                            StringBuilder sb1 = new StringBuilder();
                            for (String s : serviceNames) {
                                sb.append(s + ",");
                            }
                            observationText = sb.toString();
                            if (observationText.length() > 1) {
                                Observation.setText(observationText.substring(0, observationText.length() - 1));
                            } else {
                                Observation.setText(observationText);
                            }
                            for (String s1 : serviceCodes) {
                                sb1.append(s1 + ",");
                            }
                            serviceCodesText = sb1.toString();
                            if (serviceCodesText.length() > 1) {
                                texServicecode.setText(serviceCodesText.substring(0, serviceCodesText.length() - 1));
                            } else {
                                texServicecode.setText(serviceCodesText);
                            }
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
            searchView.setQueryHint("Select Service..");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    listAdapter.getFilter().filter(s);
                    return false;
                }
            });


            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return view;
        }

    }

    /**
     * Asks whether a just-picked item is billable and only then adds its recycler row. Back and
     * outside touches cannot close the dialog, so the row is added when a choice is tapped. The
     * text "Billable" sets billable to "1" and any other choice to "0". The flag passes through as
     * "1" for spare parts or "0" for services.
     */
    private static void suggestionDialog(final String name, final String code, final String flag) {
        // Read from the same array resource as the list, so the tapped index maps to the text the
        // user saw.
        final String[] stringChoice = context.getResources().getStringArray(R.array.billable_status);
        final android.support.v7.app.AlertDialog.Builder builder;
        builder = new android.support.v7.app.AlertDialog.Builder(context).setTitle("Add To");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(R.array.billable_status, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int choice) {
                        selectedChoice = stringChoice[choice];
                        if (selectedChoice != null) {
                            if (selectedChoice.equals("Billable")) {
                                addListItem(name, code, flag,"1");
                            }
                            else {
                                addListItem(name, code, flag,"0");
                            }
                            // Reset so the next dialog starts with no carried-over choice.
                            selectedChoice = null;

                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Please Select ", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
    /**
     * Collects a name and a mobile number. Submit sends them to request an OTP for this job, and
     * Cancel closes the dialog without a request, leaving the activity open.
     */
    private void detailsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_details_dialog, null);
        builder.setView(dialogView);
        final TextInputEditText names = (TextInputEditText) dialogView.findViewById(R.id.dname);
        final TextInputEditText mobile = (TextInputEditText) dialogView.findViewById(R.id.dmobile);
        builder.setTitle("Request OTP");
        builder.setCancelable(false);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String name = names.getText().toString();
                String mobileNumber = mobile.getText().toString();
                sendforOtprequest(dialog, name, mobileNumber);

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the job id, mobile number and name. A "Status" of "true" closes the details dialog and
     * opens the OTP entry dialog. Any other status value shows a toast, and a reply without
     * "Status" does nothing visible. A network failure closes the dialog and shows an alert.
     */
    private void sendforOtprequest(final DialogInterface dialog, String name, String mobileNumber) {
        if (Helper.isConnected(this)) {
            BaseAppcompatActivty.showLoadingDialog(this);
            Call<ResponseBody> sendOtpRequest = RestAdapter.getInstance().getRetrofit().create(API.class)
                    .RequestOTP("UpdateFieldPerson", jobid, mobileNumber, name);
            sendOtpRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    BaseAppcompatActivty.hideLoading();
                    if (response.body() != null) {
                        String jsonResponse = Helper.fromStream(response.body().byteStream());
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            if (jsonObject.has("Status")) {
                                if (jsonObject.getString("Status").equals("true")) {
                                    dialog.dismiss();
                                    showdialog();

                                } else {
                                    Toast.makeText(FieldServiceReport.this, "Please try again", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(FieldServiceReport.this, "Please try again", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    dialog.dismiss();
                    BaseAppcompatActivty.hideLoading();
                    Helper.showAlert(FieldServiceReport.this, "Could not able to verify, try again");
                }
            });
        } else {
            Helper.showAlert(this, "Internet is not connected");
        }
    }
    /**
     * The OTP entry dialog, which back cannot close. Submit verifies the typed code, Resend Otp
     * asks for a new one, and Cancel closes the dialog.
     */
    private void showdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        builder.setView(dialogView);
        final EditText otpInput = (EditText) dialogView.findViewById(R.id.mobile_id);
        builder.setTitle("Enter OTP");
        builder.setCancelable(false);
        builder.setPositiveButton("submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String otp = otpInput.getText().toString();
                sendOtp(otp);

            }
        });
        builder.setNegativeButton("Resend Otp", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                resendOtp();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Asks for a new OTP for this job, sending only the job id.
     */
    private void resendOtp() {
        if (Helper.isConnected(this)) {
            BaseAppcompatActivty.showLoadingDialog(this);
            Call<ResponseBody> resendOtpRequest = RestAdapter.getInstance().getRetrofit().create(API.class)
                    .resendOTP("RegenerateOTP", jobid);
            resendOtpRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    BaseAppcompatActivty.hideLoading();
                    // A successful reply is treated as sent and reopens the OTP dialog; an error
                    // status is told as a failure.
                    if (response != null && response.isSuccessful()) {
                        try {
                            Toast.makeText(FieldServiceReport.this, "Otp Resended", Toast.LENGTH_LONG).show();
                            showdialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Helper.showAlert(FieldServiceReport.this, "Could not able to verify, try again");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    BaseAppcompatActivty.hideLoading();
                    Helper.showAlert(FieldServiceReport.this, "Could not able to verify, try again");
                }
            });
        } else {
            Helper.showAlert(this, "Internet is not connected");
        }
    }
    /**
     * Verifies the code for this job. An "Info" of "true" ends the screen with RESULT_OK. Another
     * value shows a toast asking for the correct code, and a reply without "Info" does nothing
     * visible. A missing body or a network failure is reported to the user.
     */
    private void sendOtp(String otp) {
        if (Helper.isConnected(this)) {
            BaseAppcompatActivty.showLoadingDialog(this);
            Call<ResponseBody> verifyOtpRequest = RestAdapter.getInstance().getRetrofit().create(API.class)
                    .verifyOTP("VerifyOTP", jobid, otp);
            verifyOtpRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    BaseAppcompatActivty.hideLoading();
                    if (response.body() != null) {
                        String jsonResponse = Helper.fromStream(response.body().byteStream());
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            if (jsonObject.has("Info")) {
                                if (jsonObject.getString("Info").equals("true")) {
                                    Toast.makeText(FieldServiceReport.this, "JOB status updated", Toast.LENGTH_LONG).show();
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    Toast.makeText(FieldServiceReport.this, "Please Enter Correct Otp", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(FieldServiceReport.this, "Please try again", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    BaseAppcompatActivty.hideLoading();
                    Helper.showAlert(FieldServiceReport.this, "Could not able to verify, try again");
                }
            });
        } else {
            Helper.showAlert(this, "Internet is not connected");
        }
    }

    /**
     * Any result from any activity started from here ends this screen with RESULT_OK, whatever its
     * request code, result code or data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(Activity.RESULT_OK);
        finish();
    }

}
