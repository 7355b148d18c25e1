/*
 * Holds the views of one client row and fills them from a CustomerInfo: the name, mobile1 in the
 * amodel view, and the address in the adetails view. The card carries the CustomerInfo as its tag
 * and gets the adapter's click listener. This lets a tap handler read which client was chosen.
 */
package com.welletec.ui.admin.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.model.CustomerData;

public class AdminSelectClientViewHolder extends RecyclerView.ViewHolder {
    private TextView aClientName;
    private TextView aClientMobile;
    private TextView aClientSerial;
    private TextView aClientAddress;

    private Button btnViewDetails;
    private CardView cardView;
    private TextView lblAssignDate1, lblCommitedDate1;
    private LinearLayout reopenlayout, reopenlayout1;
    private TextView lblJobName, lblAssignDate, lblStatus, lblEmpName, lblType, lblCommitedDate;
    private LinearLayout lnrJobs;
    private ImageView btnChangeStatus;

    public AdminSelectClientViewHolder(View view) {
        super(view);
        aClientName = (TextView) view.findViewById(R.id.name_id);
        aClientMobile = (TextView) view.findViewById(R.id.amodel);
        aClientAddress = (TextView) view.findViewById(R.id.adetails);
        cardView = (CardView) view.findViewById(R.id.select_client_cardview);

    }

    public void onBind(CustomerData.CustomerInfo customerInfo, View.OnClickListener listener) {
        aClientName.setText(customerInfo.CustomerName);
        aClientMobile.setText(customerInfo.mobile1);
        aClientAddress.setText(customerInfo.Address);
        // Each bind overwrites the tag, so a recycled card reports the client it now shows rather
        // than the one before.
        cardView.setTag(customerInfo);
        cardView.setOnClickListener(listener);
    }
}
