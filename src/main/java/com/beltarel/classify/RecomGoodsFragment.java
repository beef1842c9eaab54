/*
 * Shows a list of recommended goods that a caller hands in, with a checkbox and plus and minus
 * counters on each row; no fetch is made here. onCreateView inflates the layout, builds state in
 * hideViews and then calls the listener, which runs once goodsList and checkedMap exist and so can
 * pass goods in through setGoods. setGoods copies the goods and rebuilds checkedMap by position,
 * and showViews redraws the list to show them. RecomGoodsHandler checks keyed results against
 * requestTag before applying them.
 */
package com.beltarel.classify;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseFragment;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.ClassifyCallback;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecomGoodsFragment extends BaseFragment {

    private boolean ready;
    /**
     * Set by RecomGoodsHandler on success; loadData checks it together with ready and
     * visibleToUser.
     */
    boolean loaded;
    private String imagePrefix = "";
    ListView listView4;
    List<RecomOrderEntity.Order.Goods> goodsList;
    private PrefsHelper prefs;
    private ImageLoader imageLoader;
    /**
     * Checked state keyed by row position, filled for every position by setGoods. getView unboxes
     * the entry, so each bound position whose goods has an id needs one.
     */
    HashMap<Integer, Boolean> checkedMap;
    RecomGoodsAdapter adapter;
    /**
     * Must be set before onCreateView runs, because it is called there without a null check.
     */
    private ClassifyCallback listener;

    public void setListener(ClassifyCallback listener) {
        this.listener = listener;
    }

    /**
     * Needs hideViews to have created goodsList and checkedMap first. Positions map to goods by
     * index, so entry 0 holds the first goods' isChecked value. It does not refresh the adapter;
     * showViews does that.
     */
    public void setGoods(List<RecomOrderEntity.Order.Goods> goods) {
        this.goodsList.clear();
        this.goodsList.addAll(goods);
        this.checkedMap.clear();
        for (int i = 0; i < goodsList.size(); i++) {
            checkedMap.put(i, goods.get(i).isChecked());
        }
    }

    /**
     * A copy of the goods the list shows now, for handing on in an intent.
     */
    public ArrayList<RecomOrderEntity.Order.Goods> getRecomGoodsArrayList() {
        // Shallow copy: the list is new, but the Goods objects are the same ones the rows show.
        return new ArrayList<RecomOrderEntity.Order.Goods>(goodsList);
    }

    /**
     * Created with the fragment, so it handles messages on that thread's looper.
     */
    private Handler handler4 = new RecomGoodsHandler(this);
    /**
     * Compared with the key carried by the 65538 and 65539 messages in RecomGoodsHandler.
     */
    String requestTag = "";

    /**
     * Puts the view into the error-icon state: the list and the loading indicators are hidden and
     * only progressImage is shown.
     */
    private void hideMoveToTop() {
        loadingImage.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);
        listView4.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onLoadData() {
        // Each load request only redisplays the goods already held; no request is made.
        showViews();
    }

    @Override
    protected void loadData() {
        if (!ready || !visibleToUser || !loaded) {
            return;
        }
    }

    /**
     * Must run after rootView is inflated, since it looks the list up there, and before setGoods
     * or any bind, since those use the lists and the adapter it creates.
     */
    public void hideViews() {
        imageLoader = new ImageLoader(getActivity(), 2);
        prefs = new PrefsHelper(getActivity(), "setting");
        imagePrefix = (String) prefs.get("fileSerUrl", String.class);
        goodsList = new ArrayList<RecomOrderEntity.Order.Goods>();
        checkedMap = new HashMap<Integer, Boolean>();
        initialized = false;
        cachedFragment = this;
        initViews();
        refreshCallback = new ExtendedEmptyRefreshCallback();
        listView4 = (ListView) rootView.findViewById(R.id.listView);
        adapter = new RecomGoodsAdapter();
        listView4.setAdapter(adapter);
    }

    /**
     * Applies the error-icon state first, then shows the list again, calls hideLoading and
     * redraws. Before hideViews, listView4 is null and the call does nothing.
     */
    public void showViews() {
        if (listView4 != null) {
            hideMoveToTop();
            listView4.setVisibility(View.VISIBLE);
            hideLoading();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recomend_goods_classify, null);
            hideViews();
            // Runs after hideViews, so the callback can already fill goodsList through setGoods.
            // It also runs before ready is set and loadData is called.
            listener.onCallback();
            ready = true;
            loadData();
        } else {
            // The cached root is detached from its previous parent before reuse, since a View can
            // have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    class RecomGoodsAdapter extends BaseAdapter {
        final RecomGoodsFragment outer = RecomGoodsFragment.this;

        private RecomGoodsAdapter() {
            super();
        }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern, as in the free-order list: a new row finds its views once, and
            // recycled rows reuse them through the tag.
            RecomGoodsViewHolder holder;
            if (convertView == null) {
                holder = new RecomGoodsViewHolder();
                convertView = inflater.inflate(R.layout.item_recomend_goods,
                        null, false);
                holder.goodsImage = (ImageView) convertView
                        .findViewById(R.id.goods_image);
                holder.countText = (TextView) convertView
                        .findViewById(R.id.shop_count_tv);
                holder.plusButton = (ImageView) convertView
                        .findViewById(R.id.shop_plus_iv);
                holder.minusButton = (ImageView) convertView
                        .findViewById(R.id.shop_sub_iv);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkBox);
                holder.goodsName = (TextView) convertView
                        .findViewById(R.id.goods_name_tv);
                holder.disPrice = (TextView) convertView
                        .findViewById(R.id.dis_price_tv);
                holder.saleUnit = (TextView) convertView
                        .findViewById(R.id.sale_unit_tv);
                holder.specText = (TextView) convertView
                        .findViewById(R.id.sale_spec_tv);
                convertView.setTag(holder);
            } else {
                holder = (RecomGoodsViewHolder) convertView.getTag();
            }
            RecomOrderEntity.Order.Goods orders = goodsList.get(position);

            // A null or empty image URL shows the placeholder; otherwise imagePrefix and the URL
            // are joined.
            if (orders.getImgURL() != null && !"".equals(orders.getImgURL())) {

            imageLoader.displayImage(FormatUtils.concatStrings(buffer, new StringBuilder().append(imagePrefix)
                        .toString(),orders.getImgURL()), null, holder.goodsImage);

            } else {

                holder.goodsImage
                        .setImageResource(R.drawable.product_detail_defult);
            }

            // Listeners are rebuilt on every bind so that, on a recycled view, they capture this
            // row's goods and position.
            holder.plusButton.setOnClickListener(new GoodsIncreaseListener(this,holder, orders, position));
            holder.minusButton.setOnClickListener(new GoodsDecreaseListener(this, holder, orders, position));

            // The checkbox state and the image click are bound only for goods that have an id.
            // checkedMap.get(position) is unboxed, so setGoods must have filled this position.
            if (orders.getId() != null) {
                holder.checkBox.setChecked(checkedMap.get(position));
                holder.goodsImage.setOnClickListener(new CheckBoxClickListener(
                        this, position, orders));
            }

            holder.specText.setText(orders.getSpec() != null ? orders.getSpec()
                    : ""); // spec
            holder.goodsName.setText(orders.getName() + ""); // Name
            holder.disPrice.setText(orders.getPrePrice()); // price
            holder.saleUnit.setText(orders.getPkgUnit()); // unit
            // An empty saleVol shows "0"; any other value is shown as it is.
            if (!"".equals(orders.getSaleVol())) {
                holder.countText.setText(orders.getSaleVol() + ""); // amount
            } else {
                holder.countText.setText("0");
            }

            return convertView;
        }

    }

    static class RecomGoodsViewHolder {
        ImageView goodsImage;
        CheckBox checkBox;
        TextView goodsName;
        TextView disPrice;
        TextView saleUnit;
        TextView countText;
        TextView specText;
        ImageView plusButton;
        ImageView minusButton;

        private RecomGoodsViewHolder() {
        }
    }

    @Override
    public void onDestroy() {
        // onCreateView, which creates the loader, may not have run
        if (imageLoader != null) {
            imageLoader.stop();
        }
        super.onDestroy();
    }
}
