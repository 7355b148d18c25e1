/*
 * Static helpers with no state: reading a stream into text, checking network state, a
 * first-character JSON test and a modal OK alert.
 */
package com.welletec.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welletec.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Helper {
    public static String fromStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        // Each line read gets CRLF appended, e.g. "a\nb" becomes "a\r\nb\r\n", so any non-empty
        // result ends with CRLF.
        String newLine = "\r\n";
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                out.append(line);
                out.append(newLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    public static boolean isConnected(Context context) {
        // Starts true, so if any call below throws, the method reports connected.
        boolean connected = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            if (connected) {
                int nType = nInfo.getType();
                // Only mobile and Wi-Fi networks count; any other network type gives false.
                if (nType == ConnectivityManager.TYPE_MOBILE || nType == ConnectivityManager.TYPE_WIFI) {
                    connected = nInfo.isConnected();
                } else {
                    connected = false;
                }
            }
        } catch (Exception e) {
            // the result keeps its last value
        }
        return connected;

    }

    public static boolean isValidJSONFormat(String response) {
        // Looks only at the first character, so leading whitespace gives false and a null response
        // throws.
        return response.startsWith("{") || response.startsWith("[");
    }

    public static void showAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogAnimationTheme);
        builder.setMessage(message);
        // Not cancelable, so only the OK button closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }
}
