/*
 * Broadcast receiver that takes the package name from the intent's data URI and passes
 * package-added and package-removed events to the activity. Other actions are ignored.
 */
package com.daldevel.magicbackups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class PackageChangeReceiver extends BroadcastReceiver {
    final MagicBackups activity;


    PackageChangeReceiver(MagicBackups magicbackups) {
        super();
        activity = magicbackups;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For a package: data URI, the scheme-specific part is the bare package name; the data is
        // read before the action is checked, so it must be present.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            Log.e("log", "添加：" + packageName);
            activity.onPackageAdded(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            Log.e("log", "删除：" + packageName);
            activity.onPackageRemoved(packageName);
        }
    }
}
