/*
 * Filters a list of open admin jobs by the text typed into a search box and hands the result back
 * to the list adapter. performFiltering runs on the Filter's worker thread and builds a new list
 * of matching jobs, or passes the whole source list through for an empty query. publishResults
 * then runs on the UI thread, puts that list into the adapter's jobInfoList and redraws. The
 * source list is the adapter's own list reference.
 */
package com.welletec.ui.admin.adapter.open;

import android.widget.Filter;

import com.welletec.model.AdminJobData;

import java.util.ArrayList;

public class AdminOpenJobFilter extends Filter {

    JobAdminOpenListAdapter adapter;
    ArrayList<AdminJobData.Jobs> jobs;

    public AdminOpenJobFilter(ArrayList<AdminJobData.Jobs> jobs, JobAdminOpenListAdapter adapter){
        this.adapter=adapter;
        this.jobs=jobs;
    }

    //FILTERING OCURS
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results=new FilterResults();

        //CHECK CONSTRAINT VALIDITY
        if(constraint != null && constraint.length() > 0)
        {
            //CHANGE TO UPPER
            String queryString=constraint.toString().toUpperCase();

            //STORE OUR FILTERED JOBS
            ArrayList<AdminJobData.Jobs> filterableJob =new ArrayList<>();
            // If an exception is thrown part way, it is printed and the jobs matched so far are
            // still returned.
            try {
                for (int i = 0; i< jobs.size(); i++)
                {
                    // Case-insensitive substring match on CustomerDetail only. A null
                    // CustomerDetail matches nothing.
                    if(jobs.get(i).CustomerDetail != null && jobs.get(i).CustomerDetail.toUpperCase().contains(queryString))
                    {
                        filterableJob.add(jobs.get(i));
                    }
                }
            }catch (Exception e){e.printStackTrace();}
            results.count=filterableJob.size();
            results.values=filterableJob;
        }else
        {
            // A null or empty query returns the same list object the filter was built with, so
            // clearing the search restores the full list.
            results.count= jobs.size();
            results.values= jobs;
        }
        return results;
    }

    //PUBLISH FILTERS
    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The cast holds because performFiltering only ever stores an ArrayList in values.
        adapter.jobInfoList = (ArrayList<AdminJobData.Jobs>) results.values;
        adapter.notifyDataSetChanged();
    }

}
