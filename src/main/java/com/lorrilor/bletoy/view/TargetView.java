/*
 * Draws a six-ring target and turns touch distance from its center into a toy level from 0 to 50.
 * A daemon Timer runs a TargetFrameTask every second after a 500 ms delay; it starts in the
 * constructor and again on attach after a detach. Touches send levels only while foreground and
 * touched both hold. A call start sends toggle off and mode 0.
 */
package com.lorrilor.bletoy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class TargetView extends BaseToyView {

	private OnToggleListener touchListener;

	@Override
	protected void onCallActiveChanged(boolean active) {
		if (active) {
			foreground = false;
			if (touchListener != null)
				touchListener.onToggle(false);
			if (notifyListener != null)
				notifyListener.setMode(0);
		} else {
			foreground = true;
		}
	}

	@Override
	public void onExitBackgroundMode() {
		Log.i("TargetView", "doExitBackgroundMode");
	}

	@Override
	public void onBackgroundTick() {
		Log.i("TargetView", "doEnterBackgroundMode");
	}

	@Override
	protected boolean isForegroundRunning() {
		return foreground && touched;
	}

	/**
	 * Two palettes of six colors, one color per ring from the center out; index picks which
	 * palette is drawn.
	 */
	int[][] colors = {
			{ Color.argb(240, 255, 255, 255), Color.argb(200, 255, 255, 255),
					Color.argb(160, 255, 255, 255),
					Color.argb(120, 255, 255, 255),
					Color.argb(80, 255, 255, 255), Color.argb(40, 255, 255, 255) },
			{ Color.argb(200, 255, 255, 255), Color.argb(240, 255, 255, 255),
					Color.argb(120, 255, 255, 255),
					Color.argb(160, 255, 255, 255),
					Color.argb(40, 255, 255, 255), Color.argb(80, 255, 255, 255) } };

	int index = 0;

	Timer timer;
	TimerTask task;

	/**
	 * Down sets it, up clears it, and move leaves it as is; it starts true.
	 */
	boolean touched = true;

	public TargetView(Context context) {
		super(context);
		startTimer();
	}

	public TargetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startTimer();
	}

	public TargetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		startTimer();
	}

	private void startTimer() {
		if (task != null) 
			task.cancel();
		task = new TargetFrameTask(this);
		timer = new Timer(true);
		timer.schedule(task, 500, 1000);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	boolean foreground = true;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A detach cancelled the timer; it starts again on the next attach.
		if (timer == null)
			startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.cancel();
		timer = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float px = getWidth() / 2, py = getHeight() / 2;
		int max = 6;
		// Integer math: a 300x300 view gives 150/6 = 25. The disk has radius 25, and ring i,
		// stroked 25 wide at radius 25*(i-0.5), spans 25*(i-1) to 25*i, so the rings meet without
		// gaps.
		float ringWidth = Math.min(getWidth() / 2, getHeight() / 2) / max;
		Paint paint = new Paint();
		//消除锯齿
		paint.setAntiAlias(true);
		for (int i = 1; i <= max; i++) {
			if (i == 1) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colors[index][i - 1]);
				paint.setStrokeWidth(2);
				canvas.drawCircle(px, py, ringWidth, paint);
			} else {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(colors[index][i - 1]);
				paint.setStrokeWidth(ringWidth);
				canvas.drawCircle(px, py, ringWidth * (i - .5f), paint);
			}

		}

	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touched = true;
			break;
		case MotionEvent.ACTION_UP:
			touched = false;
			break;
		}

		float dx = Math.abs(event.getX() - getWidth() / 2), dy = Math.abs(event
				.getY() - getHeight() / 2);

		float distance = (float) Math.sqrt(dx * dx + dy * dy), maxDistance = Math.min(
				getWidth() / 2, getHeight() / 2);
		// Distance is clamped to the shorter half side, so the center gives 50 and the edge or
		// beyond gives 0. E.g. a 200x200 view touched at (130,100) has distance 30, giving
		// (100-30)/100*50 = 35.
		float r = (maxDistance - (distance > maxDistance ? maxDistance : distance)) / maxDistance * 50;

		int level = (int) r;

		// On ACTION_UP touched is already false, so releasing sends nothing.
		if (notifyListener != null && foreground  && touched) {
			if (touchListener != null)
				touchListener.onToggle(true);
			notifyListener.setMode(level);
		}
		return true;

	}

	public void setTouchStateListener(OnToggleListener listener) {
		this.touchListener = listener;
	}
}
