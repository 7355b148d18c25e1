/*
 * Shows in-progress jobs in a RecyclerView, with header rows and job rows in one list, and
 * searches them through AdminJobInProgressFilter. Items with a non-empty header string get a
 * HeaderViewHolder. All others are inflated from the technician job layout and bound by
 * JobAdminInProgressViewHolder with the click listener given at construction. jobInfoList is what
 * the rows show, and filterList is the list handed to the filter. refreshItem sets both to a new
 * list and discards the cached filter, so the next search uses the new list.
 */
package com.welletec.ui.admin.adapter.inprogress;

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
import com.welletec.ui.admin.AdminJobInProgressFilter;
import com.welletec.ui.joblist.adapter.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JobAdminListInProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements Filterable {

    /**
     * Public, so other classes can replace the list that is shown. Count, view type and bind calls
     * read it each time they run.
     */
    public List<AdminJobData.Jobs> jobInfoList;
    /**
     * The list AdminJobInProgressFilter searches: the constructor's, or the one refreshItem gives.
     */
    public List<AdminJobData.Jobs> filterList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    private int[] status;

    /**
     * onCreateViewHolder checks only VIEW_HEADER. Any other type yields a job row.
     */
    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;
    AdminJobInProgressFilter progressFilter;
    private StatusChangeListner listner;

    public JobAdminListInProgressAdapter(Context context, List<AdminJobData.Jobs> jobList, View.OnClickListener listener) {
        this.jobInfoList = jobList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        filterList=jobList;
     }

    @Override
    public Filter getFilter() {
        // Cached after the first call, so every search reuses one filter until refreshItem clears
        // it.
        if (progressFilter == null) {
            // Built over filterList, until refreshItem gives a new list. The cast throws
            // ClassCastException unless that list is an ArrayList.
            progressFilter = new AdminJobInProgressFilter((ArrayList<AdminJobData.Jobs>) filterList, this);
        }
         return progressFilter;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return jobInfoList != null ? jobInfoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty header means a job row, so a header item must carry its text in header.
        String header = jobInfoList.get(position).header;
        if (!TextUtils.isEmpty(header))
            return VIEW_HEADER;
        else return VIEW_JOBS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this position's view type, so each branch binds the matching
        // kind of item.
        if (holder instanceof JobAdminInProgressViewHolder) {
            ((JobAdminInProgressViewHolder) holder).onBind(jobInfoList.get(position), listener);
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
        // Job rows use the technician job layout, whose ids JobAdminInProgressViewHolder looks up.
        View view = inflater.inflate(R.layout.view_holder_job_tech_list, parent, false);
        return new JobAdminInProgressViewHolder(view);
    }
    /**
     * Replaces the displayed list and the list searched; the filter is built again over it at its
     * next use.
     */
    public void refreshItem(List<AdminJobData.Jobs> arrayList){
        this.jobInfoList=arrayList;
        filterList=arrayList;
        progressFilter=null;
        notifyDataSetChanged();
    }
    public void setStatusChangeListner(StatusChangeListner listner){
        this.listner=listner;
    }
    /**
     * Unlike the completed-job adapter's interface, this one extends View.OnClickListener, so an
     * implementation must provide onClick as well as statusChanged.
     */
    public interface StatusChangeListner extends View.OnClickListener{
          public void statusChanged();
    }



}
