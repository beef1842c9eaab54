/*
 * Builds the main settings screen from four ListViews. Each list gets an ItemAdapter over titles
 * from actionbar() and an ItemClickListener carrying the same section id, so one adapter class and
 * one listener class serve every section by switching on that id. onCreate loads the stored switch
 * flags from the "setting" preferences before initView builds the lists, because the message rows
 * draw from those flags. Tapping a message row writes the flipped flag and calls
 * notifyDataSetChanged, and getView then re-reads the flags to show the on or off icon. The logout
 * button is handled by the activity's own onClick.
 */
package com.beltarel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.base.AppManager;
import com.beltarel.base.BaseActivity;
import com.beltarel.component.DownAndDeamonService;
import com.beltarel.utils.BehaviorRecorder;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 设置主页
 */
public class SettingMainActivity extends BaseActivity {
	
	// 个人信息ID
	private static final int SETTING_PERSONAL_ID 	= 0x1000;
	// 消息设置ID
	private static final int SETTING_MESSAGE_ID 	= 0x1001;
	// 库存管理ID
	private static final int SETTING_STOCK_ID 		= 0x1002;
	// 首页设置 & 意见反馈
	private static final int SETTING_HELPER_ID			= 0x1003;
	
	private ListView lv_setting_personal, lv_setting_message, lv_setting_stock, lv_setting_helper;
	
	private BaseAdapter setting_personal, setting_message, setting_stock, setting_helper;
	
	private Button bt_setting_logout;
	
	//是否提示版本更新
	private boolean showUpdate = false;
	
	/**
	 * The preference store named "setting", created in initSP. It must exist before any adapter or
	 * listener reads or writes the switch flags.
	 */
	private PrefsHelper mStore;
	
	/**
	 * Cached copies of the stored flags, reloaded from mStore each time a message row is drawn, so
	 * they follow whatever the click handler last wrote.
	 */
	private Boolean str_message, str_voice, str_stock; 

	/**
	 * Returns the row titles for one section. The list's length sets the row count: 3, 2, 2 and 4
	 * rows for personal, message, stock and helper. An unknown id gives an empty list.
	 */
	private List<String> actionbar(int action) {
		List<String> list = new ArrayList<String>();
		
		switch (action) {
		case SETTING_PERSONAL_ID:
			list.add("");
			list.add("");
			list.add("");
			break;
		case SETTING_MESSAGE_ID:
			list.add("");
			list.add("");
			break;
		case SETTING_STOCK_ID:
			list.add("");
			list.add("");
			break;
		case SETTING_HELPER_ID:
			list.add("");
			list.add("");
			list.add("\u610f\u89c1\u53cd\u9988(\u6b63\u5728\u5efa\u8bbe\u4e2d...)");
			list.add("");
			break;
		}
		
		return list;
	}
	
	/**
	 * Must run before initView, because it creates mStore and loads the flags that the message
	 * rows are drawn from.
	 */
	private void initSP() {
		mStore = new PrefsHelper(getApplicationContext(), "setting");
		
		showUpdate = (Boolean) mStore.get("show_update", Boolean.class);
		
		getCurrentSwitchState();
	}
	
	private void getCurrentSwitchState() {
		str_message = (Boolean) mStore.get("get_message", Boolean.class);
		str_voice = (Boolean) mStore.get("voice", Boolean.class);
		str_stock = (Boolean) mStore.get("", Boolean.class);
	}

