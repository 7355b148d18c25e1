/*
 * Holds the views of one open-job row and fills them from an AdminJobData.Jobs item. The
 * constructor looks up each view once. onBind copies the job's fields into the labels and picks
 * one of two layouts, depending on whether someone has attended the job. It also tags the status
 * button with the job, so one click listener shared by all rows can tell which job was tapped.
 */
package com.welletec.ui.admin.adapter.open;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.R;
import com.welletec.model.AdminJobData;

public class JobAdminOpenListViewHolder extends RecyclerView.ViewHolder {

    private TextView lblJobName, lblType, lblEmpName, lblStatus, lblAssignDate, lblWarrrantystatus, lblJobdetail, lblCommitedDate,lblAssignDate1,lblCommitedDate1;
    private LinearLayout lnrJobs,reopenlayout,reopenlayout1;
    private Button btnViewDetails;
    private ImageView btnChangeStatus;

    public JobAdminOpenListViewHolder(View itemView) {
        super(itemView);
        // Lookups happen once per holder, so repeated binds of a recycled row reuse these
        // references.
        lblJobName = (TextView) itemView.findViewById(R.id.lblJobName);
        lblAssignDate = (TextView) itemView.findViewById(R.id.lblAssignedDate);
        lblStatus = (TextView) itemView.findViewById(R.id.lblStatus);
        lblEmpName = (TextView) itemView.findViewById(R.id.lblEmpName);
        lblWarrrantystatus = (TextView) itemView.findViewById(R.id.WStatus);
        lblJobdetail = (TextView) itemView.findViewById(R.id.jobdetail);
        lblType = (TextView) itemView.findViewById(R.id.lblType);

        lnrJobs = (LinearLayout) itemView.findViewById(R.id.lnrJob);
        reopenlayout = (LinearLayout) itemView.findViewById(R.id.reopenlayout);

        btnChangeStatus = (ImageView) itemView.findViewById(R.id.btnChangeStatus);
        btnViewDetails = (Button) itemView.findViewById(R.id.btnViewDetails);

        lblAssignDate1 = (TextView) itemView.findViewById(R.id.lblAssignedDate1);
        lblCommitedDate1 = (TextView) itemView.findViewById(R.id.lblCommitedOn1);
        reopenlayout1 = (LinearLayout) itemView.findViewById(R.id.reopenlayout1);
    }

    public void onBind(final AdminJobData.Jobs jobs, View.OnClickListener listener) {
        try {
            // lblStatus receives the machine details and lblType the customer detail, as assigned
            // below.
            lblJobName.setText(jobs.Complaint);
            lblAssignDate.setText(jobs.JobDate);
            lblStatus.setText(jobs.MachineDetails);
            lblType.setText(jobs.CustomerDetail);

            lblWarrrantystatus.setText(jobs.WarrantyStatus);
            lblJobdetail.setText(jobs.Jobdetail);


            // A non-null, non-empty AttendedBy shows reopenlayout with the name; anything else
            // shows reopenlayout1 with the job date.
            if (jobs.AttendedBy != null && !jobs.AttendedBy.equals("")) {
                // Both layouts get an explicit visibility on every bind, because holders are
                // recycled and would otherwise keep the state left by the previous job.
                reopenlayout.setVisibility(View.VISIBLE);
                reopenlayout1.setVisibility(View.GONE);
                lblEmpName.setText(jobs.AttendedBy);
            }
            else
            {
                reopenlayout.setVisibility(View.GONE);
                reopenlayout1.setVisibility(View.VISIBLE);
                lblAssignDate1.setText(jobs.JobDate);
            }

            // The listener reads the job back from the button's tag, since one listener serves
            // every row.
            btnChangeStatus.setTag(jobs);
            btnChangeStatus.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
