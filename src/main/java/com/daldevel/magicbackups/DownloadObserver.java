/*
 * DownloadThread calls onFinished under the queue lock once a poll finds no work.
 */
package com.daldevel.magicbackups;

interface DownloadObserver {

    void onFinished();
}
