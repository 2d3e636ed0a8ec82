/*
 * Relays change and invalidation events from a wrapped adapter to the ListAdapterWrapper holding
 * it, which then notifies its own observers.
 */
package com.daldevel.magicbackups;

import android.database.DataSetObserver;

class WrapperDataObserver extends DataSetObserver {
    final ListAdapterWrapper adapter;

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }

    WrapperDataObserver(ListAdapterWrapper adapter) {
        this.adapter = adapter;
    }
}
