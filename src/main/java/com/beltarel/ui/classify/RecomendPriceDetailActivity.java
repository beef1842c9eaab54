/*
 * Shows the goods the user checked across the orders passed in the intent, as a list in a
 * dialog-sized window. Each row has the name, sale volume, price and pre-price per package unit,
 * and rows alternate in background colour. onCreate sets the layout, then setupWindow sizes the
 * window and builds goodsList, then bindAdapter attaches GoodsAdapter. The adapter reads goodsList
 * directly, so setupWindow must run before bindAdapter.
 */
package com.beltarel.ui.classify;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.shop.RecomOrderEntity;

import java.util.ArrayList;
import java.util.List;

public class RecomendPriceDetailActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	private GoodsAdapter adapter;
	
	/**
	 * Filtered list built once in setupWindow; GoodsAdapter takes both its row count and its row
	 * data from it.
	 */
	private List<RecomOrderEntity.Order.Goods> goodsList;
	private List<RecomOrderEntity.Order> orderList;

	protected void setupWindow(){
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Sizes are fractions of the display, e.g. a 1920x1080 screen gives a 1344 px tall and
        // 1026 px wide window.
        p.height = (int) (d.getHeight() * 0.7); //高度设置为屏幕的0.7
        p.width = (int) (d.getWidth() * 0.95); //宽度设置为屏幕的0.95  
        p.alpha = 1.0f;      //设置本身透明度  
        p.dimAmount = 0.7f;      //设置黑暗  
        getWindow().setAttributes(p);     //设置生效
        
        // 只保留订单中已勾选的商品; a goods repeated in another tab is listed once
        goodsList = new ArrayList<RecomOrderEntity.Order.Goods>();
        // The caller must put a serializable order list under "orderList"; the loop below
        // dereferences it with no null check.
        orderList = (List<RecomOrderEntity.Order>) getIntent().getSerializableExtra("orderList");
        for(int i = 0; i < orderList.size(); i++){
        	for(int j = 0; j < orderList.get(i).getGoods().size(); j++){
        		// A goods is kept only when it is both checked and not flagged duplicate, and
        		// input order is preserved.
        		if(orderList.get(i).getGoods().get(j).isChecked() && !orderList.get(i).getGoods().get(j).isDuplicate()){
        			goodsList.add(orderList.get(i).getGoods().get(j));
        		}
        	}
        }
        
        listView = (ListView)findView(R.id.lv);
        // With dividers removed, only the alternating row backgrounds set in getView separate the
        // rows.
        listView.setDivider(null);
	}
	
	public void bindAdapter(){
		adapter = new GoodsAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recomend_pricedetail);
		activity = this;
		setupWindow();
		bindAdapter();
	}
	
	private static class GoodsViewHolder{
		TextView nameText; 
		TextView specText;                   
		TextView priceText;
		TextView discountPriceText;
	}
	public class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			GoodsViewHolder holder = null;
			// Recycled rows reuse the holder stored in the view tag, so the findViewById lookups
			// happen once per inflated row.
			if (convertView == null) {
				holder = new GoodsViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_recomend_pricedetail_layout, null, false);
				holder.nameText = (TextView)convertView.findViewById(R.id.goods_name);
				holder.specText = (TextView)convertView.findViewById(R.id.goods_spec);
				holder.priceText = (TextView)convertView.findViewById(R.id.goods_price);
				holder.discountPriceText = (TextView)convertView.findViewById(R.id.goods_discount_price);
				
				convertView.setTag(holder);
			}else{
				holder = (GoodsViewHolder) convertView.getTag();
			}
			
			// Prefixing "" makes each value a String before it is passed to setText.
			holder.nameText.setText(""+goodsList.get(position).getName());
			holder.specText.setText(""+goodsList.get(position).getSaleVol());
			// Both prices are shown per package unit, such as a price followed by "/" and the unit
			// text.
			holder.priceText.setText(""+goodsList.get(position).getPrice() + "/" + goodsList.get(position).getPkgUnit());
			holder.discountPriceText.setText(""+goodsList.get(position).getPrePrice() + "/" + goodsList.get(position).getPkgUnit());
			
			// 行背景颜色交替
			int[] bgColors = new int[] {Color.WHITE, Color.rgb(219, 238, 244)};
			// Even positions get white and odd ones light blue, e.g. position 3 gives 3 % 2 = 1.
			// The colour is set on every bind because a recycled view keeps its previous
			// background.
			int colorPos = position % bgColors.length;
			convertView.setBackgroundColor(bgColors[colorPos]);
			return convertView;
		}

	}
}
