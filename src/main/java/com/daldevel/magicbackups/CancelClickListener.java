package com.daldevel.magicbackups;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {
    final UpdateChecker owner;
    private final Dialog dialog;
    private final UpdateInfo state;

    CancelClickListener(UpdateChecker updatechecker, Dialog dialog1, UpdateInfo updateinfo) {
        owner = updatechecker;
        dialog = dialog1;
        state = updateinfo;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog1 = dialog;
        if (dialog1 != null) {
            dialog1.cancel();
        }
        if (owner.manualCheck || !state.forceUpdate) {
            owner.callback.onResult(true, Integer.valueOf(3));
        } else {
            owner.callback.onSuccess();
        }
    }
}
