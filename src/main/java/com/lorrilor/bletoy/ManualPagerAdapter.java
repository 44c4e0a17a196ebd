/*
 * PagerAdapter that builds ManualActivity's pages on demand and uses each page's View as its key,
 * since isViewFromObject compares identity. Positions 0–4 inflate maunal_item and fill its image,
 * bold title and detail from the activity's arrays; later positions get a bare ImageView. Views
 * are added to the container when created and removed in destroyItem. No pager state is saved or
 * restored.
 */
package com.lorrilor.bletoy;

import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class ManualPagerAdapter extends PagerAdapter {
    final ManualActivity activity;

    ManualPagerAdapter(ManualActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read from the activity on every call, so it must be set before the adapter
        // is attached.
        return activity.pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so the ViewPager recreates all pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // pages after the fifth are plain images without title and detail text
        if (position > 4) {
            ImageView imageView = new ImageView(activity);
            view = imageView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(activity.images[position]);
            container.addView(view, 0);
        } else {
            // Inflating with a null root ignores the item layout's own layout params; the
            // container applies its defaults on addView.
            view = LayoutInflater.from(activity).inflate(R.layout.maunal_item, null, false);
            ((ImageView) view.findViewById(R.id.content)).setImageResource(activity.images[position]);
            TextView titleView = (TextView) view.findViewById(R.id.maunal_title);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setText(activity.titles[position]);
            ((TextView) view.findViewById(R.id.maunal_detail)).setText(activity.details[position]);
            container.addView(view, 0);
        }
        return view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public void startUpdate(View container) {}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the View returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing, which matches the empty restoreState.
        return null;
    }

    @Override
    public void finishUpdate(View container) {}
}
