/*
 * Shows a settings screen that sets its layout and an action bar whose back text is cleared to an
 * empty string.
 */
package com.beltarel.ui;

import android.os.Bundle;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;

/**
 * desc: 设置->意见反馈(待开发)
 */
public class SettingAdviceActivity extends BaseActivity {

	protected void initView() {
		initActionBar(1);
		
		backText.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_advice);
		
		initView();
	}
	
}
