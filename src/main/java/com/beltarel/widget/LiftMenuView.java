/*
 * A LinearLayout that records its own width and height whenever the parent gives an exact size,
 * and then draws a vertical line after its normal drawing, placed from that recorded size.
 */
package com.beltarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LiftMenuView extends LinearLayout {
	private Paint paint = new Paint();
	/**
	 * Width and height start at 0 and change only when onMeasure receives an EXACTLY spec, so they
	 * can hold values from an earlier pass.
	 */
	int mwidth = 0;
	int mhight = 0;

	public LiftMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		paint.setStyle(Paint.Style.FILL); // 设置填充样式
		paint.setAntiAlias(true);// 设置是否抗锯齿
		paint.setColor(Color.parseColor("#00000000"));// 设置画笔颜色
		paint.setTextSize(16.0F);// 设置字体大小
		paint.setTypeface(Typeface.SERIF);// 设置字体
		// If the last exact width was 300 and the height was 500, the line runs from (310, 0) to
		// (310, 500).
		canvas.drawLine(mwidth + 10, 0, mwidth + 10, mhight, paint);// 绘制垂直分隔线
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpaceMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecModel = MeasureSpec.getMode(heightMeasureSpec);

		int widthSpaceSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpaceSize = MeasureSpec.getSize(heightMeasureSpec);

		// An AT_MOST or UNSPECIFIED spec leaves the stored value unchanged.
		if (widthSpaceMode == MeasureSpec.EXACTLY)
			this.mwidth = widthSpaceSize;
		if (heightSpecModel == MeasureSpec.EXACTLY)
			this.mhight = heightSpaceSize;
	}

}
