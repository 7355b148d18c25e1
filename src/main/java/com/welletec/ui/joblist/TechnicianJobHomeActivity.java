package com.welletec.ui.joblist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.helper.Helper;
import com.welletec.ui.joblist.adapter.JobFragmentAdapter;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The technician's home: allocated, in-progress and completed jobs in three tabs, and an action
 * that lists all jobs. On start it reports the technician's position for the admin's map.
 */
public class TechnicianJobHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_job_home);
        ViewPager viewPager = findViewById(R.id.viewPager);
        JobFragmentAdapter adapter = new JobFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new TechnicianJobListInProgressFragment(), "Allocated");
        adapter.addFragment(new TechnicianJobListCompletedFragment(), "In-Progress");
        adapter.addFragment(new TechnicianJobListClosedFragment(), "Completed");
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        updateLocation();
    }

    /**
     * Sends the GPSTracker position under key_emp_id; nothing is sent when location is off.
     */
    private void updateLocation() {
        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation() && Helper.isConnected(this)) {
            RestAdapter.getInstance().getRetrofit().create(API.class)
                    .updateLocation("UpdateTechLocation", AppPreferences.getStringValue(this, "key_emp_id"),
                            String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_technician_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_all_jobs) {
            startActivity(new Intent(this, TechnicianJobListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