	/**
	 * Every section follows the same steps: find its list, attach an adapter built from
	 * actionbar(), pass the list to ViewUtils.fixListViewHeight, then attach a listener with the
	 * same section id.
	 */
	protected void initView() {
		
		initActionBar(1);		
		backText.setText(getResources().getString(R.string.setting_setting));
		
		lv_setting_personal = (ListView) findView(R.id.setting_lv_personal);
		setting_personal = new ItemAdapter(actionbar(SETTING_PERSONAL_ID), SETTING_PERSONAL_ID);
		lv_setting_personal.setAdapter(setting_personal);
		ViewUtils.fixListViewHeight(lv_setting_personal);
		lv_setting_personal.setOnItemClickListener(new ItemClickListener(SETTING_PERSONAL_ID));
		
		lv_setting_message = (ListView) findView(R.id.setting_lv_message);
		setting_message = new ItemAdapter(actionbar(SETTING_MESSAGE_ID), SETTING_MESSAGE_ID);
		lv_setting_message.setAdapter(setting_message);
		ViewUtils.fixListViewHeight(lv_setting_message);
		lv_setting_message.setOnItemClickListener(new ItemClickListener(SETTING_MESSAGE_ID));
		
		lv_setting_stock = (ListView) findView(R.id.setting_lv_stock);
		setting_stock = new ItemAdapter(actionbar(SETTING_STOCK_ID), SETTING_STOCK_ID);
		lv_setting_stock.setAdapter(setting_stock);
		ViewUtils.fixListViewHeight(lv_setting_stock);
		lv_setting_stock.setOnItemClickListener(new ItemClickListener(SETTING_STOCK_ID));
		
		lv_setting_helper = (ListView) findView(R.id.setting_lv_helper);
		setting_helper = new ItemAdapter(actionbar(SETTING_HELPER_ID), SETTING_HELPER_ID);
		lv_setting_helper.setAdapter(setting_helper);
		ViewUtils.fixListViewHeight(lv_setting_helper);
		lv_setting_helper.setOnItemClickListener(new ItemClickListener(SETTING_HELPER_ID));
		
		bt_setting_logout = (Button) findView(R.id.setting_logout_bt);
		// The activity itself is the listener, so the logout tap arrives in the onClick override
		// below.
		bt_setting_logout.setOnClickListener(this);
		
		backIcon.setOnClickListener(new SettingMainCloseListener(this));
	}
	
	
	@Override
	public void onBackPressed() {
		// Result code 5 is set before super.onBackPressed, so the caller receives it once this
		// activity closes.
		setResult(5);
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.setting_logout_bt:
			// 退出登录
			AppManager.getInstance().finishAll();
			activityStack.logout((Context) this);
			BehaviorRecorder.recordBehavior(this, 1002, "", "", "");
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		default:
			break;
		}
	}
	
	/****************************************** 点击事件区域 ******************************************/
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		
		/**
		 * The section id this listener was built with. It is shadowed by the row-id parameter of
		 * onItemClick, which is why the switch reads this.id.
		 */
		int id;
		
		public ItemClickListener(int id) {
			this.id = id;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Sections without a case, such as stock, ignore taps.
			switch (this.id) {
			case SETTING_PERSONAL_ID:
				if (position == 0) {
					navigateTo(getApplicationContext(), SettingUserInfoActivity.class);
				}
				
				// Row 1 only shows a toast when there is no user entity or its user id is empty;
				// otherwise the tap does nothing.
				if (position == 1) {
					String shopid = app.getUserEntity() == null ? "" : app.getUserEntity().getUserId();
					if (TextUtils.isEmpty(shopid)) {
						LogUtils.showCustomToast(getApplicationContext(), "", Toast.LENGTH_SHORT);
					}
				}
				
				if (position == 2) {
					navigateTo(getApplicationContext(), SettingUserPassChangeActivity.class);
				}
				
				break;
			case SETTING_MESSAGE_ID:
				
				switch (position) {
				case 0:
					// Stores the negation of the cached flag without updating the cache.
					// notifyDataSetChanged then makes getView call getCurrentSwitchState. For
					// example, a cached false stores true, and the redraw shows the on icon.
					mStore.put("get_message", !str_message ? true : false);
					break;
				case 1:
					mStore.put("voice", !str_voice ? true : false);
					break;

				default:
					break;
				}
				
				setting_message.notifyDataSetChanged();
				
				break;
			case SETTING_HELPER_ID:
				
				if (position == 0) {
					
					// 1.5秒内不重复检查更新
					if (mLastCheck != 0 && System.currentTimeMillis() - mLastCheck <= 1500) {
						return;
					}
					
					// Starts DownAndDeamonService with the version_info extra set. The timestamp
					// is recorded only after the start is requested.
					Intent mIntent = new Intent(getApplicationContext(), DownAndDeamonService.class);
					mIntent.putExtra("version_info", true);
					startService(mIntent);
					
					mLastCheck = System.currentTimeMillis();
				}
				
				if (position == 1) {
					navigateTo(getApplicationContext(), SettingAboutActivity.class);
				}
				
				break;
			}
		}
	}
	
	/****************************************** 适配器区域 ******************************************/
	private class ItemAdapter extends BaseAdapter {

		/**
		 * Row titles. getCount returns their size, so this list decides how many rows appear.
		 */
		List<String> list;
		int type;
		
		public ItemAdapter(List<String> list, int type) {
			this.list = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			
			// Rows are recycled. A new row is inflated, and its child views are cached in an
			// ItemViewHolder tag, only when no convertView is offered; otherwise the holder is
			// read back from the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_setting, null);
				
				holder = new ItemViewHolder();
				
				holder.title = (TextView) convertView.findViewById(R.id.setting_item_text);
				holder.off = (ImageView) convertView.findViewById(R.id.setting_item_switch_off);
				holder.on = (ImageView) convertView.findViewById(R.id.setting_item_switch_on);
				holder.arrow = (ImageView) convertView.findViewById(R.id.setting_item_to_right_iv);
				
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			//显示
			holder.title.setText(list.get(position));
			
			// Only the message and helper sections reach the arrow-hiding step below. Other
			// sections return right after the title is set, keeping whatever visibility the layout
			// or a recycled row had.
			switch (type) {
			case SETTING_MESSAGE_ID:
				// The flags are reloaded on every message-row draw, so the icons match what
				// onItemClick just stored.
				getCurrentSwitchState();
				
				switch (position) {
				case 0:
					holder.arrow.setVisibility(View.GONE);
					
					if (str_message) {
						holder.on.setVisibility(View.VISIBLE);
						holder.off.setVisibility(View.GONE);
					} else {
						holder.on.setVisibility(View.GONE);
						holder.off.setVisibility(View.VISIBLE);
					}
					
					break;
				case 1:
					holder.arrow.setVisibility(View.GONE);
					
					if (str_voice) {
						holder.on.setVisibility(View.VISIBLE);
						holder.off.setVisibility(View.GONE);
					} else {
						holder.on.setVisibility(View.GONE);
						holder.off.setVisibility(View.VISIBLE);
					}
					
					break;
				}
				
				break;
			case SETTING_HELPER_ID:
				break;
			default:
				return convertView;
			}
			
			// Hides the arrow on rows 0 and 3. Message row 0 already hid it and the message
			// section has no row 3, so in effect this changes only helper rows 0 and 3.
			switch (position) {
			case 0:
				holder.arrow.setVisibility(View.GONE);
				break;
			case 3:
				holder.arrow.setVisibility(View.GONE);
				break;
			}
			
			return convertView;
		}

	}
	
	/****************************************** 局部View区域 ******************************************/
	static class ItemViewHolder {
		TextView title;
		
		ImageView on;
		ImageView off;
		ImageView arrow;
	}
	
	/****************************************** Activity 生命周期 ******************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting);
		initSP();
		initView();
	}
	
	/**
	 * Time in milliseconds of the last started version check, 0 until the first one. The
	 * helper-section click handler reads it.
	 */
	private long mLastCheck;
}
