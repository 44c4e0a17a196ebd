/*
 * Keeps the WaveFragment in step with its ViewPager: any scroll with a non-zero offset between
 * pages pauses all waves, and selecting a page makes that page's WaveView the fragment's current
 * waveView and shows the wave's name in infoView.
 */
package com.lorrilor.bletoy.fragment;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.lorrilor.bletoy.wave.WaveData;

class WavePageListener implements ViewPager.OnPageChangeListener {
    final WaveFragment fragment;

    WavePageListener(WaveFragment waveFragment) {
        this.fragment = waveFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset != 0.0f) {
            this.fragment.pauseAllWaves();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Indexes fragment.waves by page position, so the list must match the pages the adapter
        // shows.
        this.fragment.waveView = this.fragment.waves.get(position);
        WaveData wave = this.fragment.waveView.getWave();
        if (wave != null) {
            String name = wave.getName();
            this.fragment.infoView.setText(name);
            Log.i("WaveFragment", "wave onPageSelected " + position);
            // With a null wave the current view is still switched, but the label keeps its old
            // text and only an error is logged.
            return;
        }
        Log.e("WaveFragment", "wave is null");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
