/*
 * Reads the job id from the launching intent's jobId extra, using an empty string when there are
 * no extras, and runs a DownloadFile task for it with this activity.
 */
package com.welletec.ui.invoice;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welletec.R;
import com.welletec.downloadutil.DownloadFile;
import com.welletec.ui.BaseAppcompatActivty;

public class ViewInvoiceActivity extends BaseAppcompatActivty {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_invoice);
        Bundle extras = getIntent().getExtras();
        String jobId = "";
        if(extras!=null){
            jobId = extras.getString("jobId");
        }
        new DownloadFile(jobId, this).execute();
    }
}
