/*
 * Shows one tab of a weekly delivery list: the rows whose type matches the tab title, or every row
 * for the "全部" tab, each with Monday-to-Saturday quantities and a row total. onCreateView inflates
 * the layout or reuses the cached root view. showHiddenViews then binds the widgets, and
 * hideShownViews reads the "ds" list and "title" from the arguments, fills the six week-date
 * headers and sets a fresh DeliveryAdapter. The adapter reads deliveryItems and the inflater
 * stored on first creation, so showHiddenViews must run before hideShownViews.
 */
package com.beltarel.recom.delivery;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseListFragment;
import com.beltarel.entity.shop.PriceDeliveryListEntity;
import com.beltarel.utils.DateUtils;
import com.beltarel.widget.ListViewInViewPager;

import java.util.ArrayList;
import java.util.List;

public class DeliveryListFragment2 extends BaseListFragment {

	private DeliveryAdapter adapter;

	private ListViewInViewPager listView;

	/**
	 * Rows shown by this tab; rebuilt from the arguments on every hideShownViews call and read by
	 * the adapter for its count and row data.
	 */
	private List<PriceDeliveryListEntity> deliveryItems;
	private TextView mondayDateTv,tuesdayDateTv,wednesdayDateTv,thursdayDateTv,fridayDateTv,saturdayDateTv;//周一至周六日期
	/**
	 * Kept from the first onCreateView so the adapter can inflate rows; it is not replaced when
	 * the cached root view is reused.
	 */
	private LayoutInflater inflater3;

	/**
	 * 按标题筛选配送清单，显示日期并设置适配器
	 */
	private void hideShownViews() {
		deliveryItems = new ArrayList<PriceDeliveryListEntity>();
		
		// Arguments must be set before the view is created, since both "ds" and "title" are read
		// from them here.
		Bundle bundle = getArguments();
		
		deliveryItems.clear();
		List<PriceDeliveryListEntity> dList = (List<PriceDeliveryListEntity>) bundle.getSerializable("ds");// list
		
		String title = bundle.getString("title");
		
		//如果tab时没有品项类别，则取出所有配送报价清单
		if("全部".equals(title)){
			
			deliveryItems.addAll(dList);
			
		}else {
			
			// Exact match of each row's type against the tab title, keeping the list's order;
			// title must be non-null on this branch.
			for(int i=0; i<dList.size();i++){
				if (title.equals(dList.get(i).getType())){
					deliveryItems.add(dList.get(i));
				}
			}
		}
		
		// The week header is taken from the first row of the whole list, so a tab with no matching
		// row still shows the week. Offsets 0 to 5 fill the Monday to Saturday labels in order.
		String dateString = dList.get(0).getDate().toString().trim();
		mondayDateTv.setText(DateUtils.getWeekdayDate(dateString, 0));
		tuesdayDateTv.setText(DateUtils.getWeekdayDate(dateString, 1));
		wednesdayDateTv.setText(DateUtils.getWeekdayDate(dateString, 2));
		thursdayDateTv.setText(DateUtils.getWeekdayDate(dateString, 3));
		fridayDateTv.setText(DateUtils.getWeekdayDate(dateString, 4));
		saturdayDateTv.setText(DateUtils.getWeekdayDate(dateString, 5));

		
				
		// A new adapter is set on every call so that a reused root view shows the rows just
		// re-read from the arguments.
		adapter = new DeliveryAdapter();
		listView.setAdapter(adapter);
		
	}

	/**
	 * 查找控件
	 */
	private void showHiddenViews() {
		listView = (ListViewInViewPager) rootView.findViewById(R.id.lv);
		mondayDateTv = (TextView)rootView.findViewById(R.id.mondey_date_tv);
		tuesdayDateTv = (TextView)rootView.findViewById(R.id.tues_date_tv);
		wednesdayDateTv = (TextView)rootView.findViewById(R.id.weds_date_tv);
		thursdayDateTv = (TextView)rootView.findViewById(R.id.thurs_date_tv);
		fridayDateTv = (TextView)rootView.findViewById(R.id.fri_date_tv);
		saturdayDateTv = (TextView)rootView.findViewById(R.id.sat_date_tv);

		listView.setDivider(null);
	}

	/**
	 * 界面创建
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is kept across onCreateView calls, so the layout is inflated and the
		// widgets are looked up only once.
		if (rootView == null) {
			// 加载布局
			inflater3 = inflater;
			rootView = inflater.inflate(R.layout.fragment_deliverylist_common, null);
			
			// 先查找控件
			showHiddenViews();

			// 再加载数据
			hideShownViews();
		} else {
			// 缓存的rootView需要判断是否已经被加过parent
			// 如果有parent需要从parent删除
			ViewGroup parent = (ViewGroup) rootView.getParent();
			// A view can have only one parent, so the cached root is detached from its old
			// container before it is returned to be added again.
			if (parent != null) {
				parent.removeView(rootView);
			}

			// Data is reloaded for the cached view too, picking up the current arguments.
			hideShownViews();
		}

		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 配送清单表头商品items适配器内部类
	 */
	public class DeliveryAdapter extends BaseAdapter {

