/*
 * Lets the user pick a countdown length of 1 to 30 minutes on a dotted seek bar, and start or stop
 * the app-wide countdown with one button. The timer lives in the application object. This activity
 * reads its state through getCountDown() and the remaining or elapsed time, and asks for changes
 * by sending messages to the application's handler. Ticks and the finish event come back through
 * the CountdownListener methods and are moved onto the UI thread. remainingMillis carries the
 * chosen length from a dot selection to the next start click.
 */
package com.lorrilor.bletoy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrilor.bletoy.view.ComboSeekBar;
import com.lorrilor.bletoy.view.CountDownImageView;
import com.lorrilor.bletoy.view.ItemActionListener;
import com.lorrilor.bletoy.view.util.CountdownListener;
import com.lorrilor.bletoy.view.util.Utils;

import java.util.Arrays;

public class AlarmActivity extends BaseActivity implements View.OnClickListener, CountdownListener, ItemActionListener
{
    
    // Minutes assigned to each dot of the seek bar
    //@formatter:off
    private static final int[] DOT_MINUTES = new int[] { 
        1,   2,  3,  4,  5, 
        6,   7,  8,  9, 10, 
        11, 12, 13, 14, 15, 
        16, 17, 18, 19, 20, 
        21, 22, 23, 24, 25, 
        26, 27, 28, 29, 30 };
    
    //@formatter:on
    
    private static final String TAG = "AlarmActivity";
    
    ComboSeekBar sleepTimeSeekBar;
    
    TextView countdownTips;
    
    ImageButton backButton;
    
    CountDownImageView countdownCheckBox;
    
    /**
     * One label per dot, with the same 30 entries as DOT_MINUTES, so one seek bar position indexes
     * both arrays.
     */
    private String[] dotTexts = new String[] {
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "" };
    
    /**
     * Length in milliseconds that a start click sends; it stays 0 until a dot is selected.
     */
    long remainingMillis = 0;
    
    @Override
    public void onTick(final long millisUntilFinished)
    {
        // The tick is wrapped in a runnable passed to runOnUiThread, so any view update runs on
        // the UI thread.
        runOnUiThread(new CountdownTickRunnable(this, millisUntilFinished));
    }
    
    @Override
    public void onItemAction(View v, String txt, int position, boolean isNeedDefaultText)
    {
        Log.d(TAG, "onDotSelected id:" + position + "  text:" + txt + "time:" + DOT_MINUTES[position]
            + " isFirstInit:" + isNeedDefaultText);
        
        BttoyApp app = (BttoyApp) getApplication();
        
        boolean timerRunning = app.getCountDown().isRunning();
        
        // A selection made by the user (isNeedDefaultText false) while the timer runs sends
        // message -2 to the app handler before the new length is shown.
        if (timerRunning && !isNeedDefaultText)
        {// stop timer
            Utils.sendEmptyMessageOnce(app.getHandler(), -2);
        }
        
        // While the timer runs and the bar only shows its default, the label shows the timer's
        // real remaining time; otherwise it shows the dot's length. For example, position 4 gives
        // 5 * 60 * 1000 = 300000 ms, and the int product peaks at 1800000 for 30 minutes.
        if (isNeedDefaultText && timerRunning)
        {// timer is running
            remainingMillis = app.getRemainingTime();
        }
        else
        {
            remainingMillis = DOT_MINUTES[position] * 60 * 1000;
        }
        
        countdownTips.setText(Utils.formatDuration(remainingMillis));
        
    }
    
    @Override
    public void onFinish()
    {
        runOnUiThread(new CountdownFinishRunnable(this));
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                // 返回
                onBackPressed();
                break;
            case R.id.countdown_check_box:
                BttoyApp app = (BttoyApp) getApplication();
                if (app != null)
                {
                    boolean timerRunning = app.getCountDown().isRunning();
                    Log.e(TAG, "onclick is timer running ::" + timerRunning);
                    
                    Handler h = app.getHandler();
                    // The same button toggles: a running timer gets message -2, and an idle one
                    // gets message -1 with remainingMillis boxed as its object.
                    if (timerRunning)
                    {
                        Utils.sendEmptyMessageOnce(h, -2);
                    }
                    else
                    {
                        Utils.sendMessageOnce(h, Message.obtain(h, -1, remainingMillis));
                    }
                }
                break;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.alarm_activity);
        
        ((TextView) findViewById(R.id.title)).setText(R.string.title_alarm);
        
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        
        // countdownTips is bound before the seek bar listener is set, because onItemAction writes
        // to it.
        countdownTips = (TextView) findViewById(R.id.countdown_tips);
        sleepTimeSeekBar = (ComboSeekBar) findViewById(R.id.sleep_time_seekbar);
        
        sleepTimeSeekBar.setAdapter(dotTexts);
        sleepTimeSeekBar.setonDotSelectedListener(this);
        
        ((BttoyApp) getApplication()).getCountDown().setListener(this);
        
        countdownCheckBox = (CountDownImageView) findViewById(R.id.countdown_check_box);
        countdownCheckBox.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        BttoyApp app = (BttoyApp) getApplication();
        boolean timerRunning = app.getCountDown().isRunning();
        if (timerRunning)
        {
            int elapsedTime = Utils.toMinutes(app.getElapsedTime());
            // This relies on DOT_MINUTES being sorted: an elapsed value of 7 minutes gives index
            // 6, and the seek bar moves to that dot.
            int dotIndex = Arrays.binarySearch(DOT_MINUTES, elapsedTime);
            if (dotIndex != -1 && sleepTimeSeekBar != null)
            {
                Log.i(TAG, DOT_MINUTES[dotIndex] + "@@" + dotIndex + "@@" + dotTexts[dotIndex]);
                sleepTimeSeekBar.setSelection(dotIndex);
            }
        }
    }
    
}
