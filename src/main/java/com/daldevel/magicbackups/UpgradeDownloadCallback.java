/*
 * AQuery callback for an upgrade download: it casts the delivered object to a File, hands it to
 * the checker reached through owner.owner for install, reports to that checker's callback, and
 * closes the progress dialog.
 */
package com.daldevel.magicbackups;

import android.app.Dialog;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;

class UpgradeDownloadCallback extends AjaxCallback {
    final UpgradeClickListener owner;
    private final Dialog dialog;

    UpgradeDownloadCallback(UpgradeClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void callback(String url, Object file, AjaxStatus status) {
        handleResult(url, (File) file, status);
    }

    public void handleResult(String url, File file, AjaxStatus status) {
        // A null file means the download failed and is reported as onResult(true, 4); the dialog
        // is dismissed on both paths.
        if (file != null) {
            Log.e("test", "下载完成");
            owner.owner.installApk(file);
            owner.owner.callback.onSuccess();
        } else {
            owner.owner.callback.onResult(true, 4);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }


}
