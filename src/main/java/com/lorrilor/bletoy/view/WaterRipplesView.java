/*
 * Draws the launcher bitmap as an oval at the top-left and a white radial glow over the center. A
 * daemon Timer runs a RippleFrameTask each second after 500 ms; it starts in the constructor and
 * again on attach after a detach. frame's parity picks the glow radius, and touch only flips
 * toggled and asks for a redraw.
 */
package com.lorrilor.bletoy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrilor.bletoy.R;

import java.util.Timer;
import java.util.TimerTask;

public class WaterRipplesView extends View {

	Shader bitmapShader = null;
	Bitmap bitmap = null;
	Paint paint = null;
	Shader glowShader = null;
	Canvas canvas = null;
	ShapeDrawable shapeDrawable = null;

	public WaterRipplesView(Context context) {
		super(context);
		initRipples();
	}

	Timer timer;
	TimerTask timerTask;

	public WaterRipplesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRipples();
	}

	public WaterRipplesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initRipples();
	}

	void initRipples() {
		if (timerTask != null)
			timerTask.cancel();
		timerTask = new RippleFrameTask(this);
		timer = new Timer(true);
		timer.schedule(timerTask, 500,1000);

		bitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.ic_launcher)).getBitmap();

		// Repeats across and mirrors down beyond the bitmap's edges.
		bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
				Shader.TileMode.MIRROR);

		paint = new Paint();
		paint.setAlpha(400);
	}
	
	int frame = 0;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A detach cancelled the timer; it starts again on the next attach.
		if (timer == null)
			initRipples();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.cancel();
		timer = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (frame % 2 == 0) {

			// Even frames use a tenth of the shorter side and odd frames a ninth; e.g. 300x500
			// gives 30 and 33. REPEAT tiling turns the white-to-clear fade into rings, which the
			// 1000 px circle spreads over the view.
			glowShader = new RadialGradient(getWidth() / 2, getHeight() / 2,
					Math.min(getHeight() / 10, getWidth() / 10),
					new int[] { Color.WHITE, 0 },
					null, Shader.TileMode.REPEAT);
		} else {
			glowShader = new RadialGradient(getWidth() / 2, getHeight() / 2,
					Math.min(getHeight() / 9, getWidth() / 9),
					new int[] { Color.WHITE, 0 },
					null, Shader.TileMode.REPEAT);
		}
		OvalShape ovalShape = new OvalShape();

		shapeDrawable = new ShapeDrawable(ovalShape);
		shapeDrawable.getPaint().setShader(bitmapShader);
		// Bounds match the bitmap, so the oval is inscribed in its rectangle at the origin.
		shapeDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		shapeDrawable.draw(canvas);
		if (glowShader != null) {
			paint.setShader(glowShader);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, 1000, paint);
		}

	}

	boolean toggled = false;

	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event flips it, down, move and up alike.
		toggled = !toggled;
		this.postInvalidate();
		return true;

	}
}
