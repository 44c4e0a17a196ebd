/*
 * Holds the four child views of one settings row, found once when SettingAdapter inflates it and
 * stored in its tag.
 */
package com.lorrilor.bletoy.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView title = null;
    TextView detail = null;
    ImageView icon = null;
    ImageView historyCtrl = null;

    ViewHolder() {
    }
}
