/*
 * Shows a HistogramView chart in a dialog window 70% of the screen high and 80% wide. onCreate
 * sets the layout and then calls setupWindow, which sizes the window and passes chartType to the
 * chart.
 */
package com.beltarel.ui.classify;

import android.os.Bundle;
import android.view.Display;
import android.view.View;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.widget.HistogramView;

public class RecomendReservationActivity extends BaseActivity implements View.OnClickListener{
	private HistogramView histogram;
	
	/**
	 * Passed to the chart only once, in setupWindow, so changing it after onCreate does not reach
	 * the chart.
	 */
	public int chartType = 2;

	protected void setupWindow(){
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.7); //高度设置为屏幕的0.7
        p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8  
        p.alpha = 1.0f;      //设置本身透明度  
        p.dimAmount = 0.7f;      //设置黑暗  
        getWindow().setAttributes(p);     //设置生效
        
        // The lookup works only after setContentView, and activity_reservation_lay must contain
        // the chart id.
        histogram = (HistogramView) findViewById(R.id.chart);
        histogram.setChartType(chartType);
        
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_lay);
		activity = this;
		setupWindow();
	}
	
}
