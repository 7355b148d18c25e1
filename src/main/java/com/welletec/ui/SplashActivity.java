/*
 * Shows an animated splash screen and, after 2000 ms, opens a screen chosen from what earlier
 * sessions stored in AppPreferences. The order is admin dashboard if keyIsAdmin is set, technician
 * home if an employee id exists, the machine list if a customer id exists, and otherwise
 * registration. onDestroy cancels the pending jump so that a closed splash does not launch
 * anything.
 */
package com.welletec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.ui.admin.joblist.AdminDashboardActivity;
import com.welletec.ui.joblist.TechnicianJobHomeActivity;
import com.welletec.ui.machinelist.MachineListActivity;

public class SplashActivity extends Activity {

    Animation uptodownAnimation, downtoupAnimation;

    LinearLayout linearLayout;

    Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);

        linearLayout =findViewById(R.id.linear1);
        //load the animation from anim folder
        uptodownAnimation = AnimationUtils.loadAnimation(this,R.anim.uptodown);
        downtoupAnimation = AnimationUtils.loadAnimation(this,R.anim.downtoup);


        //apply the animations to the elements
        linearLayout.setAnimation(downtoupAnimation);

        // The Handler is tied to the main thread's looper, so the delayed lambda runs on the UI
        // thread and can start activities.
        handler = new Handler();
        handler.postDelayed(() -> {
            Intent intent  = null;
            // The checks run in order, so the admin flag wins even when an employee or customer id
            // is also stored.
            if(AppPreferences.getBooleanValue(this, "keyIsAdmin")){
                 intent = new Intent(this,AdminDashboardActivity.class);
            }else if(!(TextUtils.isEmpty(AppPreferences.getStringValue(this,"key_emp_id")))){
                intent = new Intent(this, TechnicianJobHomeActivity.class);
            }else if(!(TextUtils.isEmpty(AppPreferences.getStringValue(this,"key_customer_id")))){
                intent = new Intent(this, MachineListActivity.class);
            }else{
                 intent = new Intent(this, RegistrationActivity.class);
            }
            startActivity(intent);
            // Finishing the splash keeps it off the back stack, so Back from the next screen does
            // not return here.
            finish();
        },2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so leaving the splash within the first 2000
        // ms stops the delayed navigation.
        handler.removeCallbacksAndMessages(null);
    }
}
