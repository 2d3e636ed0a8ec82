/*
 * Background worker that drains a shared static queue of DownloadTask items. For each item it
 * streams the URL over HTTP to the save path, reports start, percent progress and completion to
 * the callback, and then opens the package installer on the saved file. When a one-second poll
 * finds nothing, run rechecks the queue under its lock. If the queue is still empty, it notifies
 * the observer and the callback and ends.
 */
package com.daldevel.magicbackups;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DownloadThread extends Thread {
    /**
     * Static and untyped, so every thread and describeQueue share one set of pending tasks, which
     * are cast to DownloadTask when read.
     */
    public static final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    public static String currentName;
    private DownloadCallback listener;
    private Context context;
    private DownloadObserver observer;

    /**
     * Lists pending names, each followed by ';', and stops once the text passes seven characters;
     * for example, names ab and cdef give ";ab;cdef...". An empty queue gives "".
     */
    public static String describeQueue() {
        if (queue.size() == 0) {
            return "";
        }
        boolean appended = false;
        StringBuffer buffer = new StringBuffer();
        for (DownloadTask task : (Iterable<DownloadTask>) queue) {
            buffer.append(task.getName() + ";");
            if (buffer.length() > 7) {
                appended = true;
                break;
            }
        }
        String info = buffer.toString();
        Log.e("length", info);
        return ";" + info.substring(0, buffer.length() - 1) + (appended ? "..." : "");
    }

    public DownloadThread(Context context, DownloadObserver observer, DownloadCallback listener) {
        this.context = context;
        this.observer = observer;
        this.listener = listener;
    }

    private void downloadFile(String fromPath, String toPath, DownloadTask task) {
        InputStream fis = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(fromPath);
            conn = (HttpURLConnection) url.openConnection();

            conn.connect();//开始连接
            fis = conn.getInputStream();//获得输入流
            File file = new File(toPath);
            if (file.exists()) {//如果目标文件已经存在
                file.delete();//则进行删除

            }
            // Called only after the connection and its input stream are open, so a failed connect
            // never reports a start.
            listener.onTaskStart(task.getName(), describeQueue());

            int len = 0;
            byte[] bt = new byte[512];
            // step is one percent of the content length; when the length is unknown (-1) or under
            // 100 bytes, integer division makes it zero and no progress is reported.
            int step = conn.getContentLength() / 100;
            int count = 0;
            int total = conn.getContentLength();
            int process = 1;
            fos = new FileOutputStream(file);
            while ((len = fis.read(bt)) > 0) {
                fos.write(bt, 0, len);
                count += len;
                // At most one percent is reported per read; for example, with a total of 10000,
                // step is 100 and "1%" fires once count exceeds 100.
                if (step > 0 && count > process * step) {
                    listener.onProgress(process + "%", count, total);
                    process += 1;
                }
            }
            queue.remove(task);
            // Reached only when the whole body was read without an exception; failures are only
            // logged, so the installer is skipped and run moves on to the next task.
            listener.onTaskDone(task);
            installApk(context, file);

        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void installApk(Context context, File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    @Override
    public void run() {
        while (true) {
            DownloadTask task = null;
            try {
                // A timeout returns null and an interrupt leaves task null; both go to the
                // empty-queue check below.
                task = (DownloadTask) queue.poll(1L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (task == null) {
                // Under the queue's lock, so that a task added meanwhile is either taken here or
                // starts a new thread once onFinished has cleared this one.
                synchronized (queue) {
                    if (!queue.isEmpty()) {
                        continue;
                    }
                    // The observer is told before the callback, and both run while the queue lock
                    // is held.
                    observer.onFinished();
                    listener.onAllDone();
                }
                break;
            }
            Log.e("tt", "开始copyfile");
            currentName = task.getName();
            listener.onStart();
            downloadFile(task.getUrl(), task.getSavePath(), task);
            Log.e("tt", "结束copyfile");
        }
    }

}
