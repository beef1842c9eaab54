/*
 * Shows the signed-in user's store details and links to settings, order history, coupons and
 * sharing. initViews finds the views, registers this activity as the click listener and fills the
 * text views once from app.getUserEntity; onClick sends each registered row to its screen.
 */
package com.beltarel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.AppManager;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.TUserEntity;
import com.beltarel.order.FreeOrderHistoryActivity;
import com.beltarel.ui.classify.CouponsConfirmActivity;

public class MyActivity extends BaseActivity {
	private TextView shopIdText;//用户所在门店的id
	private TextView shopNameText;//shop name
	private TextView shopAddressText;//shop address
	private TextView usernameText;//联系人用户名
	private TextView phoneText;//联系人手机号
	RelativeLayout settingLayout;
	RelativeLayout accountLayout;
	
	
	/**
	 * When no user entity is present, the fields keep their layout values; otherwise each value is
	 * set exactly as returned.
	 */
	private void fillUserInfo(){
		if(app.getUserEntity() != null){
			TUserEntity userEntity = app.getUserEntity();
			shopIdText.setText(userEntity.getUserId());
			shopNameText.setText(userEntity.getUserName());
			shopAddressText.setText(userEntity.getUserAds());
			usernameText.setText(userEntity.getContact());
			phoneText.setText(userEntity.getTelPhone());
		}
	}
	
	/**
	 * fillUserInfo runs last because it needs the text views found above. onResume does not call
	 * it again, so the details shown are those present when the activity was created.
	 */
	protected void initViews() {
		initActionBar(6);
		initActionBar(9);
		titleText.setText(getResources().getString(R.string.my_mine));
		shopIdText = (TextView) this.findViewById(R.id.activity_my_shopid);
		shopNameText = (TextView) this.findViewById(R.id.activity_my_shopname);
		shopAddressText = (TextView) this.findViewById(R.id.activity_my_shopaddress);
		usernameText = (TextView) this.findViewById(R.id.activity_my_username);
		phoneText = (TextView) this.findViewById(R.id.activity_my_phonenumber);
		accountLayout= (RelativeLayout) findViewById(R.id.my_account_lay);
		accountLayout.setOnClickListener(this);
		settingLayout = (RelativeLayout) findViewById(R.id.my_setting_layout_pay);
		settingLayout.setOnClickListener(this);
		findViewById(R.id.my_coupon_layout_pay).setOnClickListener(this);
		findViewById(R.id.my_share_layout_pay).setOnClickListener(this);
		fillUserInfo();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Ends every activity held by AppManager before logging out through activityStack.
		case R.id.actionbar_exit_tv:
			AppManager.getInstance().finishAll();
			activityStack.logout((Context) this);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
			break;
		// Go by the ids: the account row opens SettingMainActivity, and the setting row opens the
		// free-order history.
		case R.id.my_account_lay:
			navigateTo(context, SettingMainActivity.class);
			break;
		case R.id.my_setting_layout_pay:
			navigateTo(context, FreeOrderHistoryActivity.class);//跳转到免费单历史订单
			break;
		case R.id.my_coupon_layout_pay:
			// The flag extra is passed as the string "false", not as a boolean.
			intent=new Intent(context,CouponsConfirmActivity.class);
			intent.putExtra("flag", "false");
			startActivity(intent);
			break;
		case R.id.my_share_layout_pay:
			navigateTo(context, OtherShareActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
    } 

}
