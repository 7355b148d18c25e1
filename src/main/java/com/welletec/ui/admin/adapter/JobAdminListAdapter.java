/*
 * Drives the admin job list in a RecyclerView. Jobs with a non-empty header are drawn as header
 * rows, and the others as job rows bound through JobAdminViewHolder. The filter from getFilter
 * searches filterList and writes its matches into the public jobInfoList, which the adapter counts
 * and draws. refreshItem swaps in new data for both lists and drops the filter so the next search
 * uses the new data. Clicks on a row's status button go to the listener passed at construction.
 */
package com.welletec.ui.admin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.welletec.R;
import com.welletec.model.AdminJobData;
import com.welletec.ui.admin.AdminJobActivityFilter;
import com.welletec.ui.joblist.adapter.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JobAdminListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Public so that the filter's publishResults can replace it directly.
     */
    public List<AdminJobData.Jobs> jobInfoList;
    private View.OnClickListener listener;
    private LayoutInflater inflater;

    private AdminJobActivityFilter filter;

    private StatusChangeListner listner;

    private List<AdminJobData.Jobs> filterList;

    private int[] status;
    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;

    public JobAdminListAdapter(Context context, List<AdminJobData.Jobs> jobInfoList, View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        // filterList keeps the constructor's list (or refreshItem's) as the search source, while
        // jobInfoList follows each filter result.
        this.filterList = jobInfoList;
    }

    /**
     * Replaces any earlier listener, so only one is kept.
     */
    public void setStatusChangeListner(StatusChangeListner listner) {
        this.listner = listner;
    }

    @Override
    public Filter getFilter() {

        // Built over filterList, again after each refreshItem. The cast requires that list to be an
        // ArrayList.
        if (filter == null) {
            filter = new AdminJobActivityFilter((ArrayList<AdminJobData.Jobs>) filterList, this);
        }

        return filter;
    }


    public int getItemCount() {
        // A null list counts as zero rows.
        return ((jobInfoList != null) ? jobInfoList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty header marks a header row, while null or "" gives a job row.
        return (!TextUtils.isEmpty(jobInfoList.get(position).header) ? VIEW_HEADER : VIEW_JOBS);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof JobAdminViewHolder) {
            JobAdminViewHolder aJobAdminViewHolder = (JobAdminViewHolder) holder;
            aJobAdminViewHolder.onBind(jobInfoList.get(position), listener);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder aHeaderViewHolder = (HeaderViewHolder) holder;
            aHeaderViewHolder.onBind(jobInfoList.get(position).header);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_HEADER) {
            View view = inflater.inflate(R.layout.view_holder_header, parent, false);
            return new HeaderViewHolder(view);
        }

        // Job rows use the tech job list layout and are bound by JobAdminViewHolder.
        View view = inflater.inflate(R.layout.view_holder_job_tech_list, parent, false);
        return new JobAdminViewHolder(view);
    }


    /**
     * Replaces the displayed list and filterList, so later searches run over the new list.
     */
    public void refreshItem(List<AdminJobData.Jobs> jobInfoList) {
        this.jobInfoList = jobInfoList;
        this.filterList = jobInfoList;
        // The old filter holds a reference to the previous list. Clearing it makes getFilter build
        // a new filter over the new list on its next use.
        filter = null;
        notifyDataSetChanged();
    }

    public interface StatusChangeListner {
        public void statusChanged();
    }
}
