package com.lorrilor.bletoy.fragment;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lorrilor.bletoy.view.WaveView;

/**
 * The pages are the WaveView objects in fragment.waves themselves, so each view is also its own
 * page key.
 */
class WavePagerAdapter extends PagerAdapter {
    final WaveFragment fragment;

    WavePagerAdapter(WaveFragment waveFragment) {
        this.fragment = waveFragment;
    }

    @Override
    public int getCount() {
        return this.fragment.waves.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        Log.i("WaveFragment", "getItemPosition:" + this.fragment.waves.indexOf(obj) + "  real WaveView : " + ((WaveView) obj).getWave().getName());
        // -2 is PagerAdapter.POSITION_NONE: every page is recreated on a data change, so a
        // reloaded list never keeps old views.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        WaveView view;
        // A position past the end of the list adds nothing and returns null.
        if (i < this.fragment.waves.size()) {
            view = this.fragment.waves.get(i);
            Log.i("WaveFragment", "instantiateItem addView:" + view.getWave().getName());
            viewGroup.addView(view);
        } else {
            view = null;
            Log.i("WaveFragment", "instantiateItem error : " + i);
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
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // Removes the page obj itself; the view now at position i can differ from it after the list
        // changed, and the log shows both.
        if (i < this.fragment.waves.size()) {
            WaveView view = this.fragment.waves.get(i);
            Log.i("WaveFragment", "destroyItem removeView:" + view.getWave().getName() + " < > real WaveView: " + ((WaveView) obj).getWave().getName());
        } else {
            Log.e("WaveFragment", "destroyItem error : " + i + " WaveView:" + ((WaveView) obj).getWave().getName());
        }
        viewGroup.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so the restore method has nothing to read.
        return null;
    }

    @Override
    public void finishUpdate(View view) {
    }
}
