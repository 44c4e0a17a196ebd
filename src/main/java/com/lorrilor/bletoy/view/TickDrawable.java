/*
 * The constructor builds text, bold, axis, highlight and dot paints in one color, measures a text
 * height, and converts the paddings from dp. getIntrinsicHeight sizes the strip from these values,
 * and draw puts the axis at half that height. TextItem fields drive each tick's drawing: position
 * places it, id chooses its alignment and side, text gives the label and its dot, and selected
 * sets bold text and the highlighted segment. Bounds changes are passed on to the backdrop
 * drawable.
 */
package com.lorrilor.bletoy.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

/**
 * Draws ComboSeekBar's scale: an axis line, a label per tick and a dot per labelled tick.
 */
public class TickDrawable extends Drawable {
    private final Drawable backdrop;
    private final ComboSeekBar seekBar;
    private final Paint axisPaint;
    private Paint highlightPaint;
    private final Paint textPaint;
    private Paint boldPaint;
    private Paint dotPaint;
    /**
     * The list is kept by reference, and draw treats its first and last entries as the ends of the
     * scale.
     */
    private List<TextItem> ticks;
    /**
     * Height of an "M" measured with the bold paint at twice textSize, used for vertical layout.
     */
    private int textHeight;
    /**
     * When true, labels alternate above and below the axis, and the height reserves two text rows.
     */
    private boolean showInverted;
    private float dotRadius;
    private float padding;
    private float lineHeight;
    private int textSize;

    public TickDrawable(Drawable backdrop, ComboSeekBar seekBar, float lineHeight,
                        List<TextItem> ticks, int color, int textSize, boolean showInverted) {
        this.showInverted = showInverted;
        this.seekBar = seekBar;
        this.backdrop = backdrop;
        this.ticks = ticks;
        this.textSize = textSize;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setAlpha(255);

        boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boldPaint.setTypeface(Typeface.DEFAULT_BOLD);
        boldPaint.setColor(color);
        boldPaint.setAlpha(255);
        
        this.lineHeight = lineHeight;
        axisPaint = new Paint();
        axisPaint.setColor(color);
        axisPaint.setStrokeWidth(dpToPx(1));

        highlightPaint = new Paint();
        highlightPaint.setColor(color);
        highlightPaint.setStrokeWidth(dpToPx(3));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(color);

        Rect bounds = new Rect();
        // "M" is measured at double size before both paints are set to textSize, so textHeight
        // comes from the doubled size and not the drawn one.
        boldPaint.setTextSize(this.textSize * 2);
        boldPaint.getTextBounds("M", 0, 1, bounds);
        textPaint.setTextSize(this.textSize);
        boldPaint.setTextSize(this.textSize);

        textHeight = bounds.height();
        dotRadius = dpToPx(5);

        padding = dpToPx(3);
    }
    
    /**
     * Converts dp with the seek bar's display metrics, so seekBar must be set before the first
     * call; the constructor assigns it before any conversion.
     */
    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                                         seekBar.getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        backdrop.setBounds(bounds);
    }

    /**
     * Redraws on any state change but reports no change of appearance.
     */
    @Override
    protected final boolean onStateChange(final int[] state) {
        invalidateSelf();
        return false;
    }

    @Override
    public final boolean isStateful() {
        return true;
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
    public final int getIntrinsicHeight() {
        if (showInverted) {
            // Inverted layout reserves the highlight stroke, a dot radius, padding and two text
            // rows; at density 2 with textHeight 30 that is 6 + 10 + 60 + 6 = 82 px.
            return (int)(highlightPaint.getStrokeWidth() + dotRadius + textHeight*2 + padding);
        }
        // Normal layout is lineHeight plus padding, one text row and a dot radius, truncated to
        // int.
        return (int)(lineHeight + padding + textHeight + dotRadius);
    }

    @Override
    public final void draw(final Canvas canvas) {
        final int h = getIntrinsicHeight();
        // The axis is placed by the intrinsic height and not by the bounds height.
        final int centerY = h / 2;
        if (ticks.size() == 0) {
            // With no ticks, one thin axis line spans the full bounds width.
            canvas.drawLine(0, centerY, getBounds().right, centerY, axisPaint);
        } else {
            for (TextItem item : ticks) {
                drawLabel(canvas, item, item.position, centerY);
                // Axis segments are drawn only through a selected tick: thick from the first tick
                // to it and thin from it to the last. With ticks at 0, 100 and 200 and the middle
                // one selected, 0 to 100 is thick and 100 to 200 is thin; with none selected, only
                // labels and dots appear.
                if (item.selected) {
                    canvas.drawLine(ticks.get(0).position, centerY, item.position, centerY, highlightPaint);
                    canvas.drawLine(item.position, centerY, ticks.get(ticks.size()-1).position, centerY, axisPaint);
                }
                // Ticks with null or blank text get no dot, and a dot is drawn after its label and
                // lines so it sits on top.
                if (item.text != null && !item.text.trim().isEmpty()) {
                    canvas.drawCircle(item.position, centerY, dotRadius, dotPaint);
                }
            }
        }
    }

    private void drawLabel(Canvas canvas, TextItem item, float x, float y) {
        // A null text has no label to draw.
        if (item.text == null) {
            return;
        }
        final Rect bounds = new Rect();
        boldPaint.getTextBounds(item.text, 0, item.text.length(), bounds);
        // Widths come from the bold paint even for plain labels, and ids are compared with list
        // positions. The last id is right-aligned to the bounds width, id 0 starts at 0, and the
        // others are centred, so a 40 px label at position 200 starts at 180.
        if (item.id == ticks.size() - 1) {
            x = getBounds().width() - bounds.width();
        } else if (item.id == 0) {
            x = 0;
        } else {
            x = x - (bounds.width() / 2);
        }
        // Inverted: an even id sits above the axis by padding plus the dot radius, and an odd id's
        // baseline sits one textHeight below it. With y 41, padding 6, radius 10 and textHeight
        // 30, the baselines are 25 and 71.
        if (showInverted) {
            if (item.id % 2 == 0) {
                y = y - padding - dotRadius;
            } else {
                y = textHeight + y;
            }
        } else {
            // Normal: the baseline is y minus a dot diameter plus padding, for example 41 - 20 + 6
            // = 27.
            y = y-dotRadius*2+padding;
        }

        // Selected labels use the bold paint.
        if (item.selected) {
            canvas.drawText(item.text, x, y, boldPaint);
        } else {
            canvas.drawText(item.text, x, y, textPaint);
        }    
    }
}
