/*
 * Custom view whose colours, ring width, text size, max, text flag and style come from the
 * PublicRoundProgressBar attributes, with defaults when unset. onDraw paints the full ring in
 * roundColor, then the progress from the top, going clockwise, in roundProgressColor. In stroke
 * style it draws the whole-number percentage centred. progress is volatile and is read once per
 * draw, so a concurrent update cannot change it halfway through a frame.
 */
package com.beltarel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.beltarel.R;

/**
 * A round progress ring with the percentage in its middle. style 0 draws the progress as an arc
 * on the ring, style 1 as a filled sector. setProgress may be called from any thread.
 */
public class PublicRoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	/**
	 * Always within 0..max once set through setProgress.
	 */
	private volatile int progress;

	public PublicRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PublicRoundProgressBar);
		roundColor = a.getColor(R.styleable.PublicRoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.PublicRoundProgressBar_roundProgressColor, Color.RED);
		// Dimension defaults are in pixels: a 5 px ring and 15 px text when the attributes are
		// absent.
		roundWidth = a.getDimension(R.styleable.PublicRoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.PublicRoundProgressBar_textColor, Color.RED);
		textSize = a.getDimension(R.styleable.PublicRoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.PublicRoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.PublicRoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.PublicRoundProgressBar_style, STROKE);
		// The TypedArray must be returned once its values are read.
		a.recycle();
	}

	/** Values above max draw as max, values below 0 as 0. */
	public void setProgress(int progress) {
		if (progress > max) {
			progress = max;
		}
		if (progress < 0) {
			progress = 0;
		}
		this.progress = progress;
		// postInvalidate schedules a redraw on the UI thread from whichever thread called this.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// The stroke is centred on the circle, so half its width is taken off the radius to keep
		// the ring inside the view. For example, a 100x100 view with a 5 px ring gives radius
		// 47.5.
		float radius = Math.min(centerX, centerY) - roundWidth / 2;
		// One local copy keeps the arc and the percentage in agreement for this frame.
		int current = progress;

		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centerX, centerY, radius, paint);

		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		paint.setColor(roundProgressColor);
		// -90 degrees is the top of the circle. With max 100 and progress 25, the sweep is 90
		// degrees, a quarter turn; max 0 draws no progress.
		float sweep = max > 0 ? 360f * current / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (current != 0) {
				// useCenter true closes the arc through the centre into a pie slice; at zero no
				// slice is drawn at all.
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			// Integer percentage, cut off rather than rounded: progress 2 of 3 shows 66%.
			int percent = max > 0 ? (int) (100f * current / max) : 0;
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Subtracting half of descent plus ascent from the centre puts the text's vertical
			// middle on the ring's centre.
			canvas.drawText(percent + "%", centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
