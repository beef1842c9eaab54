/*
 * Lists cart items that were dropped as no longer valid and lets the user close the screen with
 * one button. The items arrive as a serialized list under the intent extra "invalidgoods".
 * onCreate inflates the layout, then initView finds the list and button, then initData reads the
 * items and the file server URL and attaches GoodsAdapter. That order is required because initData
 * sets the adapter on the listView that initView found. GoodsAdapter reads the shared invalidGoods
 * list for each row and loads row images through imageLoader, which onDestroy stops.
 */
package com.beltarel.ui.classify;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;

import java.util.List;

public class InvalidGoodsActivity extends BaseActivity {
    private String fileServerUrl = "";
    private ImageLoader imageLoader;
    private PrefsHelper settings;
    private Button sureButton;
    private List<PrdCart> invalidGoods;
    private ListView listView;
    private GoodsAdapter goodsAdapter;

    static class GoodsViewHolder {
        ImageView image;
        TextView nameTv;
        TextView priceTv;
        TextView countTv;
    }

    /**
     * Indexes straight into invalidGoods, so the list must be set before the adapter is attached;
     * each row id is simply its position.
     */
    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return invalidGoods.size();
        }

        @Override
        public Object getItem(int position) {
            return invalidGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsViewHolder holder;
            // A new row is inflated only when no recycled view is offered; the holder kept as its
            // tag saves the findViewById lookups when the row is reused.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_invalid_goods, null);
                holder = new GoodsViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.goods_image);
                holder.nameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
                holder.priceTv = (TextView) convertView.findViewById(R.id.goods_price_tv);
                convertView.setTag(holder);
                holder.countTv = (TextView) convertView.findViewById(R.id.goods_count_tv);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(invalidGoods.get(position).getPrd_name());
            // Price and quantity are shown as stored, prefixed with a currency sign and a
            // multiplication sign.
            holder.priceTv.setText("￥" + invalidGoods.get(position).getPrd_price());
            holder.countTv.setText("× " + invalidGoods.get(position).getPrd_puramt());
            // The image address is the file server URL from settings followed by the item's path,
            // joined in the shared stringBuilder; String.valueOf turns a null setting into the
            // text "null".
            imageLoader.displayImage(FormatUtils.
                            concatStrings(stringBuilder,
                                    String.valueOf(fileServerUrl),
                                    invalidGoods.get(position).getPrd_url())
                    , null, holder.image);
            return convertView;
        }
    }

    /**
     * Runs after initView because it attaches the adapter to listView, which initView looks up.
     */
    private void initData() {
        invalidGoods =
                (List<PrdCart>) getIntent().
                        getSerializableExtra("invalidgoods");

        settings = new PrefsHelper(this, "setting");
        fileServerUrl = (String) settings.get("fileSerUrl", String.class);
        imageLoader = new ImageLoader(this, 2);
        goodsAdapter = new GoodsAdapter();
        listView.setAdapter(goodsAdapter);
    }

    protected void initView() {
        initActionBar(1);
        titleText.setText("已为您清除以下失效商品");
        sureButton = (Button) findView(R.id.sure_btn);
        sureButton.setOnClickListener(this);
        listView = (ListView) findView(R.id.listview);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the confirm button has its own case; every click still reaches the base class handler
     * afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                finish();
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = layoutInflater.inflate(R.layout.activity_invalid_goods, null);
        // Keeps the screen open when the user touches outside its window, which matters when it is
        // shown with a dialog theme.
        setFinishOnTouchOutside(false);
        setContentView(contentView);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the image loader before the base teardown.
        imageLoader.stop();
        super.onDestroy();
    }
}
