/*
 * Holds one help request row, showing its phone number and creation date. Its close button passes
 * clicks to the given listener and carries the Detail as its tag, so the handler knows which
 * request to act on.
 */
package com.welletec.ui.admin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.model.HelpRequestList;

public class JobRequestViewHolder extends RecyclerView.ViewHolder {
    TextView phoneText, dateText;
    ImageView closeButton;

    public JobRequestViewHolder(View view) {
        super(view);
        phoneText = (TextView) view.findViewById(R.id.id_PhoneNum);
        dateText = (TextView) view.findViewById(R.id.id_date);
        closeButton = (ImageView) view.findViewById(R.id.closereq);
    }

    public void onBind(HelpRequestList.Detail detail, View.OnClickListener listener) {
        phoneText.setText(detail.phoneNumber);
        dateText.setText(detail.dateCreated);
        closeButton.setOnClickListener(listener);
        closeButton.setTag(detail);
    }
}
