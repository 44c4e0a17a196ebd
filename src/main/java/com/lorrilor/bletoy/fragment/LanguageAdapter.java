/*
 * Backs a list view with the fragment's languageNames array and reads the array on every call, so
 * the count and the rows follow whatever array the fragment holds at that moment.
 */
package com.lorrilor.bletoy.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per entry of fragment.languageNames, in the same order, so a row position indexes the
 * locales.
 */
class LanguageAdapter extends BaseAdapter {
    final LanguageFrament fragment;

    LanguageAdapter(LanguageFrament languageFrament) {
        this.fragment = languageFrament;
    }

    @Override
    public int getCount() {
        return fragment.languageNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fragment.languageNames[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which keeps it aligned with the row-to-locale indexing.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A new simple_list_item_1 is inflated only when no recycled view is passed in; that
            // layout's root is a TextView, which the cast below relies on.
            view = LayoutInflater.from(this.fragment.getActivity()).inflate(android.R.layout.simple_list_item_1, null);
        }
        ((TextView) view).setText(fragment.languageNames[position]);
        return view;
    }
}
