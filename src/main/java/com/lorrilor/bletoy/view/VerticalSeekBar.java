/*
 * Turns a SeekBar upright by swapping width and height in measuring and sizing, then rotating and
 * shifting the canvas before drawing. Touch height maps to progress, with the top as the maximum.
 */
package com.lorrilor.bletoy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	protected void onDraw(Canvas c) {
		c.rotate(-90);// 将SeekBar旋转－90度
		c.translate(-getHeight(), 0);// 将SeekBar向左移动一个 SeekBar的宽度的距离

		super.onDraw(c);// 执行默认的onDraw()方法
	}

	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {

		// Measures with the specs swapped, then swaps the result back so the view is tall.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// E.g. max 100, height 400 and y 100 give 100 - 25 = 75; touches outside the view are
			// clamped by setProgress.
			setProgress(getMax()
					- (int) (getMax() * event.getY() / getHeight()));
			Log.i("Progress", getProgress() + "");
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return true;
	}
}
