/*
 * An ImageView that draws its content clipped to a rounded rectangle covering the whole view. Only
 * onDraw changes behaviour; the constructors just pass their arguments through.
 */
package com.beltarel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * desc: 为处理个人设置圆角图片
 */
public class SettingHeaderImageView extends ImageView {

	public SettingHeaderImageView(Context context) {
		super(context);
	}

	public SettingHeaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingHeaderImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path clipPath = new Path();
		
		int w = this.getWidth();
		int h = this.getHeight();
		
		// The corner radii are fixed at 20 px on both axes, whatever the view's size. On a 40x40
		// view the corners meet, so the clip becomes a circle.
		clipPath.addRoundRect(	new RectF(0, 0, w, h), 
								20, 20, Path.Direction.CW);
		// The clip must be applied before super.onDraw so the image is drawn inside the rounded
		// shape.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}
	

}
