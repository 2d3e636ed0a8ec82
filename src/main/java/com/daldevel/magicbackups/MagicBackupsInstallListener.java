package com.daldevel.magicbackups;

class MagicBackupsInstallListener implements UpdateCallback {

    final MagicBackups activity;

    MagicBackupsInstallListener(MagicBackups magicbackups) {
        activity = magicbackups;

    }

    @Override
    public void onSuccess() {
        activity.scanHandler.sendEmptyMessage(7);
    }

    @Override
    public void onResult(boolean flag, Object obj) {
        activity.scanHandler.sendEmptyMessage(8);
    }
}
