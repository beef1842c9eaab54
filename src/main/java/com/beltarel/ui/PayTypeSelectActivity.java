/*
 * Shows a screen for choosing between online payment and cash on delivery, starting from the
 * values in the launching intent. onCreate inflates the layout, then initViews finds the radio
 * buttons and attaches the listener classes, and only after that initCheckedState ticks the
 * starting choice. The radio listener and the confirm and close listeners are separate classes
 * that receive this activity.
 */
package com.beltarel.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;

public class PayTypeSelectActivity extends BaseActivity {
	
	int payType = 0;
	int deliveryType = 0;
	private RadioButton onlinePayRadio;
	private RadioButton codRadio;
	private RelativeLayout ensureLayout;
	private ImageView backIcon;

	private void initCheckedState(){
		Bundle bundle = getIntent().getExtras();
		// Missing keys fall back to 0. deliveryType is read and stored, but it does not affect
		// which button is ticked.
		payType = bundle.getInt("paytype",0);
		deliveryType = bundle.getInt("deliverytype",0);
		
		// 0 ticks online payment and 1 ticks cash on delivery; any other value leaves both
		// unticked.
		if(payType == 0){
			onlinePayRadio.setChecked(true);
		}else if(payType == 1){
			codRadio.setChecked(true);
		}
	}

	protected void initViews() {
		initActionBar(1);
		
		this.ensureLayout = (RelativeLayout) findView(R.id.ensure_lay);
		this.backIcon = (ImageView) findView(R.id.actionbar_back_iv);
		
		RadioGroup payGroup = (RadioGroup) findViewById(R.id.radioGroup_pay);
		onlinePayRadio  = (RadioButton) findViewById(R.id.rdb_pay_online);
		codRadio = (RadioButton) findViewById(R.id.rdb_cod);
		
		payGroup.setOnCheckedChangeListener(new PayTypeRadioListener(this));
		ensureLayout.setOnClickListener(new PayConfirmClickListener(this));
		backIcon.setOnClickListener(new PayCloseClickListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadingView = layoutInflater.inflate(R.layout.activity_pay_type_select,
				null);
		setContentView(loadingView);

		initViews();
		// Runs after initViews because it needs the radio buttons. Because the group listener is
		// already attached, the initial tick also reaches PayTypeRadioListener.
		initCheckedState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
