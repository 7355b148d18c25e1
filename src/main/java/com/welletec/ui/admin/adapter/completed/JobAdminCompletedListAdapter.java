/*
 * Shows completed jobs in a RecyclerView, with section header rows and job rows in one list, and
 * supports searching through AdminClosedJobFilter. An item with a non-empty header string becomes
 * a header row bound by HeaderViewHolder. Any other item is a job row bound by
 * JobAdminCompletedViewHolder with the click listener given at construction. jobInfoList is what
 * the rows show, and the filter replaces it with its results, while filterList stays the list that
 * is searched. refreshItem resets both lists and drops the cached filter.
 */
package com.welletec.ui.admin.adapter.completed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.welletec.R;
import com.welletec.model.AdminCompletedJobData;
import com.welletec.ui.joblist.adapter.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JobAdminCompletedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements Filterable {

    /**
     * Public so AdminClosedJobFilter.publishResults can replace it. Every count, view type and
     * bind call reads it at call time.
     */
    public List<AdminCompletedJobData.CompletedJobs> jobInfoList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    private int[] status;

    /**
     * onCreateViewHolder checks only VIEW_HEADER. Any other type, VIEW_JOBS included, makes a job
     * row.
     */
    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;
    private List<AdminCompletedJobData.CompletedJobs> filterList;
    private AdminClosedJobFilter filter;
    private StatusChangeListner listner;

    public JobAdminCompletedListAdapter(Context context, List<AdminCompletedJobData.CompletedJobs> jobList, View.OnClickListener listener) {
        this.jobInfoList = jobList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Keeps the list given at construction, which the filter searches until refreshItem gives a
        // new one.
        filterList=jobList;

    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so repeated searches all run over the same source list.
        if (filter == null) {
            // Built over filterList, until refreshItem gives a new list. The cast throws
            // ClassCastException unless that list is an ArrayList.
            filter = new AdminClosedJobFilter((ArrayList<AdminCompletedJobData.CompletedJobs>) filterList, this);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return jobInfoList != null ? jobInfoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats both a null and an empty header as a job row.
        String header = jobInfoList.get(position).header;
        if (!TextUtils.isEmpty(header))
            return VIEW_HEADER;
        else return VIEW_JOBS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class was chosen in onCreateViewHolder from the view type at this same
        // position, so each branch gets the matching item kind.
        if (holder instanceof JobAdminCompletedViewHolder) {
            ((JobAdminCompletedViewHolder) holder).onBind(jobInfoList.get(position), listener);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).onBind(jobInfoList.get(position).header);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_HEADER) {
            View headerView = inflater.inflate(R.layout.view_holder_header, parent, false);
            return new HeaderViewHolder(headerView);
        }
        // Job rows use the completed-job layout, whose ids JobAdminCompletedViewHolder looks up.
        View view = inflater.inflate(R.layout.view_holder_job_admin_complist, parent, false);
        return new JobAdminCompletedViewHolder(view);
    }
    /**
     * Swaps the displayed list and the list searched; the filter is built again over it at its next
     * use.
     */
    public void refreshItem(List<AdminCompletedJobData.CompletedJobs> arrayList){
        this.jobInfoList=arrayList;
        filterList=arrayList;
        filter=null;
        notifyDataSetChanged();
    }
    public void setStatusChangeListner(StatusChangeListner listner){
        this.listner=listner;
    }
    public interface StatusChangeListner{
        public void statusChanged();
    }



}
