/*
 * Lists completed technician jobs, mixing header rows and job rows in the same way as
 * JobTechListAdapter. Job rows are drawn by JobTechCompleteViewHolder from the
 * view_holder_job_tech_complist layout. A row whose AttendedBy is null or empty becomes a header
 * that shows its header field. The click listener given to the constructor goes to every job row,
 * and refreshItem swaps the list and redraws it all.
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

public class JoblistCompltedadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;
    private List<JobListTech.Jobs> jobInfoList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    private StatusChangeListner listner;
    private int[] status;

    public JoblistCompltedadapter(Context context, List<JobListTech.Jobs> jobInfoList, View.OnClickListener listener) {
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
        // The two view type values must differ, because onCreateViewHolder chooses the holder from
        // them alone.
        return TextUtils.isEmpty(jobInfoList.get(position).AttendedBy) ? VIEW_HEADER : VIEW_JOBS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof JobTechCompleteViewHolder) {
            ((JobTechCompleteViewHolder) holder).onBind(jobInfoList.get(position), listener);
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
        View view = inflater.inflate(R.layout.view_holder_job_tech_complist, parent, false);
        return new JobTechCompleteViewHolder(view);
    }

    public void refreshItem(List<JobListTech.Jobs> jobInfoList) {
        this.jobInfoList = jobInfoList;
        notifyDataSetChanged();
    }

    public void setStatusChangeListner(StatusChangeListner listner) {
        this.listner = listner;
    }

    /**
     * This nested interface is separate from JobTechListAdapter.StatusChangeListner, so
     * implementing one does not satisfy the other.
     */
    public interface StatusChangeListner {
        void statusChanged();
    }
}
