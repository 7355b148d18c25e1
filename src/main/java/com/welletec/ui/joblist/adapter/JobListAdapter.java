/*
 * Shows a flat list of JobList.JobInfo rows, each drawn by a JobViewHolder from
 * view_holder_job_list and given the same click listener. The adapter holds the list by reference,
 * and refreshItem swaps it and redraws every row.
 */
package com.welletec.ui.joblist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welletec.R;
import com.welletec.model.JobList;

import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter<JobViewHolder> {
    private List<JobList.JobInfo> jobInfoList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;

    public JobListAdapter(Context context, List<JobList.JobInfo> jobInfoList, View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before any data arrives.
        return jobInfoList != null ? jobInfoList.size() : 0;
    }

    @Override
    public void onBindViewHolder(JobViewHolder holder, int position) {
        holder.onBind(jobInfoList.get(position), listener);
    }

    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_holder_job_list, parent, false);
        return new JobViewHolder(view);
    }

    public void refreshItem(List<JobList.JobInfo> jobInfoList) {
        this.jobInfoList = jobInfoList;
        // Redraws everything without per-item change events, so the rows do not animate.
        notifyDataSetChanged();
    }
}
