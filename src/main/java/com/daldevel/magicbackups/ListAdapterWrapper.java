/*
 * Adapter that forwards counts, items, ids, views, view types and enabled state to a wrapped
 * ListAdapter. It re-announces the wrapped adapter's data changes to its own observers through a
 * WrapperDataObserver registered in setAdapter. Subclasses can override individual calls and keep
 * the rest of the forwarding.
 */
package com.daldevel.magicbackups;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class ListAdapterWrapper extends BaseAdapter {
    /**
     * Null until the constructor calls setAdapter, and every forwarding method below dereferences
     * it.
     */
    private ListAdapter wrapped = null;

    public ListAdapterWrapper(ListAdapter listadapter) {
        setAdapter(listadapter);
    }


    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    protected void setAdapter(ListAdapter listadapter) {
        wrapped = listadapter;
        // The new observer relays the wrapped adapter's onChanged and onInvalidated to this
        // wrapper's own registered observers.
        wrapped.registerDataSetObserver(new WrapperDataObserver(this));
    }

    protected ListAdapter getAdapter() {
        return wrapped;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int i) {
        return wrapped.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return wrapped.getItemId(i);
    }

    @Override
    public int getItemViewType(int i) {
        return wrapped.getItemViewType(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        return wrapped.getView(i, view, viewgroup);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }


    @Override
    public boolean isEnabled(int i) {
        return wrapped.isEnabled(i);
    }

}
