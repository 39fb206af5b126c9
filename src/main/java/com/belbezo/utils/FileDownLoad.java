/*
 * Fetches one page file of a courseware document into the app cache and reports the result to one
 * delegate on the main thread. start builds a key from the file id and current page. It reuses a
 * file already known for that key, or else queues a download on a two-thread pool. download writes
 * to a ".part" file and renames it on success, and deliver posts either the finished or the failed
 * callback. The singleton owns the pool; after resetInstance, getInstance creates a fresh instance
 * with a new pool.
 */
package com.belbezo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belbezo.bean.ShowPageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载课件页文件（图片或单页PDF）到缓存目录，结果在主线程上交给delegate；key为"文档id-页码"
 */
public class FileDownLoad {

    public interface FileDownLoadDelegate {
        void didFinishLoadingFile(String key, File file, ShowPageBean showPageBean);

        void didFailedLoadingFile(String key, ShowPageBean showPageBean, boolean bFullScreen);
    }

    private static FileDownLoad mInstance;
    public FileDownLoadDelegate delegate;
    /**
     * Two worker threads, so at most two downloads run at once; resetInstance shuts this pool down
     * for good.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FileDownLoad getInstance() {
        if (mInstance == null) {
            mInstance = new FileDownLoad();
        }
        return mInstance;
    }

    /**
     * Clearing the delegate first makes deliver drop results that are still in flight; shutdownNow
     * interrupts running downloads, and this old instance's executor rejects any later start.
     */
    public void resetInstance() {
        synchronized (FileDownLoad.class) {
            delegate = null;
            mExecutor.shutdownNow();
            mInstance = null;
        }
    }

    /**
     * @param paths files already downloaded, by key; a key whose file is still there is answered at once
     */
    public void start(Map<String, String> paths, Context context, final ShowPageBean showPage, final String url,
                      final boolean bFullScreen) {
        // For example, file id 12 on page 3 gives key "12-3", and with a URL ending in ".png" the
        // cached file is "12-3.png".
        final String key = showPage.getFiledata().getFileid() + "-" + showPage.getFiledata().getCurrpage();
        String name = url.substring(url.lastIndexOf('/') + 1);
        // The extension keeps its dot; a last URL segment with no dot gives a target with no
        // extension.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        File dir = new File(context.getCacheDir(), "whiteboard");
        final File target = new File(dir, key + ext);
        String known = paths == null ? null : paths.get(key);
        // A known path is used only while it still exists as a regular file; even then the result
        // is posted through deliver, so the callback never runs inside start.
        if (known != null && new File(known).isFile()) {
            deliver(key, new File(known), showPage, bFullScreen);
            return;
        }
        // mkdirs does nothing when the directory exists, and its result is not checked, so a
        // directory that could not be made shows up as a failed download.
        dir.mkdirs();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(key, download(url, target) ? target : null, showPage, bFullScreen);
            }
        });
    }

    private boolean download(String url, File target) {
        HttpURLConnection connection = null;
        // Writing to a side file means a half-written download is never found at the target path.
        File part = new File(target.getPath() + ".part");
        try {
            // "addr" + "/" + "/path" gives a doubled slash, which a server may read as a host
            connection = (HttpURLConnection) new URL(url.replaceAll("(?<!:)/{2,}", "/")).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any final status other than 200 reports failure before the part file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The result is true only if the finished part file could be renamed to the target.
            return part.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, including timeouts, the partial file is removed and failure is
            // reported.
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliver(final String key, final File file, final ShowPageBean showPage, final boolean bFullScreen) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The delegate is read on the main thread at delivery time, so whoever is set or
                // cleared after start decides who gets the result.
                FileDownLoadDelegate target = delegate;
                if (target == null) {
                    return;
                }
                if (file != null) {
                    target.didFinishLoadingFile(key, file, showPage);
                } else {
                    target.didFailedLoadingFile(key, showPage, bFullScreen);
                }
            }
        });
    }
}
