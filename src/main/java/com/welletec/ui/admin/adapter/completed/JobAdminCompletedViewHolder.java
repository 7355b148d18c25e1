/*
 * Holds the views of one completed-job row and fills them from a CompletedJobs item. The
 * constructor looks up the views once. onBind, called by JobAdminCompletedListAdapter for each
 * position, sets the texts and shows the report row only when there is a report number. It also
 * gives both buttons the shared click listener, with the job as tag, so the listener can tell
 * which job was tapped.
 */
package com.welletec.ui.admin.adapter.completed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.model.AdminCompletedJobData;

public class JobAdminCompletedViewHolder extends RecyclerView.ViewHolder {

    private  TextView lblJobName;
    private  TextView lblCompletedDate;
    private TextView lblAssignDate;
    private TextView lblStatus;
    private TextView lblEmpName;
    private  TextView lblType;
    private  TextView lblReportNumber;
    private ImageView btnViewDetails;
    private ImageView btnChangeStatus;
    private LinearLayout lnrJobs;
    private LinearLayout Reportlayout;

    public JobAdminCompletedViewHolder(View itemView) {
        super(itemView);
        // Each lookup runs once per holder, and the holder is reused for many rows.
        // lblCompletedDate is taken from the view with id lblCommitedOn.
        lblJobName= (TextView)itemView.findViewById(R.id.lblJobName);
        lblAssignDate= (TextView)itemView.findViewById(R.id.lblAssignedDate);
        lblStatus= (TextView)itemView.findViewById(R.id.lblStatus);
        lblEmpName= (TextView)itemView.findViewById(R.id.lblEmpName);
        lblType= (TextView)itemView.findViewById(R.id.lblType);
        lnrJobs=(LinearLayout)itemView.findViewById(R.id.lnrJob);
        lblReportNumber=(TextView)itemView.findViewById(R.id.lblReportNumber);
        Reportlayout=(LinearLayout)itemView.findViewById(R.id.Reportlayout);
        lblCompletedDate=(TextView)itemView.findViewById(R.id.lblCommitedOn);
        btnChangeStatus = (ImageView) itemView.findViewById(R.id.btnChangeStatus);
        btnViewDetails = (ImageView) itemView.findViewById(R.id.btnViewDetails);
    }

    /**
     * Called each time the holder is recycled for a new position, so every view that can change is
     * set again here.
     */
    public void onBind(AdminCompletedJobData.CompletedJobs jobInfo, View.OnClickListener listener) {


        // The fields go by what they hold, not by their label names: lblStatus gets MachineDetails
        // and lblType gets CustomerDetail.
        lblJobName.setText(jobInfo.Complaint);
        lblAssignDate.setText(jobInfo.JobDate);
        lblStatus.setText(jobInfo.MachineDetails);
        lblEmpName.setText(jobInfo.AttendedBy);
        lblType.setText(jobInfo.CustomerDetail);
        lblCompletedDate.setText(jobInfo.UpdatedOn);

        // Both branches set visibility. Without the GONE branch, a recycled row with no report
        // number could keep the layout shown for an earlier job.
        if(jobInfo.ReportNumber!=null&&!jobInfo.ReportNumber.equals("")){
            Reportlayout.setVisibility(View.VISIBLE);
            lblReportNumber.setText(jobInfo.ReportNumber);

        }
        else {
            // An empty string counts as having no report number, the same as null.
            Reportlayout.setVisibility(View.GONE);
        }

        // Set on every bind for the same recycling reason.
        btnViewDetails.setVisibility(View.VISIBLE);

        // One listener serves both buttons. It can tell them apart by the view's id and get the
        // job from the view's tag.
        btnViewDetails.setOnClickListener(listener);
        btnViewDetails.setTag(jobInfo);

        btnChangeStatus.setTag(jobInfo);
        btnChangeStatus.setOnClickListener(listener);

     }
}
