package com.welletec.ui.machinelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.helper.Helper;
import com.welletec.model.CustomerData;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.ui.OtpActivity;
import com.welletec.ui.admin.adapter.AdmSelectClientAdapter;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * After registration the client picks which customer account is theirs: the customers whose
 * mobile1 holds the mobile number given on RegistrationActivity. A tap goes on to OtpActivity.
 */
public class ChooseCustomer extends BaseAppcompatActivty implements View.OnClickListener {

    private RecyclerView recyclerView;
    private AdmSelectClientAdapter adapter;
    private ArrayList<CustomerData.CustomerInfo> customerInfos;
    private String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_customer);
        mobileNumber = getIntent().getStringExtra("mobile");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getCustomers();
    }

    private void getCustomers() {
        if (Helper.isConnected(this)) {
            showLoadingDialog(this);
            RestAdapter.getInstance().getRetrofit().create(API.class).getCustomers("GetCustomers").enqueue(new Callback<CustomerData>() {
                @Override
                public void onFailure(Call<CustomerData> call, Throwable t) {
                    hideLoading();
                    Toast.makeText(ChooseCustomer.this, "Could not able to fetch customer list, please try after some time.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Call<CustomerData> call, Response<CustomerData> response) {
                    hideLoading();
                    if (response.body() != null && response.body().CustomerInfo != null) {
                        customerInfos = new ArrayList<>(response.body().CustomerInfo);
                        adapter = new AdmSelectClientAdapter(ChooseCustomer.this, customerInfos, ChooseCustomer.this);
                        recyclerView.setAdapter(adapter);
                        // the filter keeps the customers whose name or mobile1 holds the number
                        adapter.getFilter().filter(mobileNumber);
                    }
                }
            });
        } else {
            Helper.showAlert(this, "Internet is not connected");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_client_cardview) {
            CustomerData.CustomerInfo customerInfo = (CustomerData.CustomerInfo) v.getTag();
            AppPreferences.setStringValue(this, "key_customer_id", customerInfo.CustomerId);
            AppPreferences.setStringValue(this, "keyIsClientName", customerInfo.CustomerName);
            Intent intent = new Intent(this, OtpActivity.class);
            intent.putExtra("mobile", mobileNumber);
            startActivity(intent);
            finish();
        }
    }
}
