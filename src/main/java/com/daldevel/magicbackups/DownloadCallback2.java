package com.daldevel.magicbackups;

import android.app.Dialog;
import android.util.Log;

import com.net.http.JsonResponseHandler;
import com.net.http.ResponseCallback;

import java.io.File;

class DownloadCallback2 extends JsonResponseHandler {
    final UpgradeClickListener owner;
    private final Dialog dialog;

    DownloadCallback2(UpgradeClickListener upgradeclicklistener, Dialog dialog1) {
        super();
        owner = upgradeclicklistener;
        dialog = dialog1;
    }

    @Override
    public void onComplete(String s, Object obj, ResponseCallback responsecallback) {
        handleResult(s, (File) obj, responsecallback);
    }

    public void handleResult(String s, File file, ResponseCallback responsecallback) {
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
