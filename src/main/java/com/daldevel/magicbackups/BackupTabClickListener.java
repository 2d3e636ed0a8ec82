package com.daldevel.magicbackups;

import android.util.Log;
import android.view.View;

class BackupTabClickListener implements android.view.View.OnClickListener {
    final MagicBackups activity;

    BackupTabClickListener(MagicBackups magicbackups) {
        activity = magicbackups;
    }

    @Override
    public void onClick(View view) {
        Log.e("tt", new StringBuilder().append(((ItemAdapter) MagicBackups.listAdapters.get(Integer.valueOf(1))).getCount()).toString());
        activity.viewPager.setCurrentItem(1);
    }
}
