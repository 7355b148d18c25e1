/*
 * Holds the views of one in-progress job row and fills them from an AdminJobData.Jobs item. The
 * constructor looks up the views once. onBind, called for each position by
 * JobAdminListInProgressAdapter, sets the texts and gives btnChangeStatus the shared click
 * listener, with the job as its tag. Any exception while binding is caught and printed, so a row
 * that fails keeps whatever its remaining views showed before.
 */
package com.welletec.ui.admin.adapter.inprogress;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.model.AdminJobData;

public class JobAdminInProgressViewHolder extends RecyclerView.ViewHolder {

    private  TextView lblJobName;
    private TextView lblAssignDate;
    private TextView lblStatus;
    private TextView lblEmpName;
    private  TextView lblType;
    private TextView lblWarrrantystatus;
    private  TextView lblJobdetail;
    private ImageView btnChangeStatus;
    private LinearLayout lnrJobs;
    private Button btnViewDetails;
    private TextView lblCommitedDate;

    /**
     * The views are looked up once for each holder. btnViewDetails and lblCommitedDate are not
     * looked up here.
     */
    public JobAdminInProgressViewHolder(View itemView) {
        super(itemView);
        lblJobName= (TextView)itemView.findViewById(R.id.lblJobName);
        lblAssignDate= (TextView)itemView.findViewById(R.id.lblAssignedDate);
        lblStatus= (TextView)itemView.findViewById(R.id.lblStatus);
        lblEmpName= (TextView)itemView.findViewById(R.id.lblEmpName);
        lblWarrrantystatus= (TextView)itemView.findViewById(R.id.WStatus);
        lblJobdetail=(TextView)itemView.findViewById(R.id.jobdetail);
        lblType= (TextView)itemView.findViewById(R.id.lblType);
        lnrJobs=(LinearLayout)itemView.findViewById(R.id.lnrJob);
        btnChangeStatus = (ImageView) itemView.findViewById(R.id.btnChangeStatus);
    }

    /**
     * If a view lookup returned null, the first call on it throws. The catch stops binding at that
     * point, so later fields and the button listener stay as they were.
     */
    public void onBind(AdminJobData.Jobs jobInfo, View.OnClickListener listener) {
        try {

            lblJobName.setText(jobInfo.Complaint);
            lblAssignDate.setText(jobInfo.JobDate);
            lblWarrrantystatus.setText(jobInfo.WarrantyStatus);
            lblJobdetail.setText(jobInfo.Jobdetail);
            lblEmpName.setText(jobInfo.AttendedBy);
            // lblStatus shows machine details, whatever its name says.
            lblStatus.setText(jobInfo.MachineDetails);
            // Both fields are joined with a comma; a job with no area shows the customer alone.
            lblType.setText(jobInfo.CustomerDetail + (jobInfo.Area != null ? ","+jobInfo.Area : ""));//in progress jobs

            // Made visible on every bind, so a recycled row always shows the button.
            btnChangeStatus.setVisibility(View.VISIBLE);
            // The tag lets the shared listener know which job the tapped row belongs to.
            btnChangeStatus.setTag(jobInfo);
            btnChangeStatus.setOnClickListener(listener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
