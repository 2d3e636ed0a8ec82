package com.daldevel.magicbackups;

import android.util.Log;
import android.view.View;

class RecopyTabClickListener implements android.view.View.OnClickListener {
    final MagicBackups activity;

    RecopyTabClickListener(MagicBackups magicbackups) {
        activity = magicbackups;
    }

    @Override
    public void onClick(View view) {
        Log.e("tt", new StringBuilder().append(((ItemAdapter) MagicBackups.listAdapters.get(Integer.valueOf(0))).getCount()).toString());
        activity.viewPager.setCurrentItem(0);
    }
}
