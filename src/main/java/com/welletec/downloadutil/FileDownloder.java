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
 * Streams a URL's response body into a file. Every failure, an error status included, is logged
 * and reported by the result.
 */
public class FileDownloder {
    private static final int MEGABYTE = 1024 * 1024;

    /**
     * fileUrl is the URL to fetch. file is the target file, which is truncated and rewritten.
     * Returns true once the whole body is written, false on any failure.
     */
    public static boolean downloadFile(String fileUrl, File file) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // Both streams and the connection are closed however the copy ends.
            try (InputStream inputStream = urlConnection.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {

                // 1024 * 1024 = 1,048,576 bytes per read.
                byte[] buffer = new byte[MEGABYTE];
                int bufferLength = 0;
                // Ends when read returns -1 at the end of the stream.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);

                }
            } finally {
                urlConnection.disconnect();
            }
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }
        return false;
    }


}
