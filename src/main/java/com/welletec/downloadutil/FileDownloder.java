package com.welletec.downloadutil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Streams a URL's response body into a file. Every failure is logged and swallowed.
 */
public class FileDownloder {
    private static final int MEGABYTE = 1024 * 1024;

    /**
     * filePath is the URL to fetch. folder1 is the target file, which is truncated and rewritten.
     */
    public static void downloadFile(String filePath, File folder1) {
        try {
            URL url = new URL(filePath);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(folder1);

            // 1024 * 1024 = 1,048,576 bytes per read.
            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;
            // Ends when read returns -1 at the end of the stream.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);

            }
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }
    }


}
