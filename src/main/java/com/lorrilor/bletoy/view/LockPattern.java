/*
 * Tracks one touch gesture over nine dots laid out in a centred square, keeping the order of the
 * dots in linked and each dot's state in its tag, where 0 means free. Touch handling runs on the
 * UI thread, and the refresh task runs on the Timer's own thread, so linked is locked where it is
 * cleared, added to or drawn. Each new touch cancels a pending refresh and clears the old pattern
 * first. Dot positions and the radius are only valid after onSizeChanged.
 */
package com.lorrilor.bletoy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrilor.bletoy.Styleable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A 3x3 grid of dots, numbered 1 to 9 row by row. A finger links dots in order, each once, up to
 * the max length. On lift the pattern goes to the listener as its dot indices, e.g. "1235"; a
 * pattern under the min length is shown in the error colours until a PatternRefreshTask clears it.
 */
public class LockPattern extends View {
	private final int minLength;
	private final int maxLength;
	private final int innerColor;
	private final int outerColor;
	private final int selectedInnerColor;
	private final int selectedOuterColor;
	private final int errorInnerColor;
	private final int errorOuterColor;
	private final int lineColor;
	private final int errorLineColor;
	private final int arrowColor;
	private final int errorArrowColor;
	private final boolean drawArrow;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Point[] points = new Point[9];
	/**
	 * Linked dots in order. Their tag is 1 while selected and 2 while shown as an error.
	 */
	private List<Point> linked = new ArrayList<Point>();
	private float radius;
	private float fingerX, fingerY;
	private boolean drawing = false;
	/**
	 * The true argument makes the timer's thread a daemon; each pattern that is too short
	 * schedules one task on it.
	 */
	private Timer timer = new Timer(true);
	private TimerTask refreshTask;
	private OnCompleteListener listener;

	public LockPattern(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.LockPattern);
		minLength = a.getInt(Styleable.LockPattern_password_min_length, 4);
		maxLength = a.getInt(Styleable.LockPattern_password_max_length, 9);
		innerColor = a.getColor(Styleable.LockPattern_inner_color, Color.GRAY);
		outerColor = a.getColor(Styleable.LockPattern_outer_color, Color.DKGRAY);
		selectedInnerColor = a.getColor(Styleable.LockPattern_selected_inner_color, Color.CYAN);
		selectedOuterColor = a.getColor(Styleable.LockPattern_selected_outer_color, Color.BLUE);
		errorInnerColor = a.getColor(Styleable.LockPattern_error_inner_color, Color.RED);
		errorOuterColor = a.getColor(Styleable.LockPattern_error_outer_color, Color.RED);
		lineColor = a.getColor(Styleable.LockPattern_line_color, Color.CYAN);
		errorLineColor = a.getColor(Styleable.LockPattern_error_line_color, Color.RED);
		arrowColor = a.getColor(Styleable.LockPattern_arrow_color, Color.WHITE);
		errorArrowColor = a.getColor(Styleable.LockPattern_error_arrow_color, Color.RED);
		drawArrow = a.getBoolean(Styleable.LockPattern_draw_arrow, false);
		a.recycle();
		for (int i = 0; i < 9; i++) {
			// Indices are 1-based, which is why patterns read as the digits 1 to 9; positions stay
			// 0 until onSizeChanged.
			points[i] = new Point(0, 0, i + 1);
		}
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears the pattern and the error state; callable from any thread, the caller redraws.
	 */
	public void refresh() {
		synchronized (linked) {
			for (Point p : points) {
				p.tag = 0;
			}
			linked.clear();
		}
	}

