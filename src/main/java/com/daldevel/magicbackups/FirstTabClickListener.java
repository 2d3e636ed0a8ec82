package com.daldevel.magicbackups;

import android.util.Log;
import android.view.View;

class FirstTabClickListener implements android.view.View.OnClickListener {
    final MagicBackups activity;

    FirstTabClickListener(MagicBackups magicbackups) {
        activity = magicbackups;
    }

    @Override
    public void onClick(View view) {
        Log.e("tt", new StringBuilder().append(((ItemAdapter) MagicBackups.listAdapters.get(Integer.valueOf(1))).getCount()).toString());
        activity.viewPager.setCurrentItem(1);
    }
}
