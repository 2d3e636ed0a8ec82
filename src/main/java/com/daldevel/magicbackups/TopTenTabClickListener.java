package com.daldevel.magicbackups;

import android.view.View;

class TopTenTabClickListener implements android.view.View.OnClickListener {
    final MagicBackups activity;

    TopTenTabClickListener(MagicBackups magicbackups) {
        activity = magicbackups;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(2);
    }
}
