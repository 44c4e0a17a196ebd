/*
 * Maps evenly spaced dots onto the seek bar's progress range. The max is set to the padded width
 * in pixels, so a dot's position is also its progress value. The dot list is shared with
 * TickDrawable, which draws from it. A selection asked for before the first size change is held in
 * selection and applied once onSizeChanged has placed the dots.
 */
package com.lorrilor.bletoy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.lorrilor.bletoy.Styleable;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar of labelled dots, drawn by TickDrawable with a DotDrawable thumb. A drag snaps on
 * release to the nearest dot. The listener hears each selection, with true for the programmatic
 * ones: the kept selection once the dots are placed, and each setSelection after that.
 */
public class ComboSeekBar extends SeekBar {
	private List<TextItem> dots = new ArrayList<TextItem>();
	private ItemActionListener listener;
	private int selection = 0;
	private boolean placed = false;

	public ComboSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ComboSeekBar);
		int color = a.getColor(Styleable.ComboSeekBar_color, Color.WHITE);
		boolean multiline = a.getBoolean(Styleable.ComboSeekBar_multiline, false);
		int textSize = a.getDimensionPixelSize(Styleable.ComboSeekBar_textSize, 12);
		a.recycle();
		DotDrawable thumb = new DotDrawable(context, color);
		setThumb(thumb);
		setThumbOffset((int) (thumb.getRadius() * 2));
		setProgressDrawable(new TickDrawable(getProgressDrawable(), this, thumb.getRadius(), dots, color, textSize,
				multiline));
	}

	public void setAdapter(String[] texts) {
		dots.clear();
		for (int i = 0; i < texts.length; i++) {
			TextItem item = new TextItem();
			item.id = i;
			item.text = texts[i];
			dots.add(item);
		}
		requestLayout();
	}

	public void setonDotSelectedListener(ItemActionListener listener) {
		this.listener = listener;
	}

	public void setSelection(int position) {
		selection = position;
		if (placed) {
			select(position, true);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int width = w - getPaddingLeft() - getPaddingRight();
		// With max equal to the padded width, one progress unit is one pixel.
		setMax(width);
		for (TextItem item : dots) {
			// Dots spread from 0 to width, e.g. width 300 and four dots give 0, 100, 200 and 300
			// through integer division. A single dot sits at 0, which avoids dividing by zero.
			item.position = dots.size() > 1 ? width * item.id / (dots.size() - 1) : 0;
		}
		// placed only becomes true here, and only when there are dots, so the kept selection is
		// applied once.
		if (!placed && !dots.isEmpty()) {
			placed = true;
			select(selection, true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (placed && event.getAction() == MotionEvent.ACTION_UP) {
			int nearest = 0;
			for (TextItem item : dots) {
				// Strict less-than keeps the earlier dot on a tie, e.g. progress 150 between dots
				// at 100 and 200 snaps to the one at 100. nearest is set from item.id, which
				// matches the list index because setAdapter assigns ids in order.
				if (Math.abs(item.position - getProgress()) < Math.abs(dots.get(nearest).position - getProgress())) {
					nearest = item.id;
				}
			}
			select(nearest, false);
		}
		return handled;
	}

	private void select(int position, boolean programmatic) {
		selection = position;
		for (TextItem item : dots) {
			item.selected = item.id == position;
		}
		// Setting progress to the dot's position is what snaps the thumb after a drag, since
		// ACTION_UP calls select with the nearest dot.
		setProgress(dots.get(position).position);
		invalidate();
		if (listener != null) {
			listener.onItemAction(this, dots.get(position).text, position, programmatic);
		}
	}
}
