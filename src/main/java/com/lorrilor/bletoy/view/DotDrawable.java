/*
 * Drawable that paints one filled, anti-aliased circle with a 16 dp radius in a chosen color. Its
 * intrinsic width and height are both the circle's diameter, and setColor swaps in a new paint and
 * asks for a redraw.
 */
package com.lorrilor.bletoy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class DotDrawable extends Drawable {
	private Paint paint;
	private Context context;
	private float radius;

	public DotDrawable(Context context, int color) {
		this.context = context;
		this.radius = dpToPx(16);
		setColor(color);
	}

	private float dpToPx(int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}
	
	public float getRadius() {
		return radius;
	}
	
	public void setColor(int color) {
		// A new Paint is built on each call, so nothing set on the previous paint carries over.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		invalidateSelf();
	}
	
	@Override
	public final void draw(final Canvas canvas) {
		final int height = getBounds().centerY();
		// The centre is shifted right by one radius from the bounds' centre, so the circle spans
		// from centerX to centerX plus the diameter; with radius 32 px (16 dp at density 2) and
		// centerX 100, it covers 100 to 164.
		canvas.drawCircle(getBounds().centerX()+radius, height, radius, paint);
	}

	@Override
	public void setColorFilter(final ColorFilter cf) {

	}

	@Override
	public void setAlpha(final int alpha) {

	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final boolean isStateful() {
		return true;
	}

	/**
	 * Any state change only triggers a redraw, and returning false reports no change of
	 * appearance.
	 */
	@Override
	protected final boolean onStateChange(final int[] state) {
		invalidateSelf();
		return false;
	}
	
	@Override
	public int getIntrinsicWidth() {
		return (int)(radius * 2);
	}

	@Override
	public int getIntrinsicHeight() {
		return (int)(radius * 2);
	}
}