	public void reset() {
		if (refreshTask != null) {
			// Cancelling keeps a pending error refresh from clearing a pattern the user has just
			// started.
			refreshTask.cancel();
		}
		refresh();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is three cells across the shorter side and is centred along the longer one. For
		// example, 300x450 gives cell 100, left 0, top 75 and radius 25, so the first dot is at
		// (50, 125).
		float cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2;
		float top = (h - cell * 3) / 2;
		radius = cell / 4;
		for (int i = 0; i < 9; i++) {
			// i % 3 is the column and i / 3 the row, so dot 5 (i = 4) lands in the centre cell.
			points[i].x = left + cell * (i % 3 + 0.5f);
			points[i].y = top + cell * (i / 3 + 0.5f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (linked) {
			// The whole pattern shares one state, so the first linked dot's tag decides the colour
			// of every line.
			boolean error = !linked.isEmpty() && linked.get(0).tag == 2;
			paint.setStrokeWidth(radius / 4);
			for (int i = 0; i < linked.size(); i++) {
				Point from = linked.get(i);
				// The last linked dot has no successor; while the finger is down, a line runs from
				// it to the finger instead.
				Point to = i + 1 < linked.size() ? linked.get(i + 1) : null;
				paint.setColor(error ? errorLineColor : lineColor);
				if (to != null) {
					canvas.drawLine(from.x, from.y, to.x, to.y, paint);
					if (drawArrow) {
						drawArrow(canvas, from, to, error ? errorArrowColor : arrowColor);
					}
				} else if (drawing) {
					canvas.drawLine(from.x, from.y, fingerX, fingerY, paint);
				}
			}
			// Dots are drawn after the lines so the circles cover the line ends.
			for (Point p : points) {
				paint.setColor(p.tag == 2 ? errorOuterColor : p.tag == 1 ? selectedOuterColor : outerColor);
				canvas.drawCircle(p.x, p.y, radius, paint);
				paint.setColor(p.tag == 2 ? errorInnerColor : p.tag == 1 ? selectedInnerColor : innerColor);
				canvas.drawCircle(p.x, p.y, radius / 3, paint);
			}
		}
	}

	// a small triangle inside the outer circle of from, pointing towards to
	private void drawArrow(Canvas canvas, Point from, Point to, int color) {
		// The tip sits 0.9 radius and the base 0.5 radius from the centre towards to. (dx, dy) is
		// perpendicular with length radius / 4, so the base is radius / 2 wide. E.g. radius 40
		// pointing right puts the tip 36 px right of the centre and the base 20 px right, 10 px
		// above and below.
		double angle = Math.atan2(to.y - from.y, to.x - from.x);
		float tipX = from.x + (float) Math.cos(angle) * radius * 0.9f;
		float tipY = from.y + (float) Math.sin(angle) * radius * 0.9f;
		float baseX = from.x + (float) Math.cos(angle) * radius * 0.5f;
		float baseY = from.y + (float) Math.sin(angle) * radius * 0.5f;
		float dx = (float) -Math.sin(angle) * radius / 4;
		float dy = (float) Math.cos(angle) * radius / 4;
		Path path = new Path();
		path.moveTo(tipX, tipY);
		path.lineTo(baseX + dx, baseY + dy);
		path.lineTo(baseX - dx, baseY - dy);
		path.close();
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts from a clean grid and drops any error display still waiting for
			// its refresh.
			reset();
			drawing = true;
			link(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			link(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			finish();
			break;
		}
		invalidate();
		// Returning true for ACTION_DOWN is what keeps the following MOVE and UP events coming to
		// this view.
		return true;
	}

	private void link(float x, float y) {
		// Once maxLength dots are linked, further moves link nothing, though the line to the
		// finger is still drawn while drawing is true.
		if (linked.size() >= maxLength) {
			return;
		}
		for (Point p : points) {
			// Only free dots can link, so no dot is added twice. At most one dot is added per
			// event, and dots passed over between two linked ones are not filled in.
			if (p.tag == 0 && Geometry.isInsideCircle(x, y, radius, p.x, p.y)) {
				p.tag = 1;
				synchronized (linked) {
					linked.add(p);
				}
				return;
			}
		}
	}

	private void finish() {
		// A gesture that linked no dot reports nothing.
		if (linked.isEmpty()) {
			return;
		}
		// With the default minimum of 4, linking three dots marks them as errors, shows them in
		// the error colours for about a second and reports 3 to onTooShort.
		if (linked.size() < minLength) {
			for (Point p : linked) {
				p.tag = 2;
			}
			refreshTask = new PatternRefreshTask(this);
			timer.schedule(refreshTask, 1000);
			if (listener != null) {
				listener.onTooShort(linked.size());
			}
		} else if (listener != null) {
			// Each index is one digit, so the string has one character per dot, e.g. the left
			// column top to bottom gives "147". With no listener, a long enough pattern simply
			// stays shown as selected.
			StringBuilder password = new StringBuilder();
			for (Point p : linked) {
				password.append(p.index);
			}
			listener.onComplete(password.toString());
		}
	}
}
