/*
 * Displays a read-only list of the goods passed to this screen as a serialized PrdCart list under
 * the "goodsmanifest" intent extra. onCreate inflates the layout, initViews finds the list view,
 * and loadData then reads the extra and the image server URL and attaches GoodsAdapter. The
 * ImageLoader made in loadData is stopped in onDestroy.
 */
package com.beltarel.ui.classify;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.FormatUtils;

import java.util.List;

public class GoodsManifestActivity extends BaseActivity {
	private ListView goodsListView;
	private List<PrdCart> goodsList;
	private PrefsHelper prefs;
	private ImageLoader imageLoader;
	private GoodsAdapter goodsAdapter;
	/**
	 * Prefix from the "fileSerUrl" setting, joined in front of each product's relative image path.
	 */
	private String fileServerUrl = "";

	private class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Relies on loadData having set goodsList from the intent extra before the adapter is
			// attached.
			return goodsList.size();

		}

		@Override
		public Object getItem(int arg0) {
			return goodsList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			GoodsHolder goodsHolder;
			if (convertView == null) {
				convertView = GoodsManifestActivity.this.layoutInflater.inflate(
						R.layout.item_goods_manifest, null);
				goodsHolder = new GoodsHolder();
				goodsHolder.goodsImage = (ImageView) convertView
						.findViewById(R.id.goods_image);
				goodsHolder.promotionImage = (ImageView) convertView
						.findViewById(R.id.promotion_goods_iv);
				goodsHolder.goodsNameText = (TextView) convertView
						.findViewById(R.id.goods_name_tv);
				goodsHolder.goodsPriceText = (TextView) convertView
						.findViewById(R.id.goods_price_tv);
				// The tag is set before the remaining findViewById calls, which still works
				// because the tag refers to the same holder object that those calls fill in.
				convertView.setTag(goodsHolder);
				goodsHolder.goodsSpecText = (TextView) convertView.findViewById(R.id.goods_spec_tv);
				goodsHolder.goodsCountText = (TextView) convertView.findViewById(R.id.goods_count_tv);
				goodsHolder.validityText = (TextView) convertView.findViewById(R.id.validity_tv);
			} else {
				goodsHolder = (GoodsHolder) convertView.getTag();
			}
			goodsHolder.goodsNameText.setText(goodsList.get(arg0).getPrd_name());
			goodsHolder.goodsPriceText.setText("￥"
					+ goodsList.get(arg0).getPrd_dis_price());
			goodsHolder.goodsSpecText.setText("规格 : "+goodsList.get(arg0).getPrd_spec());
			goodsHolder.goodsCountText.setText("× "+goodsList.get(arg0).getPrd_puramt());
			// The validity row appears only when a validity scope is present; it is hidden
			// otherwise, so a recycled row never shows a previous item's value.
			if(goodsList.get(arg0).getValidityScope()!=null) {
				goodsHolder.validityText.setVisibility(View.VISIBLE);
				goodsHolder.validityText.setText("剩余效期 "+goodsList.get(arg0).getValidityScope());
			}else {
				goodsHolder.validityText.setVisibility(View.GONE);
			}
			// A null or empty image path shows the bundled default picture instead of requesting
			// an image.
			if (goodsList.get(arg0).getPrd_url() != null && !"".equals(goodsList.get(arg0).getPrd_url())) {
				imageLoader.displayImage(
						FormatUtils.concatStrings(
								stringBuilder,
								fileServerUrl + "",
								goodsList.get(arg0).getPrd_url()),
						null, goodsHolder.goodsImage);
			} else {
				goodsHolder.goodsImage
						.setImageResource(R.drawable.product_detail_defult);
			}
			// The promotion badge shows for prd_catem values 39 through 43 inclusive, for example
			// 41 shows it and 44 does not.
			if(goodsList.get(arg0).getPrd_catem()>=39 && goodsList.get(arg0).getPrd_catem()<=43) {
				goodsHolder.promotionImage.setVisibility(View.VISIBLE);
			}else {
				goodsHolder.promotionImage.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	static class GoodsHolder {
		ImageView goodsImage;
		ImageView promotionImage;
		TextView goodsNameText;
		TextView goodsPriceText;
		TextView goodsSpecText;
		TextView goodsCountText;
		TextView validityText;
	}

	/**
	 * Must run after initViews, because it attaches the adapter to goodsListView.
	 */
	private void loadData() {
		goodsList = (List<PrdCart>) getIntent().getSerializableExtra(
				"goodsmanifest");
		prefs = new PrefsHelper(this, "setting");
		fileServerUrl = (String) prefs.get("fileSerUrl", String.class);
		imageLoader = new ImageLoader(this, 2);
		goodsAdapter = new GoodsAdapter();
		goodsListView.setAdapter(goodsAdapter);
	}

	protected void initViews() {
		initActionBar(1);
		titleText.setText("商品清单");
		goodsListView = (ListView) findView(R.id.goods_manifest_lv);
		goodsListView.setVisibility(View.VISIBLE);
		progressImage = (ImageView) findView(R.id.public_progressbar);
		progressImage.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingView = layoutInflater.inflate(R.layout.activity_goods_manifest,
				null);
		setContentView(loadingView);
		initViews();
		loadData();
	}

	@Override
	protected void onDestroy() {
		// imageLoader is created in loadData, so this relies on onCreate having completed.
		imageLoader.stop();
		super.onDestroy();
	}
}
