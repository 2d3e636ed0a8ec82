/*
 * DownloadThread events: onStart and onTaskStart for each task, percent progress, onTaskDone on
 * success, and onAllDone when the queue empties.
 */
package com.daldevel.magicbackups;

interface DownloadCallback {
    public void onStart();//开始一项下载任务

    public void onMessage(String msg);//下载任务中的信息。

    void onTaskStart(String taskName,String queueNextDesc);

    void onProgress(String progress, int current, int total);

    void onTaskDone(DownloadTask downloadTask);

    void onAllDone();
}
