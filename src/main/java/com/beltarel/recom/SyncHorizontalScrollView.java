/*
 * A horizontal scroll view that shows or hides left and right arrow images as it scrolls,
 * comparing the content width with the screen width. setSomeParam supplies the content view, both
 * arrows and the activity, and reads the screen width from the activity's default display. Each
 * touch also asks the parent not to intercept, so horizontal drags stay in this view.
 */
package com.beltarel.recom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class SyncHorizontalScrollView extends HorizontalScrollView {  
    private View contentView;  
    private ImageView rightArrow;  
    private ImageView leftArrow;
    /**
     * Stays 0 until setSomeParam reads the display width in pixels.
     */
    private int screenWidth =0;

    
    public SyncHorizontalScrollView(Context context) {  
        super(context);  
    }  
  
    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	//请求父控件不拦截触摸事件，避免滑动冲突
    	getParent().requestDisallowInterceptTouchEvent(true);
    	return super.dispatchTouchEvent(ev);
    }
    @Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
        super.onScrollChanged(l, t, oldl, oldt);  

        // Arrow updates stop once the activity is finishing, and are skipped while any of the
        // three views is missing.
        if (!activity.isFinishing()) {
            if (contentView == null || rightArrow == null || leftArrow==null) return;

            // Content no wider than the screen cannot scroll, so both arrows are hidden.
            if(contentView.getWidth()<=screenWidth){
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            }
            else{
                //滚动到了最左侧
                if(l==0){
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                }else if(contentView.getWidth()-l==screenWidth){ //滚动到了最右侧
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.GONE);
                }else{
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private Activity activity;

    public void setSomeParam(View v,ImageView leftArrow,ImageView rightArrow,Activity activity){
        this.activity = activity;
        this.contentView = v;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm with the default display's size, and widthPixels is kept as
        // screenWidth.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }
}
