/*
 * Shows a shop-cost settings list of fixed title/value pairs. initData fills items with seven
 * two-element arrays, and CostAdapter shows each array as a row, with the title from index 0 and
 * the value from index 1. initView runs initData before attaching the adapter, because getCount
 * reads items.
 */
package com.beltarel.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺成本设置（待开发）
 */
public class SettingShopCostActivity extends BaseActivity {
	
	private ListView lv_shopcost;
	/**
	 * Each entry is {title, value}. getView reads both indexes, so every array needs at least two
	 * elements.
	 */
	private List<String[]> items;
	
	private void initData() {
		items = new ArrayList<String[]>();
		
		String[] temp1 = {"月平均设备成本", ""};
		String[] temp2 = {"月平加盟费用", ""};
		String[] temp3 = {"", ""};
		String[] temp4 = {"", ""};
		String[] temp5 = {"", ""};
		String[] temp6 = {"", ""};
		String[] temp7 = {"", ""};
		
		items.add(temp1);
		items.add(temp2);
		items.add(temp3);
		items.add(temp4);
		items.add(temp5);
		items.add(temp6);
		items.add(temp7);
	}

	protected void initView() {
		initActionBar(1);
		backText.setText("店铺成本设置");
		
		initData();
		
		lv_shopcost = (ListView) findView(R.id.setting_shopcost_lv);
		lv_shopcost.setAdapter(new CostAdapter());
	}
	
	private class CostAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position; getView reads rows from items directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; every call inflates a fresh row.
			View view = layoutInflater.inflate(R.layout.item_setting_shop_cost_list, null);
			
			TextView tv_title = (TextView) view.findViewById(R.id.setting_shop_cost_title_tv);
			TextView tv_value = (TextView) view.findViewById(R.id.setting_shop_cost_value_tv);
			
			String[] temp = items.get(position);
			tv_title.setText(temp[0]);
			tv_value.setText(temp[1]);
			
			return view;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_shop_cost_main);
		
		initView();
	}

}
