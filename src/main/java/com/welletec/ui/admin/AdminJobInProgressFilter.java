/*
 * Filters the in-progress admin job list by customer: a job stays when its CustomerDetail contains
 * the search text, compared in upper case. Each search runs over the list given to the
 * constructor, not over the adapter's current list, so the narrowing from one search does not
 * carry into the next. Results are written into the adapter's jobInfoList and the view is redrawn.
 */
package com.welletec.ui.admin;

import android.widget.Filter;

import com.welletec.model.AdminJobData;
import com.welletec.ui.admin.adapter.inprogress.JobAdminListInProgressAdapter;

import java.util.ArrayList;

public class AdminJobInProgressFilter extends Filter {

    JobAdminListInProgressAdapter adapter;

    ArrayList<AdminJobData.Jobs> jobs;

    public AdminJobInProgressFilter(ArrayList<AdminJobData.Jobs> jobs, JobAdminListInProgressAdapter adapter) {

        this.adapter = adapter;
        this.jobs = jobs;
    }

    //FILTERING OCURS
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        //CHECK CONSTRAINT VALIDITY
        if (constraint != null && constraint.length() > 0) {

            //CHANGE TO UPPER
            constraint = constraint.toString().toUpperCase();
            //STORE OUR FILTERED JOBS
            ArrayList<AdminJobData.Jobs> filteredJobs = new ArrayList<>();

            // A job with a null CustomerDetail matches nothing.
            try {
                // If the loop throws, the jobs matched so far are kept and the caught error is
                // only printed.
                for (int i = 0; i < jobs.size(); i++) {
                    //CHECK
                    if (jobs.get(i).CustomerDetail != null && jobs.get(i).CustomerDetail.toUpperCase().contains(constraint)) {

                        filteredJobs.add(jobs.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            results.count = filteredJobs.size();
            results.values = filteredJobs;
        } else {
            results.count = jobs.size();
            // With no text, the whole source list comes back, not a copy.
            results.values = jobs;

        }
        return results;
    }


    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // results.values holds an ArrayList of jobs in both branches of performFiltering, so this
        // cast holds.
        adapter.jobInfoList = (ArrayList<AdminJobData.Jobs>) results.values;
        adapter.notifyDataSetChanged();

    }
}
