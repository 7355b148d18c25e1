/*
 * Fills one row of the general job list from a JobList.JobInfo. It gives the job to the
 * view-details icon as its tag, so the click listener can read which job was tapped.
 */
package com.welletec.ui.joblist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.model.JobList;

public class JobViewHolder extends RecyclerView.ViewHolder {
    private TextView lblJobName;
    private TextView lblAssignDate;
    private TextView lblStatus;
    private TextView lblEmpName;
    private TextView lblType;
    private ImageView btnViewDetails;

    public JobViewHolder(View itemView) {
        super(itemView);
        lblJobName = (TextView) itemView.findViewById(R.id.lblJobName);
        lblAssignDate = (TextView) itemView.findViewById(R.id.lblAssignedDate);
        lblStatus = (TextView) itemView.findViewById(R.id.lblStatus);
        lblEmpName = (TextView) itemView.findViewById(R.id.lblEmpName);
        lblType = (TextView) itemView.findViewById(R.id.lblType);
        btnViewDetails = (ImageView) itemView.findViewById(R.id.btnViewDetails);
    }

    public void onBind(JobList.JobInfo jobInfo, View.OnClickListener listener) {
        // A null job leaves every view unchanged, so a recycled row keeps whatever it showed
        // before.
        if (jobInfo != null) {
            lblJobName.setText(jobInfo.Complaint);
            lblAssignDate.setText(jobInfo.Job_Date);
            lblStatus.setText(jobInfo.Status);
            lblType.setText(jobInfo.Type);
            btnViewDetails.setOnClickListener(listener);
            btnViewDetails.setTag(jobInfo);
        }
    }
}
