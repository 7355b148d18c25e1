/*
 * Fills one row of the technician job list from a JobListTech.Jobs, including the warranty status
 * and job detail text, and wires up its change-status icon. The icon's tag is the job itself, so
 * the click listener passed in can read the job back with getTag;
 * TechnicianJobListInProgressFragment casts that tag to JobListTech.Jobs.
 */
package com.welletec.ui.joblist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.model.JobListTech;

public class JobTechViewHolder extends RecyclerView.ViewHolder {
    private TextView lblJobName;
    private TextView lblAssignDate;
    private TextView lblStatus;
    private TextView lblEmpName;
    private TextView lblType;
    private LinearLayout lnrJobs;
    private TextView lblCommitedDate;
    private ImageView btnChangeStatus;
    private TextView lblAllocatedto;
    private Button btnViewDetails;
    private TextView lblWarrentyStatus;
    private TextView lblJobDetail;

    public JobTechViewHolder(View itemView) {
        super(itemView);
        // Every view is looked up once here, so onBind makes no findViewById calls when rows are
        // recycled.
        lblJobName = (TextView) itemView.findViewById(R.id.lblJobName);
        lblAssignDate = (TextView) itemView.findViewById(R.id.lblAssignedDate);
        lblStatus = (TextView) itemView.findViewById(R.id.lblStatus);
        lblEmpName = (TextView) itemView.findViewById(R.id.lblEmpName);
        lblType = (TextView) itemView.findViewById(R.id.lblType);
        lnrJobs = (LinearLayout) itemView.findViewById(R.id.lnrJob);
        lblWarrentyStatus = (TextView) itemView.findViewById(R.id.WStatus);
        lblJobDetail = (TextView) itemView.findViewById(R.id.jobdetail);
        btnChangeStatus = (ImageView) itemView.findViewById(R.id.btnChangeStatus);

    }

    public void onBind(JobListTech.Jobs jobInfo, View.OnClickListener listener) {
        lblJobName.setText(jobInfo.Complaint);
        lblAssignDate.setText(jobInfo.JobDate);
        lblStatus.setText(jobInfo.MachineDetails);
        lblEmpName.setText(jobInfo.AttendedBy);
        lblType.setText(jobInfo.CustomerDetail);
        lblWarrentyStatus.setText(jobInfo.WarrantyStatus);
        lblJobDetail.setText(jobInfo.Jobdetail);
        // Hidden for job type 3 (completed) only, so allocated jobs (type 1) can be updated.
        btnChangeStatus.setVisibility(jobInfo.job_type == 3 ? View.GONE : View.VISIBLE);
        // The tag and listener are set again on every bind, because a recycled holder would
        // otherwise keep the previous job.
        btnChangeStatus.setTag(jobInfo);
        btnChangeStatus.setOnClickListener(listener);
    }
}
