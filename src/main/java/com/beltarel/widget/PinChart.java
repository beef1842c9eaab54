/*
 * Draws a pie chart whose slice sweeps, in degrees, come from the humidity array, with an optional
 * grow-in animation. setHumidity must supply the values before the view draws or animates, since
 * onDraw and GrowAnimation both walk that array. GrowAnimation fills animatedValues frame by frame
 * and invalidates, and onDraw turns those values into arcs inside a square sized from the view's
 * width. onMeasure derives both dimensions from the current width through measureWidth.
 */
package com.beltarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PinChart extends View{
	public float[] humidity;
	private String[] humidityLabels;
	private Paint[] paints;
	/**
	 * Sweep drawn for each slice, index-matched with humidity; it starts at zero, so slices have
	 * no sweep until playAnimation has run.
	 */
	private float[] animatedValues={0,0,0,0,0,0,0,0,0,0};
	private RectF arcBounds;
	private int centerY;
	private int centerX;
	private int labelSpacing;
	private GrowAnimation animation;
	private int animationMode;
	private final String[] sliceColors = new String[]{
		"#004185", "#ea0516", "#ff840b", "#51a220", "#7a1163", "#fde800", "#4572a7", "#f85054", "#0ca5a5",  "#9f5b92",
		"#89be70", "#b19601", "#b92525", "#005b60", "#a56015", "#8064a2","#4bacc6", "#f79646", "#948a54", "#0070c0", "#c00000","#2ea173", "#731d1c", "#514683", "#984807", "#92d050",
		"#e46c0a", "#00b0f0", "#76a0cc"
	};
	public PinChart(Context context){
		super(context);
		initAnimation();
	}
	public PinChart(Context context, AttributeSet attrs){
		super(context, attrs);
		initAnimation();
	}
	private void initAnimation(){
		animation = new GrowAnimation();
		animation.setDuration(1000);
	}
	class GrowAnimation extends Animation{
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Mode 1 scales each sweep by the animation progress, so 90 at time 0.5 draws 45; any
			// other mode, and the final frame, use the full value.
			if ((interpolatedTime < 1.0f) && (animationMode == 1)){
				for (int i = 0; i < humidity.length; i++){
					animatedValues[i] = humidity[i] * interpolatedTime;
				}
			}else{
				for (int i = 0; i < humidity.length; i++){
					animatedValues[i] = humidity[i];
				}
			}
			invalidate();
		}
	}
	private int spToPx(int sp){
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds to nearest; at scale 2, 15sp gives 30.5, stored as
		// 30.
		return (int) (sp * scaledDensity + 0.5f);
	}
	private int dpToPx(int dp){
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	public int measureWidth(int defaultWidth, int measureSpec){
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode != MeasureSpec.EXACTLY){
			// A non-exact spec is derived from the current width, less 110dp, or defaultWidth before the view has a width.
			result = getWidth() > 0 ? getWidth() - dpToPx(130) + dpToPx(20) : defaultWidth;
			// A current width of 400px at density 1 gives 290, which an AT_MOST spec of 250 caps
			// to 250.
			if (specMode == MeasureSpec.AT_MOST){
				result = Math.min(result, specSize);
			}
		}else{
			result = specSize;
		}
		return result;
	}
	public void playAnimation(int mode){
		this.startAnimation(animation);
		// Each frame of GrowAnimation reads animationMode, so the mode set here governs the
		// grow-in.
		animationMode = mode;
	}
	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawColor(Color.TRANSPARENT);
		// Paints are rebuilt on every draw, one per slice, so a changed humidity length is picked
		// up.
		paints = new Paint[humidity.length];
		for (int i = 0; i < humidity.length; i++){
			paints[i] = new Paint();
			paints[i].setAntiAlias(true);
			paints[i].setStyle(Paint.Style.FILL);
			paints[i].setColor(Color.parseColor(sliceColors[i]));
		}
		// The pie sits in an h by h square, 10dp from the top and centred across; at width 400px
		// and density 1, h is 270 and the bounds run 65 to 335 across and 10 to 280 down.
		int h = getWidth() - dpToPx(130);
		centerX = getWidth() / 2;
		centerY = dpToPx(6) + h / 2;
		labelSpacing = (getWidth() - dpToPx(40)) / 4;
		int halfWidth = getWidth() / 2;
		arcBounds = new RectF();
		arcBounds.top = dpToPx(10);
		arcBounds.left = halfWidth - h / 2;
		arcBounds.bottom = dpToPx(10) + h;
		arcBounds.right = halfWidth + h / 2;
		// Angle -180 starts the first slice at the left of the circle; each next slice starts
		// where the full value of the previous one ends, so start angles stay fixed while sweeps
		// grow.
		float temp = -180;
		Rect r=new Rect();
		for (int i = 0; i < humidity.length; i++){
			canvas.drawArc(arcBounds, temp, animatedValues[i], true, paints[i]);
			if(humidity[i]>45){
				paints[i].setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				paints[i].setAntiAlias(true);
				paints[i].setColor(Color.WHITE);
				paints[i].getTextBounds(humidityLabels[i], 0, humidityLabels[i].length(), r);
				paints[i].setTextSize(spToPx(15));
			}
			
			temp = temp + humidity[i];
			if (i >= 4){
				int shiftedIdx = i - 4;
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measureWidth(200, widthMeasureSpec), measureWidth(200, heightMeasureSpec));
	}
	public void setHumidity(float[] humidity){
		this.humidity = humidity;
	}
	public void setHumidityStr(String[] hmtStr){
		this.humidityLabels=hmtStr;
	}
}
