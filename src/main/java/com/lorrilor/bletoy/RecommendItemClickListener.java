/*
 * Opens urls[position] of the tapped row with an ACTION_VIEW intent, leaving the choice of
 * handling app to the system.
 */
package com.lorrilor.bletoy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendActivity activity;

    RecommendItemClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(activity.urls[position]));
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
