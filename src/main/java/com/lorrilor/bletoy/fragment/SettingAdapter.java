/*
 * Supplies the rows of the settings list from the fragment's parallel arrays titles, details and
 * icons; the row count comes from titles, so details and icons need at least as many entries. Rows
 * are recycled with a ViewHolder kept in the view's tag. The icon of a row also picks its
 * behaviour: the history row shows its toggle with the stored history state and wires a
 * HistoryToggleListener, while the security row shows the lock state read from preferences without
 * a click handler.
 */
package com.lorrilor.bletoy.fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilor.bletoy.BttoyApp;
import com.lorrilor.bletoy.R;

class SettingAdapter extends BaseAdapter {
    final SettingFrament fragment;

    SettingAdapter(SettingFrament settingFrament) {
        this.fragment = settingFrament;
    }

    @Override
    public int getCount() {
        return fragment.titles.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as the item, so getItem and getItemId carry no data beyond
        // the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            // Inflated without a parent; the child views are looked up once and kept in the
            // holder, so later reuse skips findViewById.
            view = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.setting_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.detail = (TextView) view.findViewById(R.id.detail_info);
            holder.icon = (ImageView) view.findViewById(R.id.item_icon);
            holder.historyCtrl = (ImageView) view.findViewById(R.id.history_ctrl);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(this.fragment.titles[position]);
        holder.detail.setText(this.fragment.details[position]);
        holder.icon.setImageResource(this.fragment.icons[position]);
        // The icon resource decides the row type; only the history and security rows show the
        // toggle image, and only the history row's takes taps.
        holder.historyCtrl.setVisibility(View.GONE);
        holder.historyCtrl.setOnClickListener(null);
        holder.historyCtrl.setClickable(false);
        if (this.fragment.icons[position] == R.drawable.item_history) {
            // The history state comes from the application object, so the toggle shows whatever
            // BttoyApp reports at the moment the row is bound.
            final boolean historyStored = ((BttoyApp) this.fragment.getActivity().getApplicationContext()).isHistoryStored();
            holder.historyCtrl.setSelected(historyStored);
            holder.historyCtrl.setVisibility(View.VISIBLE);
            holder.historyCtrl.setOnClickListener(new HistoryToggleListener(this));
        } else if (this.fragment.icons[position] == R.drawable.item_security) {
            Log.e("SettingFrament", "getView");
            // Reads "key_is_lock_open" from the "prefs_lock" preferences, false if unset; this row
            // gets no listener, so tapping its image changes nothing here.
            boolean lockOpen = this.fragment.getActivity().getSharedPreferences("prefs_lock", Context.MODE_PRIVATE).getBoolean("key_is_lock_open", false);
            holder.historyCtrl.setSelected(lockOpen);
            holder.historyCtrl.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
