/*
 * Holds a header row whose inflated root view is itself the TextView, and onBind puts the given
 * header text on it.
 */
package com.welletec.ui.joblist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView lblHeader;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        lblHeader = (TextView) itemView;
    }

    public void onBind(String header) {
        lblHeader.setText(header);
    }
}
