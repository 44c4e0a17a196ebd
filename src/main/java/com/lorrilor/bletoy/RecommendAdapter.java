/*
 * BaseAdapter for RecommendActivity's list. The row count is the length of activity.images, and
 * each row shows images[position] and names[position] through a view holder kept in the row's tag.
 */
package com.lorrilor.bletoy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class RecommendAdapter extends BaseAdapter {
    final RecommendActivity activity;

    RecommendAdapter(RecommendActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.images.length;
    }

    @Override
    public Object getItem(int position) {
        // Constant item and id; the click listener works from the position alone.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new holder is created on every call but discarded when a recycled view already carries
        // one in its tag.
        RecommendViewHolder holder = new RecommendViewHolder();
        activity.inflater = LayoutInflater.from(activity);
        if (view == null) {
            // The row is inflated without a parent, and its tag caches the child views so recycled
            // rows skip findViewById.
            view = activity.inflater.inflate(R.layout.activity_recommend_item, null);
            holder.image = (ImageView) view.findViewById(R.id.catergory_image);
            holder.title = (TextView) view.findViewById(R.id.catergoryitem_title);
            holder.content = (TextView) view.findViewById(R.id.catergoryitem_content);
            view.setTag(holder);
        } else {
            holder = (RecommendViewHolder) view.getTag();
        }
        holder.image.setImageResource(activity.images[position]);
        holder.title.setText(activity.names[position]);
        return view;
    }
}
