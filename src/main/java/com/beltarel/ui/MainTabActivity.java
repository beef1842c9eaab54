/*
 * Hosts the app's four main screens as child activities in a TabHost. Every tab indicator is
 * inflated from one shared layout, and every tab's content is given as an Intent. onCreate builds
 * the host, then the tab views, the intents and the tabs, in that order, because setupTabs indexes
 * the arrays that initTabViews and initTabIntents fill. tabTags, tabTexts, tabIcons,
 * selectedIcons, normalIcons and currentTab all share the same tab number, which onTabChanged
 * parses back from the tag to move the highlight. onCreate also checks the online configuration
 * for a forced upgrade, and onNewIntent switches tabs according to a "from" extra.
 */
package com.beltarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.ui.classify.FreeOrderMainActivity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;
import com.beltarel.ui.classify.RecomendTwoDaysGoodsMainActivity;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity;
import com.beltarel.utils.BehaviorRecorder;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseActivity implements View.OnClickListener, TabHost.OnTabChangeListener {
	/**
	 * Tags are the tab indexes as strings: onTabChanged parses them back with Integer.parseInt,
	 * and onNewIntent looks up the first child by tag "0".
	 */
	private String[] tabTags = { "0", "1", "2", "3"};
	private View preferTab, freeTab, cartTab, mineTab;
	private TabHost tabHost;
	
	private TextView preferText, freeText, cartText, mineText;
	private ImageView preferIcon, freeIcon, cartIcon, mineIcon;
	private Intent preferIntent, freeIntent, cartIntent, mineIntent;
	private View[] tabViews;
	private Intent[] tabIntents;
	private TextView[] tabTexts;
	private ImageView[] tabIcons;
	/**
	 * Starts at 0, matching tab 0 being the one highlighted in setupTabs.
	 */
	private int currentTab;

	/**
	 * The tab being shown uses normalIcons and every other tab uses selectedIcons, both in
	 * setupTabs and in onTabChanged.
	 */
	private int[] selectedIcons = {R.drawable.navi_home_w, R.drawable.navi_order_w, R.drawable.navi_bus_w, R.drawable.navi_my_w};
	private int[] normalIcons = {R.drawable.navi_home_b, R.drawable.navi_order_b,R.drawable.navi_bus_b,R.drawable.navi_my_b};
	
	private List pendingList = new ArrayList();

	private void setupTabs(View[] tabView, Intent[] tabIntent ) {
		// The count comes from tabView, so tabTags, tabIcons, tabTexts and both icon arrays must
		// have at least as many entries.
		for(int i = 0,count = tabView.length ; i < count ; i ++){
			tabHost.addTab(tabHost.newTabSpec(tabTags[i]).setIndicator(tabView[i]).setContent(tabIntent[i]));
			// Only tab 0 starts highlighted, matching the first added tab becoming the current
			// one.
			if(i == 0){
				tabIcons[i].setImageDrawable(getResources().getDrawable(normalIcons[i]));
				tabTexts[i].setTextColor(getResources().getColor(R.color.ligth_blue));
			}else{
				tabIcons[i].setImageDrawable(getResources().getDrawable(selectedIcons[i]));//未选中的标签使用selectedIcons中的图标
			}
		}
		// Registered after the loop, so adding the tabs does not call onTabChanged.
		tabHost.setOnTabChangedListener(this);
	}
	
	/***
	 * 初始化标签视图,和标签上的子视图，如图片和文字
	 */
	private void initTabViews() {
		preferTab = LayoutInflater.from(this).inflate(R.layout.item_tabhost, null);
		preferText = (TextView) preferTab.findViewById(R.id.tab_item_tv);
        preferIcon = (ImageView) preferTab
                .findViewById(R.id.tab_pic_iv);
        preferText.setText(getResources().getString(R.string.prefer_order));

		freeTab = LayoutInflater.from(this).inflate(R.layout.item_tabhost, null);
        freeText = (TextView) freeTab.findViewById(R.id.tab_item_tv);
        freeIcon = (ImageView) freeTab.findViewById(R.id.tab_pic_iv);
        freeText.setText(getResources().getString(R.string.free_order));

		cartTab = LayoutInflater.from(this).inflate(R.layout.item_tabhost, null);
        cartText = (TextView) cartTab.findViewById(R.id.tab_item_tv);
        cartIcon = (ImageView) cartTab.findViewById(R.id.tab_pic_iv);
        cartText.setText(getResources().getString(R.string.shopping_cart));

		mineTab = LayoutInflater.from(this).inflate(R.layout.item_tabhost, null);
		mineText = (TextView) mineTab.findViewById(R.id.tab_item_tv);
		mineIcon = (ImageView) mineTab.findViewById(R.id.tab_pic_iv);
		mineText.setText(getResources().getString(R.string.my_mine));
		tabTexts = new TextView[]{preferText, freeText, cartText, mineText};
		tabIcons = new ImageView[]{preferIcon, freeIcon, cartIcon, mineIcon};
		tabViews = new View[]{preferTab, freeTab, cartTab, mineTab};
		
		// The intents must exist before setupTabs reads tabIntents.
		initTabIntents();
		setupTabs(tabViews, tabIntents);
	}
	
	private void initTabIntents() {
		preferIntent =new Intent(this, RecomendOrderMainActivity.class);
		freeIntent = new Intent(this, FreeOrderMainActivity.class);
		cartIntent = new Intent(this, ShoppingCartFreeOrderActivity.class);
		mineIntent = new Intent(this,MyActivity.class);
		tabIntents = new Intent[]{preferIntent, freeIntent, cartIntent, mineIntent};
	}
	
	/**
	 * 切换到指定的标签
	 * @param selectIndex 需要选中的tab
	 */
	public void setupActionBar(int selectIndex) {
		tabHost.setCurrentTab(selectIndex);
	}
	
	protected void initTabHost() {
		// setup with the local activity manager must come before any addTab, because each tab's
		// content is an Intent started as a child activity.
		super.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(this.getLocalActivityManager());
		initTabViews();
	}
	/**
	 * The online parameter upgrade_mode is a comma-separated list of version codes. If the
	 * installed versionCode matches any entry, the update calls below are made with this
	 * activity's listeners and the method returns. For example, "12,15" with versionCode 15
	 * matches on the second entry, while an empty or missing value returns at once.
	 */
	public void checkUpgrade() {
		// 获取当前应用程序的版本号.
		PackageInfo info = null;
		try {
			info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int versionCode = info.versionCode;
		com.umeng.update.c.b(false);
		com.umeng.update.c.b(this);
		// 友盟在线参数
		String updateStatus = OnlineConfigAgent.getInstance().getConfigParams(MainTabActivity.this, "upgrade_mode");
		// The configuration refresh is requested only after the value above has been read.
		OnlineConfigAgent.getInstance().updateOnlineConfig(context);
		if(!TextUtils.isEmpty(updateStatus)){
				// 需要强制升级的版本号，以逗号分隔
				String[] status = updateStatus.split(",");
				for(String s:status){
					if(s.equals(versionCode+"")){
              	  com.umeng.update.c.a(MainTabActivity.this);
             	   com.umeng.update.c.a(new UpdateResponseListener(this));
             	   com.umeng.update.c.a(new MainTabUpdateCallback(this));
             	   return;
					}
				}
			}else{
				return;
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.component_tabhost_freamwork);
		initTabHost();
		com.umeng.analytics.c.c(this);
		checkUpgrade();
	}
	
	/**
	 * 根据intent中的from参数切换标签
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra also falls through to the last branch.
		String flagStr = intent.getStringExtra("from");
		if("recom".equals(flagStr)){
			// The tab switch goes through the instance found in activityStack rather than through
			// this.
			MainTabActivity mainTabActivity = (MainTabActivity) activityStack.findActivity(MainTabActivity.class);
			// Child id "0" is the first tab's tag, so the refresh runs only when that tab's child
			// is of the expected type.
			Activity childActivity = getLocalActivityManager().getActivity("0");
			if(childActivity != null  && childActivity instanceof RecomendOrderMainActivity){
				mainTabActivity.setupActionBar(0);
				((RecomendOrderMainActivity) childActivity).reloadAfterDateChange();		
			}
		}else if("remo".equals(flagStr)){
			MainTabActivity mainTabActivity = (MainTabActivity) activityStack.findActivity(MainTabActivity.class);
			Activity childActivity = getLocalActivityManager().getActivity("0");
			if(childActivity != null  && childActivity instanceof RecomendTwoDaysGoodsMainActivity){
				mainTabActivity.setupActionBar(0);
				((RecomendTwoDaysGoodsMainActivity) childActivity).refresh();		
			}
		}else{
			// Any other value, including no value, selects tab index 2.
			MainTabActivity mainTabActivity = (MainTabActivity) activityStack.findActivity(MainTabActivity.class);
			mainTabActivity.setupActionBar(2);
		}
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// The tag is the tab index; for example, "2" gives 2.
		int id = Integer.parseInt(tabId);
		// Reselecting the current tab changes nothing. Every branch below records the same
		// behaviour code.
		if(id != currentTab){//未选中相同标签时的操作
			
			if(id == 0){
				BehaviorRecorder.recordBehavior(this, 1003, "", "", "");
			}else if(id == 1){
				BehaviorRecorder.recordBehavior(this, 1003, "", "", "");
			}else if(id == 2){
				BehaviorRecorder.recordBehavior(this, 1003, "", "", "");
			}else if(id == 3){
				BehaviorRecorder.recordBehavior(this, 1003, "", "", "");
			}else if(id == 4){
				BehaviorRecorder.recordBehavior(this, 1003, "", "", "");
			}
			// Switching from tab 0 to tab 2 colours tab 2's text and gives it normalIcons[2], then
			// greys tab 0 and gives it selectedIcons[0]; currentTab becomes 2, so the next switch
			// restores tab 2.
			tabTexts[id].setTextColor(getResources().getColor(R.color.navi_ligth_blue));
			tabIcons[id].setImageDrawable(getResources().getDrawable(normalIcons[id]));
			
			tabTexts[currentTab].setTextColor(getResources().getColor(R.color.glay_navi_text));
			tabIcons[currentTab].setImageDrawable(getResources().getDrawable(selectedIcons[currentTab]));
			
			currentTab = id;//每次切换都把切换值做为 切换之前的值
		}
	}
}
