/*
 * Lists technician jobs as a mix of header rows and job rows in one RecyclerView. getItemViewType
 * decides by AttendedBy: a row where it is null or empty becomes a header that shows its header
 * field through HeaderViewHolder. Any other row is a job drawn by JobTechViewHolder with the
 * shared click listener. refreshItem swaps the whole list and redraws it.
 */
package com.welletec.ui.joblist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welletec.R;
import com.welletec.model.JobListTech;

import java.util.List;

public class JobTechListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;
    private List<JobListTech.Jobs> jobInfoList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    private StatusChangeListner listner;
    private int[] status;

    public JobTechListAdapter(Context context, List<JobListTech.Jobs> jobInfoList, View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return jobInfoList != null ? jobInfoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView only calls this for positions below getItemCount, so a null list never
        // reaches this get.
        return TextUtils.isEmpty(jobInfoList.get(position).AttendedBy) ? VIEW_HEADER : VIEW_JOBS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses by the holder's class, which onCreateViewHolder picked from the view type.
        if (holder instanceof JobTechViewHolder) {
            ((JobTechViewHolder) holder).onBind(jobInfoList.get(position), listener);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).onBind(jobInfoList.get(position).header);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_HEADER) {
            View view = inflater.inflate(R.layout.view_holder_header, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = inflater.inflate(R.layout.view_holder_job_tech_list, parent, false);
        return new JobTechViewHolder(view);
    }

    public void refreshItem(List<JobListTech.Jobs> jobInfoList) {
        this.jobInfoList = jobInfoList;
        notifyDataSetChanged();
    }

    /**
     * The constructor does not set this listener, so callers register it separately through this
     * setter.
     */
    public void setStatusChangeListner(StatusChangeListner listner) {
        this.listner = listner;
    }

    public interface StatusChangeListner {
        void statusChanged();
    }

}
