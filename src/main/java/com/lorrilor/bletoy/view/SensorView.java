/*
 * Draws two sweep-gradient circles that spin about the view's center and sends the spin rate to
 * the toy. Each onDraw advances the rotation and invalidates again while foreground, so drawing
 * loops until a call starts. Background ticks advance the rotation without drawing. A call sets
 * mode 0 and stops the loop, and the end of the call restarts it.
 */
package com.lorrilor.bletoy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;

public class SensorView extends BaseToyView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rotation;
	private float rotateRate = 0f;
	private Matrix matrix = new Matrix();

	// alpha, red, green, blue of the sweep color
	int[] colors = {240, 255, 0, 180};

	private boolean foreground = true;
	
	public SensorView(Context context) {
		super(context);
		setupFocus();
	}

	public SensorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupFocus();
	}

	public SensorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupFocus();
	}

	/**
	 * Each call adds half the rate, e.g. rate 6 turns 3 degrees per frame. Overshoot past 360 is
	 * dropped by resetting to 0. The rate goes to the toy truncated to int, except during a call.
	 */
	private void advanceRotation() {
		rotation += rotateRate / 2;
		if (notifyListener != null && foreground)
			notifyListener.setMode((int)rotateRate);
		if (rotation >= 360) {
			rotation = 0;
		}

	}

	@Override
	protected void onCallActiveChanged(boolean active) {
		if (active) {
			foreground = false;
			invalidate();
			if (notifyListener != null)
				notifyListener.setMode(0);
		} else {
			foreground = true;
			// onDraw invalidates only while foreground is true, so this call restarts the draw
			// loop once the call ends.
			invalidate();
		}
	}

	@Override
	public void onExitBackgroundMode() {
		Log.i("SensorView", "doExitBackgroundMode");
	}

	@Override
	public void onBackgroundTick() {
		Log.i("SensorView", "doEnterBackgroundMode");
		advanceRotation();
	}

	@Override
	protected boolean isForegroundRunning() {
		// Ties the background tick loop to the call state.
		return foreground;
	}
	void setupFocus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float px = getWidth() / 2;
		float py = getHeight() / 2;
		// Pass 1 draws full colors at half radius, and pass 2 draws halved ARGB at full radius,
		// because 2/i is integer division. E.g. a 400x300 view has min 150, giving radius 75 then
		// 150, with pass 2 color 120,127,0,90.
		for (int i = 1; i <= 2; i++) {


			// three colored stops separated by transparent ones
			int[] sweepColors = { 
					Color.argb(colors[0]/i, colors[1]/i, colors[2]/i, colors[3]/i), 0, 0,
					Color.argb(colors[0]/i, colors[1]/i, colors[2]/i, colors[3]/i), 0, 0,
					Color.argb(colors[0]/i, colors[1]/i, colors[2]/i, colors[3]/i)};

			Shader shader = new SweepGradient(px, py, sweepColors, null);

			paint.setShader(shader);
			matrix.setRotate(rotation, px, py);
			shader.setLocalMatrix(matrix);
			canvas.drawCircle(px, py, Math.min(getWidth() / 2, getHeight() / 2)
					/ (2 / i), paint);
		}
		advanceRotation();
		if (foreground)
			invalidate();
	}

	public void setRotateRate(float rotateRate) {
		this.rotateRate = rotateRate;
	}

}
