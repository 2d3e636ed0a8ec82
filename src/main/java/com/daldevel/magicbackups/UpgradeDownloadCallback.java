package com.daldevel.magicbackups;

import android.app.Dialog;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;

class UpgradeDownloadCallback extends AjaxCallback {
    final UpgradeClickListener owner;
    private final Dialog dialog;

    UpgradeDownloadCallback(UpgradeClickListener upgradeclicklistener, Dialog dialog1) {
        super();
        owner = upgradeclicklistener;
        dialog = dialog1;
    }

    @Override
    public void callback(String s, Object obj, AjaxStatus responsecallback) {
        handleResult(s, (File) obj, responsecallback);
    }

    public void handleResult(String s, File file, AjaxStatus responsecallback) {
        if (file != null) {
            Log.e("test", "下载完成");
            owner.owner.installApk(file);
            owner.owner.callback.onSuccess();
        } else {
            owner.owner.callback.onResult(true, Integer.valueOf(4));
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }


}
