/*
 * Lets an admin pick a customer and then one of that customer's machines before opening the
 * job-creation screen. init sets up the search box and starts fetching customers. When they
 * arrive, show builds the list adapter with this activity as its click listener. Tapping a
 * customer card fetches that customer's machines and offers them in a single-choice dialog.
 * Confirming starts AdminCreateJobActivity with request code 246, and a RESULT_OK reply closes
 * this screen with RESULT_OK too.
 */
package com.welletec.ui.admin.joblist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.Helper;
import com.welletec.model.CustomerData;
import com.welletec.model.MachineList;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.ui.admin.AdminCreateJobActivity;
import com.welletec.ui.admin.adapter.AdmSelectClientAdapter;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdmSelectClientCreateJobActivity extends AppCompatActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private AdmSelectClientAdapter adapter;
    SearchView searchView;
    /**
     * Replaced wholesale on each successful customer fetch. It stays null until the first response
     * with a body, which onClick relies on.
     */
    private ArrayList<CustomerData.CustomerInfo> customerInfos;
    private ProgressBar progressBar;
    /**
     * machineNames and machineIds are filled in the same loop, so index i of each describes the
     * same machine. Both are rebuilt for each customer whose machine list is non-empty.
     */
    String[] machineNames;
    String[] machineIds;

    /**
     * Offline, an alert is shown and nothing is fetched. A response with a body replaces
     * customerInfos and calls show(); a response without a body only hides the loading dialog,
     * leaving the screen as it was.
     */
    private void getCustomers() {
        if (Helper.isConnected(this)) {
            BaseAppcompatActivty.showLoadingDialog(this);
            RestAdapter.getInstance().getRetrofit().create(API.class).getCustomers("GetCustomers").enqueue(new Callback<CustomerData>() {
                @Override
                public void onFailure(Call<CustomerData> call, Throwable t) {
                    BaseAppcompatActivty.hideLoading();
                    Toast.makeText(AdmSelectClientCreateJobActivity.this, "Could not able to fetch customer list, please try after some time.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Call<CustomerData> call, Response<CustomerData> response) {
                    if (response.body() != null) {
                        CustomerData customerData = response.body();

                        customerInfos = new ArrayList<>();
                        customerInfos.addAll(customerData.CustomerInfo);
                        show();
                    }
                    // Runs after show() on success and also when the body is null, so the loading
                    // dialog closes on every answer.
                    BaseAppcompatActivty.hideLoading();
                }
            });
        } else {
            Helper.showAlert(this, "Internet is not connected");
        }
    }


    /**
     * Unlike getCustomers, this makes no connectivity check before sending the request.
     */
    private void getMachines(final String customerId)
    {
        BaseAppcompatActivty.showLoadingDialog(this);
        RestAdapter.getInstance().getRetrofit().create(API.class).getMachines("GetCustomerMachineList",customerId).enqueue(new Callback<MachineList>() {
            @Override
            public void onFailure(Call<MachineList> call, Throwable t) {
                BaseAppcompatActivty.hideLoading();
                Toast.makeText(AdmSelectClientCreateJobActivity.this, "Could not able to fetch machine list, please try after some time.", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(Call<MachineList> call, Response<MachineList> response) {
                if(response.body()!=null)
                {
                    final MachineList list = response.body();
                    try
                    {
                        // A null or empty machine list hides the loading dialog, shows a toast and
                        // returns, so no dialog opens.
                        if(list.MachineInfo!=null && list.MachineInfo.size()>0)//Filling the dialog items, if the list is not empty
                        {
                            machineNames = new String[list.MachineInfo.size()];
                            machineIds = new String[list.MachineInfo.size()];
                            for (int i=0;i<list.MachineInfo.size();i++)
                            {
                                machineNames[i] = list.MachineInfo.get(i).MachineInfo;
                                machineIds[i] = list.MachineInfo.get(i).MachineId;
                            }
                        }
                        else
                        {
                            // Needed here because the early return skips the hideLoading call at
                            // the end of onResponse.
                            BaseAppcompatActivty.hideLoading();
                            Toast.makeText(AdmSelectClientCreateJobActivity.this, "This customer has no machines.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }catch(Exception e){   e.printStackTrace(); }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdmSelectClientCreateJobActivity.this, R.style.AppTheme_Dialog_Dark);
                    alertDialogBuilder.setTitle("Choose Machines");
                    // Row 0 starts checked, so getCheckedItemPosition yields a valid index even
                    // when the admin taps no row. For example, with three machines and no tap, pos
                    // is 0 and the first machine's id is used. With a null listener, tapping a row
                    // only moves the check.
                    alertDialogBuilder.setSingleChoiceItems(machineNames,0, null);
                    alertDialogBuilder
                            .setPositiveButton("Create Job",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.dismiss();
                                    int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    // pos indexes list.MachineInfo directly; this lines up with
                                    // the dialog rows because machineNames was filled from the
                                    // same list in the same order.
                                    String selectedMachine = list.MachineInfo.get(pos).MachineId;
                                    Intent intent = new Intent(AdmSelectClientCreateJobActivity.this, AdminCreateJobActivity.class);
                                    // The cast requires list.MachineInfo to be an ArrayList of
                                    // Parcelable items.
                                    intent.putParcelableArrayListExtra("machines", (ArrayList<? extends Parcelable>) list.MachineInfo);
                                    intent.putExtra("customerID",customerId);
                                    intent.putExtra("MachineID",selectedMachine);
                                    // 246 is the request code onActivityResult checks for.
                                    startActivityForResult(intent, 246);
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            })
                            .show();

                }
                // Reached for a non-empty machine list once the dialog is built, and for a
                // response without a body.
                BaseAppcompatActivty.hideLoading();
            }
        });
    }


    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        searchView = (SearchView) findViewById(R.id.tcSearch);
        searchView.setQueryHint("Search by Mobile Number...");

        // The fetch starts before the search listener is attached. Until its response arrives the
        // adapter is null, and the try block below absorbs the failed filter call; show() then
        // applies the query typed so far.
        getCustomers();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    // Each change to the text re-filters the adapter's list.
                    adapter.getFilter().filter(s);
                }
                catch (Exception e)
                {e.printStackTrace();}
                return false;
            }
        });


    }

    /**
     * Called once per successful customer fetch; it replaces the RecyclerView's adapter with a new
     * one over the current customerInfos.
     */
    private void show() {
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // Passing this as the listener routes card taps to onClick.
        adapter = new AdmSelectClientAdapter(getApplicationContext(), customerInfos, this);
        recyclerView.setAdapter(adapter);
        adapter.getFilter().filter(searchView.getQuery());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass, so backing out of job creation leaves this picker open.
        if (resultCode == RESULT_OK && requestCode == 246) {
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_client_cardview:
                // Ignores taps until the customer list has loaded.
                if (customerInfos != null) {
                    // The card's tag is read back as the CustomerInfo it shows.
                    CustomerData.CustomerInfo customerInfo = (CustomerData.CustomerInfo) v.getTag();
                    String customerid = customerInfo.CustomerId;
                    getMachines(customerid);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adm_select_client_create_job);
        // init looks up views, so it must run after setContentView.
        init();
    }



}
