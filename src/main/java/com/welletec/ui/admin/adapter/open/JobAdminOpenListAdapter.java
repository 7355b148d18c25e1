/*
 * Feeds admin open-job items to a RecyclerView. An item with a non-empty header is shown as a
 * header row, and every other item as a job row. jobInfoList is what is currently displayed, and
 * AdminOpenJobFilter replaces it directly when a search publishes. filterList keeps the full list
 * that searches run over. refreshItem swaps both lists, drops the cached filter so getFilter
 * rebuilds it over the new data, and redraws.
 */
package com.welletec.ui.admin.adapter.open;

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
import com.welletec.ui.joblist.adapter.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JobAdminOpenListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    /**
     * Public because the filter's publishResults assigns to it directly.
     */
    public  List<AdminJobData.Jobs> jobInfoList;
    private List<AdminJobData.Jobs> filterList;
    private View.OnClickListener listener;
    private LayoutInflater inflater;
    private AdminOpenJobFilter filter;
    /**
     * These view type codes are returned by getItemViewType and matched again in
     * onCreateViewHolder.
     */
    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;
    private StatusChangeListner listner;
    private int[] status;

    public JobAdminOpenListAdapter(Context context, List<AdminJobData.Jobs> jobInfoList,View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        // The filter is built from this construction-time list, until refreshItem gives a new one.
        this.filterList = jobInfoList;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
        {
            // Created on first use after construction or refreshItem. The cast requires that list
            // to be an ArrayList.
            filter=new AdminOpenJobFilter((ArrayList<AdminJobData.Jobs>) filterList, this);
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
        // Example: header "Today" gives VIEW_HEADER, while a null or "" header gives VIEW_JOBS.
        return (!TextUtils.isEmpty(jobInfoList.get(position).header) ? VIEW_HEADER : VIEW_JOBS);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from the same view
        // type, so each row gets the matching bind call.
        if (holder instanceof JobAdminOpenListViewHolder)
            ((JobAdminOpenListViewHolder) holder).onBind(jobInfoList.get(position), listener);
        else if (holder instanceof HeaderViewHolder)
            ((HeaderViewHolder) holder).onBind(jobInfoList.get(position).header);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_HEADER) {
            View view = inflater.inflate(R.layout.view_holder_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_holder_job_adminopen_list, parent, false);
            return new JobAdminOpenListViewHolder(view);
        }
    }

    public void refreshItem(List<AdminJobData.Jobs> jobInfoList) {
        this.jobInfoList = jobInfoList;
        // Later searches run over the new list.
        this.filterList = jobInfoList;
        // The cached filter still points at the old list, so it is dropped here and getFilter
        // builds a new one on next use.
        filter = null;
        notifyDataSetChanged();
    }

    public void setStatusChangeListner(StatusChangeListner listner)
    {
        this.listner= listner;
    }

    /**
     * Callback for job status changes, registered through setStatusChangeListner.
     */
    public interface StatusChangeListner
    {
        public void statusChanged();
    }
}
