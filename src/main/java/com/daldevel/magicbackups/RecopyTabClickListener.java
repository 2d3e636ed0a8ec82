/*
 * Click handler for the recopy tab: it logs the item count of the adapter at index 0 of the static
 * listAdapters list, then moves the activity's pager to page 0.
 */
package com.daldevel.magicbackups;

import android.util.Log;
import android.view.View;

class RecopyTabClickListener implements View.OnClickListener {
    final MagicBackups activity;

    RecopyTabClickListener(MagicBackups magicbackups) {
        activity = magicbackups;
    }

    @Override
    public void onClick(View view) {
        Log.e("tt", String.valueOf(((ItemAdapter) MagicBackups.listAdapters.get(0)).getCount()));
        activity.viewPager.setCurrentItem(0);
    }
}
