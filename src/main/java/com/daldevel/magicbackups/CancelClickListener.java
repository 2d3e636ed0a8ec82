/*
 * Handles the cancel button of an update prompt: it cancels the dialog if one was given, then
 * reports to the UpdateChecker's callback.
 */
package com.daldevel.magicbackups;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final UpdateChecker owner;
    private final Dialog dialog;
    private final UpdateInfo info;

    CancelClickListener(UpdateChecker owner, Dialog dialog, UpdateInfo info) {
        this.owner = owner;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.cancel();
        }
        // A manual check or an update that is not forced reports onResult(true, 3); only a forced
        // update from an automatic check reports onSuccess.
        if (owner.manualCheck || !info.forceUpdate) {
            owner.callback.onResult(true, 3);
        } else {
            owner.callback.onSuccess();
        }
    }
}
