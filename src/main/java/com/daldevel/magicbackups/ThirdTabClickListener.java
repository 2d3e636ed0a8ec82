package com.daldevel.magicbackups;

import android.view.View;

class ThirdTabClickListener implements android.view.View.OnClickListener {
    final MagicBackups activity;

    ThirdTabClickListener(MagicBackups magicbackups) {
        activity = magicbackups;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(2);
    }
}
