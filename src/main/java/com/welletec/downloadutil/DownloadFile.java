/*
 * Fetches a job's invoice into a CRM folder on external storage in the background, then offers to
 * open it as a PDF. The progress dialog built in the constructor is shown in onPreExecute and
 * dismissed in onPostExecute. doInBackground sets filePath, url and downloaded on a worker thread.
 * onPostExecute and the button in view read them afterwards on the UI thread, so view relies on
 * doInBackground having run first.
 */
package com.welletec.downloadutil;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.welletec.R;

import java.io.File;
import java.io.IOException;

public class DownloadFile extends AsyncTask<String, Void, Void> {
    ProgressDialog progressDialog;
    String filePath, jobId, url;
    Context context;
    /**
     * Set from downloadFile's result; onPostExecute uses it to choose between the success dialog
     * and the failure toast.
     */
    boolean downloaded;

    public DownloadFile(String jobId, Context context) {
        this.jobId = jobId;
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.setMessage("Downloading Report");
        this.progressDialog.show();
    }

    @Override
    protected Void doInBackground(String... strings) {
        // The file is named by jobId alone, with no extension, and the strings passed to execute
        // are not used.
        String filename = jobId;

        String extStorageDirectory = Environment.getExternalStorageDirectory()
                .toString();
        File folder = new File(extStorageDirectory, "CRM");
        if (!folder.exists()) {
            // If the folder can't be made, both createNewFile and the download fail, and
            // downloaded ends false.
            folder.mkdirs();
        }

        filePath = folder.getPath() + "/" + filename;

        // For jobId 42 the URL is the base plus Services.aspx?MethodName=ViewInvoice&JobId=42. The
        // base comes from the welletec.invoiceUrl system property, or from the built-in default
        // when that property is not set.
        url = System.getProperty("welletec.invoiceUrl", "http://demo.invoices.example/")
                + "Services.aspx?MethodName=ViewInvoice&JobId=" + jobId;

        File file = new File(filePath);


        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //Download the file
        downloaded = FileDownloder.downloadFile(url, file);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressDialog.dismiss();
        // Offers the file only when FileDownloder wrote the whole invoice.
        if (downloaded) {
            view();
        } else {
            Toast.makeText(context, "Could not able to download invoice, please try after some time.", Toast.LENGTH_LONG).show();
        }
    }

    private void view() {

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Dark);

        alertDialogBuilder.setMessage("Downloading invoice completed.");
        alertDialogBuilder.setTitle("Success");

        alertDialogBuilder.setPositiveButton("Open PDF Invoice", (dialog, which) -> {
            // The type is set explicitly because the file name has no extension to infer it from.
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.cancel();
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
