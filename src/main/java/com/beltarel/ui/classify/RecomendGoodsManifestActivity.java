/*
 * Lists the goods passed in the "goodsmanifest" extra, showing each one's name, price, spec,
 * quantity and image. onCreate inflates the layout and initView finds the views. initData then
 * reads the goods and settings and attaches the adapter, which needs the list view to exist
 * already. Images load through an ImageLoader that is stopped when the activity is destroyed.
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
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;

import java.util.List;

public class RecomendGoodsManifestActivity extends BaseActivity {

    private ListView goodsListView;
    private List<RecomOrderEntity.Order.Goods> goods;
    private ImageLoader imageLoader;
    private PrefsHelper settings;
    private String fileServerUrl = "";
    private GoodsAdapter adapter;
    private TextView searchLoadingTv;

    /**
     * 初始化数据项
     */
    private void initData() {
        // The extra must be present, as the adapter calls goods.size() with no null check.
        goods = (List<RecomOrderEntity.Order.Goods>) getIntent()
                .getSerializableExtra("goodsmanifest");
        settings = new PrefsHelper(this, "setting");
        // 文件服务器地址
        fileServerUrl = (String) settings.get("fileSerUrl",
                String.class);
        imageLoader = new ImageLoader(this, 2);
        adapter = new GoodsAdapter();
        goodsListView.setAdapter(adapter);
    }

    protected void initView() {
        initActionBar(1);
        titleText.setText("商品清单");
        goodsListView = (ListView) findView(R.id.goods_manifest_lv);
        goodsListView.setVisibility(View.VISIBLE);
        searchLoadingTv = (TextView) findView(R.id.goods_manifest_search_lodding_tv);
        progressImage = (ImageView) findView(R.id.public_progressbar);
        progressImage.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The inflated root is kept in BaseActivity's loadingView before being set as the content
        // view.
        loadingView = layoutInflater.inflate(
                R.layout.activity_goods_manifest, null);
        setContentView(loadingView);
        initView();
        initData();
    }

    private class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            GoodsHolder holder;
            // A row is inflated only when no recycled view is offered.
            if (null == convertView) {
                convertView = layoutInflater.inflate(
                        R.layout.item_goods_manifest, null);
                holder = new GoodsHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.goods_image);
                holder.nameTv = (TextView) convertView
                        .findViewById(R.id.goods_name_tv);
                holder.priceTv = (TextView) convertView
                        .findViewById(R.id.goods_price_tv);
                // The tag is set before the last two views are found; it holds the same holder
                // object, so those views are still there when the row is reused.
                convertView.setTag(holder);
                holder.specTv = (TextView) convertView
                        .findViewById(R.id.goods_spec_tv);
                holder.countTv = (TextView) convertView
                        .findViewById(R.id.goods_count_tv);

            } else {
                holder = (GoodsHolder) convertView.getTag();
            }

            holder.nameTv.setText(goods.get(position).getName());
            // The price is the raw prePrice string after the ¥ sign, with no rounding.
            holder.priceTv.setText("￥" + goods.get(position).getPrePrice());
            holder.specTv.setText("规格 : " + goods.get(position).getSpec());
            holder.countTv.setText("× " + goods.get(position).getSaleVol());

            // Null or empty URLs get the default picture, which also replaces any image left on a
            // recycled row.
            if (goods.get(position).getImgURL() != null
                    && !"".equals(goods.get(position).getImgURL())) {
                imageLoader.displayImage(goods.get(position).getImgURL(),
                        null, holder.image);
            } else {
                holder.image.setImageResource(R.drawable.product_detail_defult);
            }
            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        // The loader is stopped before the base class finishes destroying the activity.
        imageLoader.stop();
        super.onDestroy();
    }

    static class GoodsHolder {
        ImageView image;
        TextView nameTv;
        TextView priceTv;
        TextView specTv;
        TextView countTv;
    }
}
