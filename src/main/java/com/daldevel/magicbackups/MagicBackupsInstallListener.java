/*
 * Turns UpdateCallback events into empty messages on the activity's finishHandler: what 7 on
 * success and 8 on any result, ignoring the flag and the object.
 */
package com.daldevel.magicbackups;

class MagicBackupsInstallListener implements UpdateCallback {

    final MagicBackups activity;

    MagicBackupsInstallListener(MagicBackups magicbackups) {
        activity = magicbackups;

    }

    @Override
    public void onSuccess() {
        activity.finishHandler.sendEmptyMessage(7);
    }

    @Override
    public void onResult(boolean flag, Object obj) {
        activity.finishHandler.sendEmptyMessage(8);
    }
}
