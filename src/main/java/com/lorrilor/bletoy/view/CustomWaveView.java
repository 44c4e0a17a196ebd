/*
 * Lets the user draw a downward line on a white grid that can scroll, and records each accepted
 * point's x as a comma-separated list of values scaled to 0..300. A touch down calls addPoint,
 * moves call addSmoothPoint, and lifting the finger calls lineToLastPoint. All three share lastX,
 * lastY, the path and the point list. Touch y values are shifted by scrollOffset, so the path
 * lives in content coordinates that onDraw maps back to the screen.
 */
package com.lorrilor.bletoy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lorrilor.bletoy.R;

public class CustomWaveView extends BaseToyView {
	Paint gridPaint = new Paint();
	Paint pathPaint;
	Matrix matrix = new Matrix();
	private Path path = new Path();
	private Paint filterPaint = new Paint(Paint.DITHER_FLAG);

	/**
	 * Keep track of last pressed points
	 * */
	StringBuilder pointsBuilder = new StringBuilder();

	/**
	 * Last touched point in component coordinates. Should always be one of the
	 * points that is already used to draw the line. It is used to draw curve.
	 */
	private float lastX;
	private float lastY;

	/**
	 * Vertical scroll offset of the grid and the path
	 */
	private float scrollOffset;

	public CustomWaveView(Context context) {
		super(context);
		initPaint();
	}

	public CustomWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();

	}

	public CustomWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private float gridSize = 0;

	/*
	 * Scales x to the range 0..300 of the view width, 300 is max
	 */
	private String formatX(float x) {
		// For example, with a width of 600 an x of 450 gives 300*450/600 = 225, while an x past
		// the width is capped at 300.
		return String.valueOf(Math.min((int) (300f * x / getWidth()), 300));
	}

	private void addPoint(float x, float y) {
		// Only points strictly below the previous one are accepted; any other point shows a
		// warning toast and leaves the path and list unchanged.
		if (y > lastY) {
			// After clearPoints resets lastX and lastY to zero, or when the new point lines up
			// with the last one, a new subpath starts instead of a connecting line.
			if (lastX == x || lastY == y || lastX == 0 || lastY == 0){
                path.moveTo(x, y);
			}
            else{
                path.moveTo(lastX, lastY);
                path.lineTo(x, y);
            }
			lastX = x;
			lastY = y;

            if (!pointsBuilder.toString().isEmpty()) {
                pointsBuilder.append(",");
            }
            String formattedX = formatX(lastX);
            pointsBuilder.append(formattedX);
		}

		else {
			Toast.makeText(getContext(), R.string.custom_wave_warning, Toast.LENGTH_SHORT).show();
		}

	}

	private void addSmoothPoint(float x, float y) {

		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);

		// Jitter smaller than one grid cell on both axes is ignored; with a gridSize of 40, a move
		// of dx 10 and dy 30 adds nothing.
		if (dx >= gridSize || dy >= gridSize) {
			// Curve towards the midpoint of the last and the current point
            if (y > lastY){
                // The curve ends at the midpoint, with the last point as its control, and moves
                // upward are dropped without a toast.
                path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                lastX = x;
                lastY = y;
                String formattedX = formatX(lastX);
                if (pointsBuilder.length() > 0) {
                    pointsBuilder.append(",");
                }
                pointsBuilder.append(formattedX);
            }

		}

	}

	private void initPaint() {
		allowBackground = false;

		pathPaint = new Paint();
		pathPaint.setAntiAlias(true);
		pathPaint.setDither(true);
		pathPaint.setColor(Color.RED);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeWidth(12);
		setLayerType(View.LAYER_TYPE_SOFTWARE, pathPaint);
		// gridSize is both the grid spacing and the minimum step between smoothed points.
		gridSize = getResources()
				.getDimensionPixelSize(R.dimen.default_timer);

	}

	private void lineToLastPoint() {
		path.lineTo(lastX, lastY);
	}

	@Override
	public void onExitBackgroundMode() {
		Log.i("CustomWaveView", "doExitBackgroundMode");

	}

	@Override
	public void onBackgroundTick() {
		Log.i("CustomWaveView", "doEnterBackgroundMode");

	}

	public void scroll() {
		// Shifts the content up by half the view height; later touches add this offset, so new
		// points continue below the ones already drawn.
		scrollOffset += getHeight() / 2;
		invalidate();
	}

	public void clearPoints() {
		path.reset();
		pointsBuilder.replace(0, pointsBuilder.length(), "");
		scrollOffset = 0;
		// With both reset to zero, the next touch down starts a fresh subpath and accepts any y
		// above zero.
		lastX = 0;
		lastY = 0;
		invalidate();
	}

	public String getPoints() {
		return pointsBuilder.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		gridPaint.setColor(Color.WHITE);

		matrix.setTranslate(0, -scrollOffset);
		canvas.concat(matrix);
		int width = this.getWidth();
		int height = this.getHeight();

		float hGridSize = width / gridSize;
		float vGridSize = height / gridSize;

		// With a height of 800, a gridSize of 40 and a scrollOffset of 400, 20 + 10 = 30
		// horizontal lines are drawn, reaching the bottom of the scrolled view at 1200.
		float fakeScroll = scrollOffset / gridSize;

		for (float n = 0; n < vGridSize + fakeScroll; n++) {
			canvas.drawLine(0, n * gridSize, width, n * gridSize, gridPaint);
		}

		for (float n = 0; n < hGridSize; n++) {
			canvas.drawLine(n * gridSize, 0, n * gridSize, height + scrollOffset, gridPaint);
		}

		canvas.drawPath(path, pathPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY() + scrollOffset;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			addPoint(x, y);
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// The last curve ends at a midpoint, so this joins the path to the last accepted
			// point.
			lineToLastPoint();
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			addSmoothPoint(x, y);
			invalidate();
			break;

		}

		// Consuming every event, including ACTION_DOWN, keeps the move and up events coming to
		// this view.
		return true;
	}

}
