/*
 * Shows one tab of the price list: the rows of the "ds" argument whose type equals the "title"
 * argument, or every row for "全部". Each row shows quantity, unit price, line amount, average price
 * and saving. onCreateView inflates the layout once and keeps the root view. showHiddenViews finds
 * the list, and hideShownViews filters the rows and sets a new PriceAdapter, running again
 * whenever the cached root view is reused.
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
import com.beltarel.utils.CommonUtils;
import com.beltarel.widget.ListViewInViewPager;

import java.util.ArrayList;
import java.util.List;

public class PriceListTabFragment extends BaseListFragment {

	private PriceAdapter adapter;

	private ListViewInViewPager listView;

	private List<PriceDeliveryListEntity> priceItems;
	
	/**
	 * Stored on first creation only; the adapter uses it to inflate rows.
	 */
	private LayoutInflater inflater5;

	/**
	 * 按标题筛选价目清单并设置适配器
	 */
	private void hideShownViews() {
		
		priceItems = new ArrayList<PriceDeliveryListEntity>();
		
		Bundle bundle = getArguments();
		
		priceItems.clear();
		List<PriceDeliveryListEntity> dList = (List<PriceDeliveryListEntity>) bundle.getSerializable("ds");// list
		
		String title = bundle.getString("title");
		
		//如果tab时没有品项类别，则去出所有配送报价清单
		if("全部".equals(title)){
			
			priceItems.addAll(dList);
			
		}else {
			
			// Exact match of each row's type against the tab title, in list order; title must be
			// non-null on this branch.
			for(int i=0; i<dList.size();i++){
				if (title.equals(dList.get(i).getType())){
					priceItems.add(dList.get(i));
				}
			}
		}
				
		adapter = new PriceAdapter();
		listView.setAdapter(adapter);
		
	}

	/**
	 * 查找控件
	 */
	private void showHiddenViews() {
		listView = (ListViewInViewPager) rootView.findViewById(R.id.lv);

		listView.setDivider(null);
	}

	/**
	 * 界面创建
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			// 加载布局
			inflater5 = inflater;
			rootView = inflater.inflate(R.layout.fragment_pricelist_common, null);
			
			// 先查找控件
			showHiddenViews();

			// 再加载数据
			hideShownViews();
		} else {
			// 缓存的rootView需要判断是否已经被加过parent
			// 如果有parent需要从parent删除
			ViewGroup parent = (ViewGroup) rootView.getParent();
			// The cached root view is detached from its previous parent before being returned,
			// since a view can be added to only one parent.
			if (parent != null) {
				parent.removeView(rootView);
			}

			hideShownViews();
		}

		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 价目清单商品items适配器内部类
	 */
	public class PriceAdapter extends BaseAdapter {

		public PriceAdapter() {
		}

		public int getCount() {
			return priceItems.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			final PriceViewHolder vh;
			
			// New rows inflate the layout and keep their six TextViews in the tag; recycled rows
			// read them back from it.
			if (convertView == null) {
				
				vh = new PriceViewHolder();
				convertView = inflater5
						.inflate(R.layout.item_pricelist_layout,null, false);
				
				vh.goodsNameTv = (TextView) convertView.findViewById(R.id.goods_name);
				vh.subTotalTv = (TextView) convertView.findViewById(R.id.sub_total_tv);
				vh.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
				vh.subPriceTv = (TextView) convertView.findViewById(R.id.subprice_tv);
				vh.averageTv = (TextView) convertView.findViewById(R.id.average_tv);
				vh.economizeSubtotalTv = (TextView) convertView.findViewById(R.id.economize_subtotal_tv);
				convertView.setTag(vh);
				
			} else {
				vh = (PriceViewHolder) convertView.getTag();
			}
			PriceDeliveryListEntity pdle = priceItems.get(position);
			vh.goodsNameTv.setText(priceItems.get(position).getGoodsName()+"");
			
			// A zero value shows "-" instead of a number, in this and the following columns.
			if(pdle.getSubtotal() == 0){
				vh.subTotalTv.setText("-");
			}else{
				vh.subTotalTv.setText(pdle.getSubtotal() + pdle.getUnit());
			}
			
			if(pdle.getPrice() == 0){
				vh.priceTv.setText("-");
			}else{
				vh.priceTv.setText("¥"+pdle.getPrice()+"/"+pdle.getUnit());
			}
			
			// The line amount is subtotal times price, rounded to two decimals; for example, 4 at
			// 2.5 gives 10.
			if(pdle.getSubtotal() == 0 || pdle.getPrice() == 0){
				vh.subPriceTv.setText("-");
			}else{
				vh.subPriceTv.setText("¥"+CommonUtils.roundToTwoDecimals(pdle.getSubtotal()*pdle.getPrice()));
			}
			
			//原价
			if(pdle.getPriceAvg() == 0){
				vh.averageTv.setText("-");
			}else {
				vh.averageTv.setText("¥"+pdle.getPriceAvg()+"/"+pdle.getUnit());
			}
			//节省总计
			if(pdle.getPriceAvg() == 0){
				vh.economizeSubtotalTv.setText("-");
			}else {
				vh.economizeSubtotalTv.setText("¥" + CommonUtils.roundToTwoDecimals((pdle.getPriceAvg() - pdle.getPrice())*pdle.getSubtotal()));
			}
			
			// 表头商品 item 颜色数组
			final int[] colors = new int[] { Color.WHITE,Color.rgb(243, 243, 243)};
			// 偶数行设置白色，奇数行设置银色
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);
			
			return convertView;
		}
	}
	private static class PriceViewHolder {
		TextView goodsNameTv,subTotalTv,priceTv,averageTv,subPriceTv,economizeSubtotalTv;
	}
}
