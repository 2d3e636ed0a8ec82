/*
 * Callback pair: a success signal and a result carrying a flag and a payload.
 */
package com.daldevel.magicbackups;

interface UpdateCallback {

    void onSuccess();

    void onResult(boolean flag, Object obj);
}
