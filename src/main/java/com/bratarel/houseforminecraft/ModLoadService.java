/*
 * Downloads one file on the IntentService worker thread and streams it to disk, reporting through
 * a ResultReceiver. The caller's Intent carries the URL string and the receiver. While bytes
 * arrive, the service sends STATUS_PROCESS with a PROGRESS percentage in a bundle. It then sends
 * STATUS_OK, or STATUS_ERROR with a null bundle if any exception occurs along the way.
 */
package com.bratarel.houseforminecraft;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载服务: saves the file at URL into getPhoneSdCardMcpePath under the URL's last path segment,
 * and reports progress and the result to RECEIVER.
 */
public class ModLoadService extends IntentService {

    public static final String URL = "url";
    public static final String RECEIVER = "receiver";
    public static final String PROGRESS = "progress";
    public static final int STATUS_PROCESS = 1;
    public static final int STATUS_OK = 2;
    public static final int STATUS_ERROR = 3;

    public ModLoadService() {
        super("ModLoadService");
    }

    public static File getPhoneSdCardMcpePath(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(URL);
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        try {
            HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
            // Any answer other than 200, such as 404 for a missing file, becomes an IOException.
            // That sends it down the same STATUS_ERROR path as a network failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            // This is -1 when the server sends no length, in which case only the initial 0
            // progress is reported.
            long length = connection.getContentLengthLong();
            File dir = getPhoneSdCardMcpePath(this);
            // The mkdirs result is not checked. If the folder is still absent, the
            // FileOutputStream below throws and the service reports STATUS_ERROR.
            dir.mkdirs();
            sendProgress(receiver, 0);
            // The file takes its name from the URL's last path segment, so .../files/villa.mcworld
            // is saved as villa.mcworld. Try-with-resources closes both streams before STATUS_OK
            // goes out.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, Uri.parse(url).getLastPathSegment()))) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    total += n;
                    // Multiplying in long before dividing keeps small fractions from rounding
                    // away. For example, 4096 of 16384 bytes gives 25. One progress message is
                    // sent per buffer read.
                    if (length > 0) sendProgress(receiver, (int) (total * 100 / length));
                }
            }
            receiver.send(STATUS_OK, null);
        } catch (Exception e) {
            receiver.send(STATUS_ERROR, null);
        }
    }

    private void sendProgress(ResultReceiver receiver, int progress) {
        Bundle bundle = new Bundle();
        bundle.putInt(PROGRESS, progress);
        receiver.send(STATUS_PROCESS, bundle);
    }
}
