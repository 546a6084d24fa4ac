/*
 * execute starts a new thread that runs download. download streams the response into a sibling
 * ".part" file and replaces the target only after the whole body is read. Every listener call is
 * posted to a main-thread Handler: progress at most once per whole percent, success with the final
 * File, and a single failure for any exception, including the input checks. The listener is read
 * when each posted message runs, so a listener set after execute still receives later events.
 */
package cn.pririlio.app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url (HTTP GET, following the api.base rewrite) into savePath on a background thread.
 * Progress, success and failure are reported on the main thread.
 */
public class DownloadFileTask {
    private static final int TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 8192;

    private final Context mContext;
    private final String mUrl;
    private final String mSavePath;
    /**
     * Bound to the main looper whatever thread creates the task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DownloadListener mListener;

    public interface DownloadListener {
        void onProgress(int progress, int total);

        void onSuccess(File path);

        void onFailure(Exception e);
    }

    public DownloadFileTask(Context context, String url, String savePath) {
        this.mContext = context;
        this.mUrl = url;
        this.mSavePath = savePath;
    }

    public void setListener(DownloadListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns at once; results arrive only through the listener.
     */
    public void execute() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = download();
                    postSuccess(file);
                } catch (Exception e) {
                    postFailure(e);
                }
            }
        }, "DownloadFileTask");
        thread.start();
    }

    private File download() throws IOException {
        if (mUrl == null || mUrl.trim().isEmpty()) {
            throw new IOException("download url is empty");
        }
        if (mSavePath == null || mSavePath.trim().isEmpty()) {
            throw new IOException("save path is empty");
        }
        File target = new File(mSavePath);
        File parent = target.getParentFile();
        // Missing parent directories are created before anything is fetched.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent.getAbsolutePath());
        }
        // Writes go to "<savePath>.part" first, for example a.apk.part next to a.apk, so the
        // target is touched only at the end.
        File part = new File(target.getAbsolutePath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(BasicService.resolveUrl(mUrl)).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // HttpURLConnection follows redirects only within the same protocol; it does not switch
        // between http and https.
        connection.setInstanceFollowRedirects(true);
        try {
            int code = connection.getResponseCode();
            // Any status outside 2xx, such as 404, fails before a file is opened.
            if (code < 200 || code >= 300) {
                throw new IOException("server error " + code);
            }
            // The length is -1 when the server sends none. It is capped to the int range for the
            // listener.
            long length = connection.getContentLengthLong();
            int total = length > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) length;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Example: with total 1,000,000 and done 8,192, percent is 0. A post
                        // happens only when the percent changes, which keeps progress events to
                        // roughly one per percent.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // Capped at total in case the body runs past the announced length.
                            postProgress((int) Math.min(done, total), total);
                        }
                    }
                }
                out.flush();
                // With no known length the loop posted nothing, so one final event reports the
                // size as both progress and total. An empty body gives 0 and 0.
                if (total <= 0) {
                    int size = done > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) done;
                    postProgress(size, size);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        // The existing target is deleted first because renameTo may not overwrite on every
        // platform.
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target.getAbsolutePath());
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot write " + target.getAbsolutePath());
        }
        return target;
    }

    private void postProgress(final int progress, final int total) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the message runs; with no listener the event is dropped.
                if (mListener != null) {
                    mListener.onProgress(progress, total);
                }
            }
        });
    }

    private void postSuccess(final File file) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onSuccess(file);
                }
            }
        });
    }

    private void postFailure(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });
    }
}
