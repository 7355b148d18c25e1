/*
 * Lists help requests, one row per HelpRequestList.Detail. Each row is bound through
 * JobRequestViewHolder, with its close button wired to the listener from the constructor.
 * refreshItem replaces the list and redraws every row.
 */
package com.welletec.ui.admin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welletec.R;
import com.welletec.model.HelpRequestList;

import java.util.ArrayList;
import java.util.List;

public class JobAdminRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View.OnClickListener listener;
    private LayoutInflater inflater;
    private List<HelpRequestList.Detail> helpList;
    private StatusChangeListner listner;

    public JobAdminRequestAdapter(Context context, ArrayList<HelpRequestList.Detail> helpList, View.OnClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.helpList = helpList;
        this.listener = listener;
    }

    public void setStatusChangeListner(StatusChangeListner listner) {
        this.listner = listner;
    }

    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return helpList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is created as a JobRequestViewHolder, so this cast holds for all positions.
        JobRequestViewHolder aJobAdminViewHolder = (JobRequestViewHolder) holder;
        aJobAdminViewHolder.onBind(helpList.get(position), listener);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_request_list, parent, false);
        return new JobRequestViewHolder(view);
    }

    /**
     * Takes the new list as it is, so the caller's list becomes the one counted and drawn.
     */
    public void refreshItem(List<HelpRequestList.Detail> jobInfoList) {
        this.helpList = jobInfoList;
        notifyDataSetChanged();
    }

    /**
     * Extends OnClickListener, so an implementation must also handle clicks.
     */
    public interface StatusChangeListner extends View.OnClickListener {
        public void statusChanged();
    }
}
