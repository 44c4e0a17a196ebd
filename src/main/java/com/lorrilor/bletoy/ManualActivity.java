/*
 * Manual screen: a ViewPager with one page per entry in images, built by ManualPagerAdapter, plus
 * a label showing the current page as position/count. The activity acts as its own page-change
 * listener but reacts only to onPageSelected. The first five images pair by index with titles and
 * details; the last two pages have no text.
 */
package com.lorrilor.bletoy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class ManualActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    ManualPagerAdapter adapter;
    TextView pageIndicator;
    /**
     * Derived from images.length and returned by the adapter's getCount.
     */
    int pageCount;
    /**
     * One drawable per page; its length sets pageCount, so a new page starts here.
     */
    int[] images = {R.drawable.manual_1, R.drawable.manual_2, R.drawable.manual_3, R.drawable.manual_4, R.drawable.manual_5,
            R.drawable.manual_6, R.drawable.manual_7};
    /**
     * Entries cover pages 0–4 only, with index i matching images[i]. A new texted page needs
     * entries here and in details, and a change to the adapter's position > 4 cutoff.
     */
    int[] titles = {R.string.bottom_sliding, R.string.bottom_clicking, R.string.bottom_sound, R.string.bottom_sharking,
            R.string.bottom_custom};
    int[] details = {R.string.manual_detail_slide, R.string.manual_detail_click, R.string.manual_detail_sound,
            R.string.manual_detail_shake, R.string.manual_detail_custom};

    private void initViewPager() {
        // pageCount must be set before setAdapter, because the adapter's getCount reads it.
        pageCount = images.length;
        viewPager = (ViewPager) findViewById(R.id.manualpage);
        adapter = new ManualPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        pageIndicator = (TextView) findViewById(R.id.otherinfo);
        // Positions are zero-based but the label is one-based, so the first page shows 1/7.
        pageIndicator.setText(String.format("%d/%d", 1, pageCount));
        pageIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {
        Log.i("ManualActivity", "onPageSelected:" + position);
        // Example: position 2 shows 3/7.
        pageIndicator.setText(String.format("%d/%d", position + 1, pageCount));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.manual);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_manual);
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(new ManualBackClickListener(this));
        // This must follow setContentView, since initViewPager looks up views in the inflated
        // layout.
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeAllViews();
    }
}
