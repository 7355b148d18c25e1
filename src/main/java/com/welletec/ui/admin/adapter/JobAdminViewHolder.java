/*
 * Holds one admin job row and fills it from a Jobs record: complaint, job date, machine details,
 * attended-by name, customer detail and committed date. The status button gets the job as its tag
 * along with the adapter's click listener, so the handler reads the job from the tapped view.
 */
package com.welletec.ui.admin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.model.AdminJobData;

public class JobAdminViewHolder extends RecyclerView.ViewHolder {
    private TextView lblJobName, lblAssignDate, lblStatus,lblAllocatedto, lblEmpName, lblType, lblCommitedDate;
    private LinearLayout lnrJobs;
    private ImageView btnChangeStatus;
    private Button btnViewDetails;

    public JobAdminViewHolder(View view) {
        super(view);
        lblJobName = (TextView) view.findViewById(R.id.lblJobName);
        lblAssignDate = (TextView) view.findViewById(R.id.lblAssignedDate);
        lblStatus = (TextView) view.findViewById(R.id.lblStatus);
        lblEmpName = (TextView) view.findViewById(R.id.lblEmpName);
        lblType = (TextView) view.findViewById(R.id.lblType);
        lnrJobs = (LinearLayout) view.findViewById(R.id.lnrJob);
        lblCommitedDate = (TextView) view.findViewById(R.id.lblCommitedOn);
        btnChangeStatus = (ImageView) view.findViewById(R.id.btnChangeStatus);

    }

    public void onBind(AdminJobData.Jobs jobInfo, View.OnClickListener listener) {
        lblJobName.setText(jobInfo.Complaint);
        lblAssignDate.setText(jobInfo.JobDate);
        // Machine details go in the lblStatus view and the customer detail goes in lblType,
        // whatever the view names suggest.
        lblStatus.setText(jobInfo.MachineDetails);
        lblEmpName.setText(jobInfo.AttendedBy);
        lblType.setText(jobInfo.CustomerDetail);
        lblCommitedDate.setText(jobInfo.CommittedOn);
        // The tag is rewritten on each bind, so a recycled row reports the job it now shows.
        btnChangeStatus.setTag(jobInfo);
        btnChangeStatus.setOnClickListener(listener);

    }
}
