/*
 * Lists the goods of an order passed in the "goodsmanifest" intent extra. onCreate inflates the
 * layout, then initViews finds the ListView, then loadIntentData reads the list and attaches
 * GoodsAdapter. That order matters because loadIntentData sets the adapter on goodsListView. Each
 * row shows name, price, unit, quantity and an image loaded from fileServerUrl plus the item's
 * path.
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

/**
 * 订单商品清单
 */
public class ReOrderGoodsListActivity extends BaseActivity {

	private ListView goodsListView;

	private TextView loadingText2;

	/**
	 * Must be in the intent: getCount calls size() on it, so a missing extra throws
	 * NullPointerException once the list lays out.
	 */
	private List<OrderHistoryDetail> goodsList;

	// 服务器地址相关
	private PrefsHelper prefs;
	private String fileServerUrl = "";

	private GoodsAdapter adapter;
	private ImageLoader imageLoader;

	/**
	 * Has to run after initViews, which assigns goodsListView.
	 */
	private void loadIntentData() {

		/** 获取数据 */
		goodsList = (List<OrderHistoryDetail>) getIntent().getSerializableExtra("goodsmanifest");

		/** 服务器地址相关 */
		prefs = new PrefsHelper(this, "setting");
		fileServerUrl = (String) prefs.get("fileSerUrl", String.class);

		imageLoader = new ImageLoader(this, 2);

		adapter = new GoodsAdapter();
		goodsListView.setAdapter(adapter);
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {
        initActionBar(1);
        backText.setText("商品清单");
        goodsListView = (ListView) findView(R.id.goods_manifest_lv);

		goodsListView.setVisibility(View.VISIBLE);
        loadingText2 = (TextView) findView(R.id.goods_manifest_search_lodding_tv);

		progressImage = (ImageView) findView(R.id.public_progressbar);
		progressImage.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		loadingView = layoutInflater.inflate(R.layout.activity_goods_manifest, null);
		setContentView(loadingView);

		initViews();
		loadIntentData();
	}

	@Override
	protected void onDestroy() {

		imageLoader.stop();
		super.onDestroy();
	}

	// ------------Adapter----------------
	private class GoodsAdapter extends BaseAdapter {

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

		/**
		 * Rows are recycled through the ViewHolder tag. The tag is set before the spec and count
		 * views are found, but it refers to the same holder object, so recycled rows still carry
		 * all five views.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_goods_manifest, null);
				holder = new ViewHolder();

				holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
				holder.goodsNameText = (TextView) convertView.findViewById(R.id.goods_name_tv);
				holder.goodsPriceText = (TextView) convertView.findViewById(R.id.goods_price_tv);
				convertView.setTag(holder);

				holder.goodsSpecText = (TextView) convertView.findViewById(R.id.goods_spec_tv);
				holder.goodsCountText = (TextView) convertView.findViewById(R.id.goods_count_tv);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.goodsNameText.setText(goodsList.get(position).getGoodsName());
			holder.goodsPriceText.setText("￥" + goodsList.get(position).getDisPrice());
            holder.goodsSpecText.setText("单位 : " + goodsList.get(position).getUnitName());
			holder.goodsCountText.setText("× " + goodsList.get(position).getPliGoodsSum());

			// Called on every bind, recycled or not, so a reused row requests its new item's
			// image.
			imageLoader.displayImage(FormatUtils.concatStrings(
					stringBuilder, fileServerUrl + "", goodsList.get(position)
							.getImg()), null, holder.goodsImage);

			return convertView;
		}

	}

	/**
	 * Holds one row's views, so getView looks them up only when a row is first inflated.
	 */
	static class ViewHolder {

		ImageView goodsImage;
		TextView goodsNameText;
		TextView goodsPriceText;
		TextView goodsSpecText;
		TextView goodsCountText;
	}

}
