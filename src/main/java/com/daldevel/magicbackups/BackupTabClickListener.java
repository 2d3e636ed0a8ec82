/*
 * Click handler for the backup tab: it logs the item count of the adapter at index 1 of the static
 * listAdapters list, then moves the activity's pager to page 1.
 */
package com.daldevel.magicbackups;

import android.util.Log;
import android.view.View;

class BackupTabClickListener implements View.OnClickListener {
    final MagicBackups activity;

    BackupTabClickListener(MagicBackups magicbackups) {
        activity = magicbackups;
    }

    @Override
    public void onClick(View view) {
        Log.e("tt", String.valueOf(((ItemAdapter) MagicBackups.listAdapters.get(1)).getCount()));
        activity.viewPager.setCurrentItem(1);
    }
}