		public DeliveryAdapter() {
		}

		public int getCount() {
			return deliveryItems.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			final DeliveryViewHolder vh;
			
			// A new row inflates the layout and caches its eight TextViews in the tag; a recycled
			// row takes them back from the tag.
			if (convertView == null) {
				
				vh = new DeliveryViewHolder();
				convertView = inflater3
						.inflate(R.layout.item_deliverylist_layout,null, false);
				
				vh.goodsNameTv = (TextView) convertView.findViewById(R.id.goods_name);
				vh.mondayTv = (TextView) convertView.findViewById(R.id.mondey);
				vh.tuesdayTv = (TextView) convertView.findViewById(R.id.tuesday);
				vh.wednesdayTv = (TextView) convertView.findViewById(R.id.wednesday);
				vh.thursdayTv = (TextView) convertView.findViewById(R.id.thurs_tv);
				vh.fridayTv = (TextView) convertView.findViewById(R.id.fri_tv);
				vh.saturdayTv = (TextView) convertView.findViewById(R.id.sat_tv);
				vh.subtotalTv = (TextView)convertView.findViewById(R.id.subtotal_tv);// 商品行小计
				convertView.setTag(vh);
				
			} else {
				vh = (DeliveryViewHolder) convertView.getTag();
			}
			// Each item's quantity list must hold at least six entries, Monday first, each text
			// that Integer.parseInt accepts. The row total sums every entry: for example
			// "2","0","3","0","0","1" gives 6, while Tuesday shows "-".
			List<PriceDeliveryListEntity.QtyItem> qtyItemList = deliveryItems.get(position).getItems();
			int qtyNum = 0;
			for (int i=0;i< qtyItemList.size();i++){
				qtyNum +=Integer.parseInt(qtyItemList.get(i).getQty());
			}
				
			vh.goodsNameTv.setText(deliveryItems.get(position).getGoodsName()+"");
			//周一
			if(Integer.parseInt(qtyItemList.get(0).getQty()) == 0){
				vh.mondayTv.setText("-");
			}else {
				vh.mondayTv.setText(qtyItemList.get(0).getQty()+deliveryItems.get(position).getUnit());
			}
			//周二
			if(Integer.parseInt(qtyItemList.get(1).getQty()) == 0){
				vh.tuesdayTv.setText("-");
			}else {
				vh.tuesdayTv.setText(qtyItemList.get(1).getQty()+deliveryItems.get(position).getUnit());
			}
			//周三
			if(Integer.parseInt(qtyItemList.get(2).getQty()) == 0){
				vh.wednesdayTv.setText("-");
			}else {
				vh.wednesdayTv.setText(qtyItemList.get(2).getQty()+deliveryItems.get(position).getUnit());
			}
			//周四
			if(Integer.parseInt(qtyItemList.get(3).getQty()) == 0){
				vh.thursdayTv.setText("-");
			}else {
				vh.thursdayTv.setText(qtyItemList.get(3).getQty()+deliveryItems.get(position).getUnit());
			}
			//周五
			if(Integer.parseInt(qtyItemList.get(4).getQty()) == 0){
				vh.fridayTv.setText("-");
			}else {
				vh.fridayTv.setText(qtyItemList.get(4).getQty()+deliveryItems.get(position).getUnit());
			}
			//周六
			if(Integer.parseInt(qtyItemList.get(5).getQty()) == 0){
				vh.saturdayTv.setText("-");
			}else {
				vh.saturdayTv.setText(qtyItemList.get(5).getQty()+deliveryItems.get(position).getUnit());
			}
			//小计
			if(qtyNum==0){
				vh.subtotalTv.setText("-");
			}else{
				vh.subtotalTv.setText(qtyNum + deliveryItems.get(position).getUnit());
			}
				
			// 表头商品 item 颜色数组
			final int[] colors = new int[] { Color.WHITE,Color.rgb(243, 243, 243)};
			// 偶数行设置白色，奇数行设置银色
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);
				
			return convertView;
		}
	}
	/**
	 * Holds a row's widgets so getView looks them up only once per inflated row.
	 */
	private static class DeliveryViewHolder {
		TextView goodsNameTv,mondayTv,tuesdayTv,wednesdayTv,thursdayTv,fridayTv,saturdayTv,subtotalTv;
	}
}
