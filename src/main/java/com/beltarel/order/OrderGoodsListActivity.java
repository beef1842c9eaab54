/*
 * Shows the goods of one order, taken ready-made from the intent extra goodsmanifest, so no fetch
 * or loading state is needed. onCreate runs initViews and then initData, which reads the list, the
 * image server prefix stored under fileSerUrl in the setting preferences, creates the ImageLoader
 * and attaches the adapter. Each row shows the name, discounted price, unit, count and an image
 * loaded from the prefix joined with the item's path. onDestroy stops the loader.
 */
package com.beltarel.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.shop.OrderHistoryDetail;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;

import java.util.List;

public class OrderGoodsListActivity extends BaseActivity {
	
	private ListView listView;
	/**
	 * getCount calls size on this list, so the goodsmanifest extra has to be present.
	 */
	private List<OrderHistoryDetail> goodsList;
	private GoodsAdapter adapter;
	private PrefsHelper prefsHelper;
	/**
	 * Replaced in initData by the stored fileSerUrl value, which prefixes every image address.
	 */
	private String fileServerUrl = "";
	private ImageLoader imageLoader;
	private TextView searchLoadingText;
	
	private void initData() {
		// Unchecked cast: the extra must be a serializable List of OrderHistoryDetail.
		goodsList = (List<OrderHistoryDetail>) getIntent().getSerializableExtra("goodsmanifest");
		prefsHelper = new PrefsHelper(this, "setting");
		fileServerUrl = (String) prefsHelper.get("fileSerUrl", String.class);
		imageLoader = new ImageLoader(this, 2);
		adapter = new GoodsAdapter();
		listView.setAdapter(adapter);
		 
	}
	
	protected void initViews() {
		initActionBar(1);
		titleText.setText("商品清单");
		
		listView = (ListView) findView(R.id.goods_manifest_lv);
		// The list is shown at once and the progress image hidden, because the data already
		// arrived with the intent.
		listView.setVisibility(View.VISIBLE);
		searchLoadingText = (TextView) findView(R.id.goods_manifest_search_lodding_tv);
		progressImage = (ImageView) findView(R.id.public_progressbar);
		progressImage.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = layoutInflater.inflate(R.layout.activity_goods_manifest, null);
		setContentView(rootView);
		initViews();
		// Must follow initViews, since it calls setAdapter on the listView assigned there.
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stops the loader created in initData, which has to have run before this point.
		imageLoader.stop();
		super.onDestroy();
	}
	
	private class GoodsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GoodsViewHolder holder = null;
			if (null == convertView) {
				convertView = layoutInflater.inflate(R.layout.item_goods_manifest, null);
				holder = new GoodsViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.goods_image);
				holder.nameText = (TextView) convertView.findViewById(R.id.goods_name_tv);
				holder.priceText = (TextView) convertView.findViewById(R.id.goods_price_tv);
				// The tag is set before specText and countText are found; this works because it
				// stores the same holder object that is filled just after.
				convertView.setTag(holder);
				
				holder.specText = (TextView) convertView.findViewById(R.id.goods_spec_tv);
				holder.countText = (TextView) convertView.findViewById(R.id.goods_count_tv);
				
			} else {
				holder = (GoodsViewHolder) convertView.getTag();
			}
			
			holder.nameText.setText(goodsList.get(position).getGoodsName());
			holder.priceText.setText("￥" + goodsList.get(position).getDisPrice());
			holder.specText.setText("单位 : " + goodsList.get(position).getUnitName());
			holder.countText.setText("× " + goodsList.get(position).getPliGoodsSum());
			// The address comes from FormatUtils.concatStrings with the shared stringBuilder, the
			// server prefix and the item's img path; adding an empty string turns a null prefix
			// into the text null.
			imageLoader.displayImage(FormatUtils.concatStrings(stringBuilder, fileServerUrl + "", goodsList.get(position).getImg()), null, holder.imageView);
			return convertView;
		}
		
	}
	
	static class GoodsViewHolder {
		ImageView imageView;
		TextView nameText;
		TextView priceText;
		TextView specText;
		TextView countText;
	}
	
}
