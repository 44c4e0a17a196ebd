/*
 * Draws a WaveData as stacked horizontal lines, each mirrored about a center column with a
 * half-width set by its point and magnitude, and repeats the pattern down the view. A daemon Timer
 * runs a WaveFrameTask every 50 ms from each attach and is cancelled on detach. A click toggles
 * moving unless in a call and reports it to the switch listener. A long click opens a dialog
 * handled by DeleteClickListener. A call start stops moving and sets the toy to 0.
 */
package com.lorrilor.bletoy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.lorrilor.bletoy.R;
import com.lorrilor.bletoy.wave.WaveData;

import java.util.Timer;
import java.util.TimerTask;

public class WaveView extends BaseToyView implements View.OnClickListener,
		View.OnLongClickListener {

	@Override
	protected void onCallActiveChanged(boolean active) {
		if (active) {
			if (moving) {
				moving = false;
				if (stateListener != null)
					stateListener.onSwitchChanged(moving);
			}
			if (notifyListener != null)
				notifyListener.setMode(0);
		}
	}

	@Override
	public void onExitBackgroundMode() {
		Log.i("WaveView", "doExitBackgroundMode");
	}

	@Override
	public void onBackgroundTick() {
		Log.i("WaveView", "doEnterBackgroundMode");
	}

	@Override
	protected boolean isForegroundRunning() {
		return moving && !inCall;
	}

	Paint paint = new Paint();

	Matrix matrix = new Matrix();
	private float oxR = 0;
	private float oxL = 0;
	public float oxC = 0; // 中间点

	WaveData wave = null;

	float[] points = null;
	boolean moving = false;
	private int segment = 0;
	Timer timer;
	TimerTask task;

	/**
	 * Views are equal when this view's wave equals the other's; a null wave matches only the same
	 * instance.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (this == o)
			return true;
		if (o instanceof WaveView) {
			WaveView tmp = (WaveView) o;
			if (wave != null && wave.equals(tmp.getWave())) {
				return true;
			}
		}
		return false;
	}

	public WaveData getWave() {
		return wave;
	}

	Context context;

	/**
	 * wave must be non-null. segment is the vertical spacing between lines, and dashWidth is left
	 * out of the width before centering.
	 */
	public WaveView(Context context, WaveData wave) {
		super(context);
		this.wave = wave;
		this.points = wave.getPoints();
		this.context = context;
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		segment = getResources()
				.getDimensionPixelSize(R.dimen.default_timer);
		dashWidth = getResources().getDimensionPixelSize(
				R.dimen.vertical_seekbar_width);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("WaveView", "onAttachedToWindow");
		if (task != null)
			task.cancel();
		// Each attach replaces the task and starts a new Timer; the constructor starts none.
		task = new WaveFrameTask(this);
		timer = new Timer(true);
		timer.schedule(task, 10, 50);
	}

	@Override
	public void onClick(View v) {
		if (!inCall) {
			moving = !moving;
			if (stateListener != null)
				stateListener.onSwitchChanged(moving);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.i("WaveView", "onDetachedFromWindow");
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.WHITE);
		drawWaves(canvas);
	}

	private float lasty = 0;
	int startI = 0;
	private int dashWidth = 0;
	int magnitude = 10;

	private void drawWaves(Canvas canvas) {

		int width = getWidth();
		oxC = (width - dashWidth) / 2;
		oxL = oxR = oxC;
		lasty = 0;

		for (int i = startI; i < points.length; i++) {
			float v = i - startI;

			// E.g. width 500 and dashWidth 20 give oxC 240; point 100 at magnitude 10 gives cw 80,
			// a line from 160 to 320.
			float cw = points[i] * oxC * magnitude / 3000f;
			// startI skips earlier points, so the first drawn line sits at y 0.
			float y = v * segment;
			float cxL = oxC + cw;
			paint.setStrokeWidth(7);

			float cxR = oxC - cw;
			paint.setStrokeWidth(3);
			canvas.drawLine(cxR, y, cxL, y, paint);

			oxR = cxL;
			oxL = cxR;
			lasty = y;
		}

		// repeat the wave until it covers one and a half widths
		while ((lasty / width) <= 1.5f) {
			float startY = lasty;
			// Repeats start at index 1, one segment below the last line. lasty only grows here, so
			// the loop needs at least two points and a positive segment to end.
			for (int i = 1; i < points.length; i++) {
				if ((lasty / width) <= 1.5) {
					float v = i;

					float cw = points[i] * oxC * magnitude / 3000f;
					float y = v * segment + startY;
					float cxL = oxC + cw;
					paint.setStrokeWidth(7);

					float cxR = oxC - cw;
					paint.setStrokeWidth(3);
					canvas.drawLine(cxR, y, cxL, y, paint);

					lasty = y;

				}

			}
		}
	}

	protected void startWaveThread(WaveData wave) {

		new Thread(new DeleteWaveRunnable(this, wave)).start();
	}

	@Override
	public boolean onLongClick(View v) {
		new AlertDialog.Builder(context)
				.setItems(R.array.wave_items, new DeleteClickListener(this))
				.create().show();

		// Consumes the long press so no click follows.
		return true;
	}

	public void setStartMove(boolean move) {
		if (this.moving != move) {
			moving = move;
			if (stateListener != null)
				stateListener.onSwitchChanged(moving);
		}
	}

	private OnSwitchListener stateListener;

	public void setWaveViewStateListener(OnSwitchListener listener) {
		stateListener = listener;
	}

	/**
	 * @param strength
	 *            the strength to set
	 */
	public void setStrength(int strength) {
		this.magnitude = strength;
		this.postInvalidate();
	}
}
