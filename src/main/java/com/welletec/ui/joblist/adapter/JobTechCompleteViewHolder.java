/*
 * Fills one completed-job row from a JobListTech.Jobs and uses job_type to decide which of its two
 * action icons appear. Both icons carry the job as their tag and share one click listener, so the
 * listener tells them apart by view id and reads the job back with getTag.
 */
package com.welletec.ui.joblist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.model.JobListTech;

public class JobTechCompleteViewHolder extends RecyclerView.ViewHolder {
    private TextView lblJobName;
    private TextView lblAssignDate;
    private TextView lblStatus;
    private TextView lblEmpName;
    private TextView lblType;
    private LinearLayout lnrJobs;
    private TextView lblCommitedDate;
    private ImageView btnChangeStatus;
    private TextView lblAllocatedto;
    private TextView lblReportNumber;
    private LinearLayout Reportlayout;
    private ImageView btnViewDetails;

    public JobTechCompleteViewHolder(View itemView) {
        super(itemView);
        lblJobName = (TextView) itemView.findViewById(R.id.lblJobName);
        lblAssignDate = (TextView) itemView.findViewById(R.id.lblAssignedDate);
        lblStatus = (TextView) itemView.findViewById(R.id.lblStatus);
        lblEmpName = (TextView) itemView.findViewById(R.id.lblEmpName);
        lblType = (TextView) itemView.findViewById(R.id.lblType);
        lnrJobs = (LinearLayout) itemView.findViewById(R.id.lnrJob);
        lblCommitedDate = (TextView) itemView.findViewById(R.id.lblCommitedOn);
        btnChangeStatus = (ImageView) itemView.findViewById(R.id.btnChangeStatus);
        btnViewDetails=(ImageView)itemView.findViewById(R.id.btnViewDetails);
        lblReportNumber=(TextView)itemView.findViewById(R.id.lblReportNumber);
        Reportlayout=(LinearLayout)itemView.findViewById(R.id.Reportlayout);

    }

    public void onBind(JobListTech.Jobs jobInfo, View.OnClickListener listener) {
       lblJobName.setText(jobInfo.Complaint);
        lblAssignDate.setText(jobInfo.JobDate);
       lblStatus.setText(jobInfo.MachineDetails);
       lblEmpName.setText(jobInfo.AttendedBy);
      lblType.setText(jobInfo.CustomerDetail);
       lblCommitedDate.setText(jobInfo.UpdatedOn);
        // The report block appears only when ReportNumber is non-null and non-empty; otherwise
        // GONE removes it from the layout.
        if(jobInfo.ReportNumber!=null && !jobInfo.ReportNumber.equals("")) {
            Reportlayout.setVisibility(View.VISIBLE);
            lblReportNumber.setText(jobInfo.ReportNumber);
        }
        else {
            Reportlayout.setVisibility(View.GONE);
        }
        // By job_type: 1 hides both icons, 2 shows only change-status, 3 shows only view-details,
        // and any other value shows both.
        btnChangeStatus.setVisibility(jobInfo.job_type == 1 || jobInfo.job_type == 3 ? View.GONE : View.VISIBLE);
        btnViewDetails.setVisibility(jobInfo.job_type == 1 || jobInfo.job_type == 2 ? View.GONE : View.VISIBLE);
        btnViewDetails.setOnClickListener(listener);
        btnViewDetails.setTag(jobInfo);
        btnChangeStatus.setTag(jobInfo);
        btnChangeStatus.setOnClickListener(listener);
    }
}
