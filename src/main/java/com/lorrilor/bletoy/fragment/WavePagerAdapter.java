/*
 * Presents the WaveFragment's list of WaveView objects as ViewPager pages, each page object being
 * the WaveView itself, added directly into the container. isViewFromObject() compares by identity,
 * and getItemPosition() returns POSITION_NONE so that a data change recreates all pages from the
 * current list. No pager state is saved or restored, and the remaining update callbacks do
 * nothing.
 */
package com.lorrilor.bletoy.fragment;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lorrilor.bletoy.view.WaveView;

class WavePagerAdapter extends PagerAdapter {
    final WaveFragment fragment;

    WavePagerAdapter(WaveFragment waveFragment) {
        this.fragment = waveFragment;
    }

    @Override
    public int getCount() {
        // The count follows the fragment's list at each call, so after that list changes the pager
        // needs notifyDataSetChanged() to catch up.
        return this.fragment.waves.size();
    }

    @Override
    public int getItemPosition(Object object) {
        Log.i("WaveFragment", "getItemPosition:" + this.fragment.waves.indexOf(object) + "  real WaveView : " + ((WaveView) object).getWave().getName());
        // Every page is recreated on a data change, so a reloaded list never keeps old views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WaveView view;
        // An out-of-range position adds nothing and returns null as the page object.
        if (position < this.fragment.waves.size()) {
            // The same WaveView instance is used as the page, so it must not already have a parent
            // when added.
            view = this.fragment.waves.get(position);
            Log.i("WaveFragment", "instantiateItem addView:" + view.getWave().getName());
            container.addView(view);
        } else {
            view = null;
            Log.i("WaveFragment", "instantiateItem error : " + position);
        }
        return view;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page object itself; the view now at that position can differ from it after the list
        // changed, and the log shows both.
        if (position < this.fragment.waves.size()) {
            WaveView view = this.fragment.waves.get(position);
            Log.i("WaveFragment", "destroyItem removeView:" + view.getWave().getName() + " < > real WaveView: " + ((WaveView) object).getWave().getName());
        } else {
            Log.e("WaveFragment", "destroyItem error : " + position + " WaveView:" + ((WaveView) object).getWave().getName());
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity fits because instantiateItem() returns the view it added.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void finishUpdate(View view) {
    }
}
