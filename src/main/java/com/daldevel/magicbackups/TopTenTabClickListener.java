/*
 * Click handler that moves the MagicBackups activity's pager to page 2, with none of the logging
 * the other tab handlers do.
 */
package com.daldevel.magicbackups;

import android.view.View;

class TopTenTabClickListener implements View.OnClickListener {
    final MagicBackups activity;

    TopTenTabClickListener(MagicBackups magicbackups) {
        activity = magicbackups;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(2);
    }
}
