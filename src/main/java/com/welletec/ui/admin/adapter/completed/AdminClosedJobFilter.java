/*
 * Filters the completed-job list by a search string for JobAdminCompletedListAdapter.
 * performFiltering builds a new list of the jobs whose customer detail or report number contains
 * the text, ignoring case. publishResults then puts that list into the adapter's jobInfoList and
 * refreshes the rows. With a null or empty search, the list given at construction is published as
 * it is. Android's Filter runs performFiltering on a worker thread and publishResults on the UI
 * thread.
 */
package com.welletec.ui.admin.adapter.completed;

import android.widget.Filter;

import com.welletec.model.AdminCompletedJobData;

import java.util.ArrayList;

public class AdminClosedJobFilter extends Filter {
    /**
     * Kept so publishResults can hand its results to this adapter.
     */
    JobAdminCompletedListAdapter adapter;
    /**
     * The source list that is searched. It is read here but never changed.
     */
    ArrayList<AdminCompletedJobData.CompletedJobs> jobs;

    public AdminClosedJobFilter(ArrayList<AdminCompletedJobData.CompletedJobs> FilterList, JobAdminCompletedListAdapter adapter) {
        this.adapter = adapter;
        this.jobs = FilterList;
    }

    /**
     * Only reads jobs and builds a fresh list, so the adapter is changed later, in publishResults.
     * Example: the search "ab12" becomes "AB12", which is found in the report number "rx-ab123"
     * once that is upper-cased to "RX-AB123".
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        FilterResults results = new FilterResults();
        if (constraint != null && constraint.length() > 0) {

            //CHANGE TO UPPER
            String searchFilter = constraint.toString().toUpperCase();
            ArrayList<AdminCompletedJobData.CompletedJobs> filteredJobs = new ArrayList<>();

            // An exception stops the scan early. Jobs matched before it are still published. A
            // missing customer detail or report number (a header item has neither) matches nothing.
            try {
                for (int i = 0; i < jobs.size(); i++) {

                    if ((jobs.get(i).CustomerDetail != null && jobs.get(i).CustomerDetail.toUpperCase().contains(searchFilter)) || (jobs.get(i).ReportNumber != null && jobs.get(i).ReportNumber.toUpperCase().contains(searchFilter))) {
                        filteredJobs.add(jobs.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The count is the list size, so a search with no match publishes an empty list and
            // the adapter shows no rows.
            results.count = filteredJobs.size();
            results.values = filteredJobs;

            //IF CONSTRAINT IS EMPTY RETURN THE ORIGINAL VALUES
        } else {
            results.count = jobs.size();
            results.values = jobs;

        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // Swaps the reference. For an empty search this is the source list itself, the same object
        // as the adapter's filterList.
        adapter.jobInfoList = (ArrayList<AdminCompletedJobData.CompletedJobs>) results.values;
        adapter.notifyDataSetChanged();
    }


}
