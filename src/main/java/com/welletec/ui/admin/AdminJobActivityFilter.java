/*
 * Narrows the admin job list to jobs whose CustomerDetail contains the typed text, ignoring case,
 * and hands the result to the list adapter to show. performFiltering builds a new list from the
 * source list kept at construction. publishResults then swaps that list into the adapter's
 * jobInfoList and redraws.
 */
package com.welletec.ui.admin;

import android.widget.Filter;

import com.welletec.model.AdminJobData;
import com.welletec.ui.admin.adapter.JobAdminListAdapter;

import java.util.ArrayList;

public class AdminJobActivityFilter extends Filter {

    JobAdminListAdapter adapter;

    ArrayList<AdminJobData.Jobs> jobs;

    public AdminJobActivityFilter(ArrayList<AdminJobData.Jobs> jobs, JobAdminListAdapter adapter) {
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

            // A null CustomerDetail matches nothing.
            try {
                // Example: typing "ab" becomes "AB", and a job with CustomerDetail "Abc Ltd" is
                // kept because "ABC LTD" contains it.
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
            // Null or empty input returns the source list itself, bringing back every job.
            results.values = jobs;

        }
        return results;
    }


    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Android runs performFiltering on a worker thread and this method on the main thread, so
        // the adapter's list is only swapped here.
        adapter.jobInfoList = (ArrayList<AdminJobData.Jobs>) results.values;
        adapter.notifyDataSetChanged();

    }
}
