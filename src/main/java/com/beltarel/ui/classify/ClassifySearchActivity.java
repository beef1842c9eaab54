/*
 * Shows a searchable, sortable list of goods together with each item's cart quantity, and fetches
 * result pages off the UI thread. onCreate builds the views and then clicks the default sort
 * button, which runs search(). search() shows the loading state, reloads the cart rows from the
 * local database into cartItems, and queues SearchTask on TaskExecutor. SearchTask and
 * LoadMoreTask turn sortType and sortOrder into an order code, query localDataManager with the
 * trimmed search text, store the page in searchResult and post a message code to the handler.
 * GoodsAdapter draws goodsList and matches each goods number against cartItems to show its count.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.PullDownView;
import com.beltarel.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

public class ClassifySearchActivity extends BaseActivity {
    private EditText searchEdit;
    private TextView searchTv;
    TextView contentEmpty;
    private RadioButton defaultRb, priceRb, salesVolRb;
    private ScrollOverListView listView;
    GoodsAdapter adapter;
    private PrefsHelper settings;
    private String fileServerUrl = "";
    ImageView searchCartIv;
    /**
     * Chooses the sort key. Only the three sort buttons in onClick set it, and both tasks read it
     * to build the order code.
     */
    private int sortType = 0;//0：默认排序，1：按价格，2：按销量，
    /**
     * Direction for price or sales sorting. Tapping the active button again flips it; tapping a
     * newly chosen sort button resets it to 0.
     */
    private int sortOrder = 1;//0 升序。1降序
    PullDownView pullDownView;
    /**
     * Page requested from localDataManager. SearchTask resets it to 1 and LoadMoreTask
     * pre-increments it, so after a fresh search paging continues from page 2.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;
    boolean isLoading = false;
    boolean isRefreshing = false;
    FrameLayout contentLay;
    private ImageLoader imageLoader;
    /**
     * searchResult holds the last page returned by either task. goodsList is what the adapter
     * draws, and initViews creates it empty.
     */
    List<FreeOrderPromote> goodsList, searchResult;
    /**
     * Cart rows read in search(). getView iterates them with no null check, so they must be loaded
     * before any row is drawn.
     */
    List<PrdCart> cartItems;

    @SuppressWarnings("unchecked")
    private Handler handler = new ClassifySearchHandler(this);

    /**
     * Replaces cartItems with a fresh read of every cart row through ShopDao, on the calling
     * thread, so the counts in the list reflect the current database state.
     */
    private void loadCartItems() {
        ShopDao shopDao = new ShopDao(this);
        cartItems = shopDao.getAllCarts();
    }

    /**
     * Switches to the loading state: the list, its frame and the loading text are hidden and only
     * progressImage stays visible. These views are the ones set up by initLoadingViews.
     */
    private void showEmptyState() {
        loadingImage.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);
        pullDownView.setVisibility(View.GONE);
        contentLay.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    @Override
    protected void onSetup() {
        // Re-runs the search with the current text and sort settings.
        search();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Must run after setContentView, because it looks up views in the inflated layout. It also
     * creates the image loader, the settings, and the empty goodsList that the adapter reads.
     */
    protected void initViews() {
        initLoadingViews();
        defaultRb = (RadioButton) findView(R.id.default_rb);
        priceRb = (RadioButton) findView(R.id.price_rb);
        salesVolRb = (RadioButton) findView(R.id.sales_vol_rb);
        searchCartIv = (ImageView) findView(R.id.search_cart_iv);
        contentEmpty = (TextView) findView(R.id.content_empty);
        searchEdit = (EditText) findView(R.id.search_edit);
        searchTv = (TextView) findView(R.id.search_tv);
        contentLay = (FrameLayout) findView(R.id.content_lay);
        pullDownView = (PullDownView) findView(R.id.pullDownView);

        defaultRb.setOnClickListener(this);
        priceRb.setOnClickListener(this);
        salesVolRb.setOnClickListener(this);
        searchCartIv.setOnClickListener(this);
        searchTv.setOnClickListener(this);

        imageLoader = new ImageLoader(this, 2);
        settings = new PrefsHelper(this, "setting");
        goodsList = new ArrayList<FreeOrderPromote>();
        // Base URL that getView puts in front of each item's relative image path. It is read from
        // the "setting" preferences.
        fileServerUrl = (String) settings.get("fileSerUrl", String.class);

        // 隐藏底部更多
        pullDownView.setShowFooter(false);
        // 开启自动加载
        pullDownView.enableAutoFetchMore(true, 0);
        // The list hosted by PullDownView. Its pull-down and idle listeners are attached below and
        // each is given this activity.
        listView = pullDownView.getListView();
        listView.setDivider(null);
        // A ColorDrawable of 0 is fully transparent, so tapped rows show no highlight.
        listView.setSelector(new ColorDrawable(0));
        adapter = new GoodsAdapter();
        listView.setAdapter(adapter);
        pullDownView.setOnPullDownListener(new ClassifySearchRefreshListener(this));
        pullDownView.setOnListViewIdleListener(new ClassifySearchScrollListener(this));
    }

    @SuppressWarnings("unchecked")
    public void search() {
        // The loading state and the cart reload run on the UI thread before the query is queued.
        showEmptyState();
        loadCartItems();
        // listView is null only before initViews. In that case the task is not queued, but the
        // loading state and the cart reload still take effect.
        if (listView != null) {
            TaskExecutor.execute(new SearchTask());
        }
    }

    /**
     * Runs on a worker thread and always fetches the first page for the current text and sort.
     */
    private class SearchTask implements Runnable {

        public SearchTask() {
        }

        @Override
        public void run() {
            // Order code mapping: price ascending gives 0, price descending 1, sales ascending 2,
            // sales descending 3, and the default sort an empty string. For example, sortType 2
            // with sortOrder 0 gives 2.
            String orderString = "";
            if (sortType == 1) {

                if (sortOrder == 0) {// 0:升序 1:降序
                    orderString = "0";
                } else if (sortOrder == 1) {
                    orderString = "1";
                }

            } else if (sortType == 2) {
                if (sortOrder == 0) {// 0:升序 1:降序
                    orderString = "2";
                } else if (sortOrder == 1) {
                    orderString = "3";
                }
            } else {
                orderString = "";
            }
            // Resets paging so that a new search or a sort change restarts at page 1. LoadMoreTask
            // continues counting from here.
            pageNum = 1;
            // Reads the EditText from the worker thread. The page and size are passed as strings;
            // with the defaults these are 1 and 10.
            searchResult = localDataManager.getGoods(searchEdit.getText().toString().trim(), orderString, pageNum + "", pageSize + "");

            // A null result and a non-null result, including an empty list, post different codes.
            // What is shown is decided by the handler.
            if (searchResult == null) {
                ViewUtils.sendMessage(handler, 65539);
            } else {
                ViewUtils.sendMessage(handler, 65538);
            }
        }
    }

    @Override
    // 当前界面按返回键执行的操作
    public void onBackPressed() {
        // finish() runs first, and then the default back handling runs as well.
        finish();
        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_tv:
            // The search button does nothing when the text is missing, blank or only whitespace.
            // Unlike search(), it does not reload the cart rows first.
            if (searchEdit.getText() != null && !"".equals(searchEdit.getText().toString().trim())) {
                showEmptyState();
                TaskExecutor.execute(new SearchTask());
            }
            break;
        case R.id.default_rb:
            // Default sort resets both arrow icons to unselected. sortOrder keeps its old value,
            // which the default order code ignores.
            priceRb.setBackgroundResource(R.drawable.arrow_down_unsel);
            salesVolRb.setBackgroundResource(R.drawable.arrow_down_unsel);
            sortType = 0;
            search();
            break;
        case R.id.price_rb:
            // Tapping price again toggles the direction; coming from another sort starts
            // ascending. For example, default and then price tapped twice gives sortOrder 0 then
            // 1, so order codes 0 then 1.
            if (sortType == 1) {
                if (sortOrder == 0) {// 0:升序 1:降序
                    priceRb.setBackgroundResource(R.drawable.arrow_down_sel);
                    salesVolRb.setBackgroundResource(R.drawable.arrow_down_unsel);
                    sortOrder = 1;
                } else if (sortOrder == 1) {
                    priceRb.setBackgroundResource(R.drawable.arrow_up_sel);
                    salesVolRb.setBackgroundResource(R.drawable.arrow_down_unsel);
                    sortOrder = 0;
                }
            } else {
                priceRb.setBackgroundResource(R.drawable.arrow_up_sel);
                salesVolRb.setBackgroundResource(R.drawable.arrow_down_unsel);
                sortOrder = 0;
            }
            sortType = 1;
            search();
            break;
        case R.id.sales_vol_rb:
            // Same toggle rule as price, with sales codes. For example, coming from price, a first
            // tap gives code 2 and a second tap gives code 3.
            if (sortType == 2) {
                if (sortOrder == 0) {// 0:升序 1:降序
                    priceRb.setBackgroundResource(R.drawable.arrow_down_unsel);
                    salesVolRb.setBackgroundResource(R.drawable.arrow_down_sel);
                    sortOrder = 1;
                } else if (sortOrder == 1) {
                    priceRb.setBackgroundResource(R.drawable.arrow_down_unsel);
                    salesVolRb.setBackgroundResource(R.drawable.arrow_up_sel);
                    sortOrder = 0;
                }
            } else {
                priceRb.setBackgroundResource(R.drawable.arrow_down_unsel);
                salesVolRb.setBackgroundResource(R.drawable.arrow_up_sel);
                sortOrder = 0;
            }
            sortType = 2;
            search();
            break;
        case R.id.search_cart_iv:
            // Opens MainTabActivity and closes this screen.
            Intent intent = new Intent();
            intent.setClass(context, MainTabActivity.class);
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Row count and positions come straight from goodsList, and the cart counts come from
     * cartItems as they were at the last search().
     */
    class GoodsAdapter extends BaseAdapter {

        final ClassifySearchActivity activity = ClassifySearchActivity.this;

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
            ViewHolder holder;
            // Child views are inflated and looked up only for new rows. Recycled rows reuse the
            // holder stored in the tag, so every branch below must set each view's state, or
            // values from the previous item stay visible.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_goods, null, false);
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
                holder.promotionIv = (ImageView) convertView.findViewById(R.id.promotion_goods_iv);
                holder.recomHotImage = (ImageView) convertView.findViewById(R.id.recom_hot_image);
                holder.discountTv = (TextView) convertView.findViewById(R.id.item_goods_discount_tv);
                holder.goodsNameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
                holder.disPriceTv =  (TextView) convertView.findViewById(R.id.dis_price_tv);
                holder.saleUnitTv = (TextView) convertView.findViewById(R.id.sale_unit_tv);
                holder.shopCountTv = (TextView) convertView.findViewById(R.id.shop_count_tv);
                holder.goodsSpecTv = (TextView) convertView.findViewById(R.id.goods_spec_tv);
                holder.shopPlusIv = (ImageView) convertView.findViewById(R.id.shop_plus_iv);
                holder.shopSubIv = (ImageView) convertView.findViewById(R.id.shop_sub_iv);
                holder.stockTv = (TextView) convertView.findViewById(R.id.stock_tv);
                holder.oriPriceTv = (TextView) convertView.findViewById(R.id.ori_price_tv);
                holder.promotionRoot = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
                holder.validityTv = (TextView)convertView.findViewById(R.id.validity_tv); 
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FreeOrderPromote item = goodsList.get(position);

            // 设置热销，折扣等视觉效果
            if (item.getSaleInfos() != null && item.getSaleInfos().size() > 0) {
                // Only the first sale info decides the badge and the price shown.
                FreeOrderPromote.SaleInfos info = item.getSaleInfos().get(0);
                // 新品
                if (info.getSaleInfoType() == 1) {
                    holder.recomHotImage.setVisibility(View.VISIBLE);
                    holder.discountTv.setVisibility(View.GONE);
                    holder.recomHotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_new));
                } else if (info.getSaleInfoType() == 2) {
                    // 超低
                    holder.recomHotImage.setVisibility(View.VISIBLE);
                    holder.discountTv.setVisibility(View.GONE);
                    holder.recomHotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_chaodi));
                } else if (info.getSaleInfoType() == 3) {
                    // 暴跌
                    holder.recomHotImage.setVisibility(View.VISIBLE);
                    holder.discountTv.setVisibility(View.GONE);
                    holder.recomHotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_drop));
                } else if (info.getSaleInfoType() == 4) {
                    // 特
                    holder.recomHotImage.setVisibility(View.VISIBLE);
                    holder.discountTv.setVisibility(View.GONE);
                    holder.recomHotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_te));
                } else if (info.getSaleInfoType() == 5 && item.getSalePriceDisplay() > 0) {
                    // 折扣
                    holder.recomHotImage.setVisibility(View.GONE);
                    holder.discountTv.setVisibility(View.VISIBLE);
                    holder.discountTv.setText(info.getSaleInfoValue() + "折");
                } else {
                    holder.recomHotImage.setVisibility(View.GONE);
                    holder.discountTv.setVisibility(View.GONE);
                }

                // 设置显示的价格，折扣时显示折后价
                if (info.getSaleInfoType() == 5 && item.getSalePriceDisplay() > 0) {
                    // Shows the sale display price as given, whereas the branch for items without
                    // sale infos rounds the discount price to two decimals.
                    holder.disPriceTv.setText(String.valueOf(item.getSalePriceDisplay()));
                } else {
                    holder.disPriceTv.setText(item.getDisPrice() + "");
                }
            } else {
                // 清除视觉效果
                holder.recomHotImage.setVisibility(View.GONE);
                holder.discountTv.setVisibility(View.GONE);
                holder.disPriceTv.setText(CommonUtils.roundToTwoDecimals(item.getDisPrice()) + "");
            }

            if (item.getBigImgUrl() != null && !"".equals(item.getBigImgUrl())) {
                // Joins the file server base URL and the relative image path using the shared
                // stringBuilder.
                imageLoader.displayImage(
                        FormatUtils.concatStrings(stringBuilder, fileServerUrl + "", item.getBigImgUrl()),
                        null, holder.goodsImage);
            } else {
                // A missing or empty image path shows the bundled placeholder instead of loading
                // an image.
                holder.goodsImage.setImageResource(R.drawable.product_detail_defult);
            }

            // 底部促销图标
            if (item.getCatNoM() >= 39 && item.getCatNoM() <= 43) {
                // The bottom badge shows for catNoM from 39 through 43 inclusive.
                holder.promotionIv.setVisibility(View.VISIBLE);
            } else {
                holder.promotionIv.setVisibility(View.GONE);
            }

            // 增加购物数量
            holder.shopPlusIv.setOnClickListener(new CartIncreaseListener(this, holder, item));

            // 减少购物数量
            holder.shopSubIv.setOnClickListener(new CartDecreaseListener(this, holder, item));

            // Stock above 99 is capped as 100+. For example, with unit box, 150 shows 100+box and
            // 20 shows 20box.
            holder.stockTv.setText((item.getStockQty() > 99 ? "100+" : item.getStockQty() + "") + item.getPkgUnit());
            holder.goodsNameTv.setText(item.getGoodsName());
            holder.goodsSpecTv.setText(item.getGoodsSpec());
            holder.saleUnitTv.setText(" / "+item.getPkgUnit());

            // setFlags replaces all paint flags with strike-through only, giving the crossed-out
            // original price.
            holder.oriPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oriPriceTv.setText(CommonUtils.roundToTwoDecimals(item.getPrice()) + "");

            // The original-price block is hidden when the list price equals the discount price.
            if (item.getPrice() == item.getDisPrice()) {
                holder.promotionRoot.setVisibility(View.GONE);
            } else {
                holder.promotionRoot.setVisibility(View.VISIBLE);
            }

            if (item.getValidityScope() != null) {
                holder.validityTv.setVisibility(View.VISIBLE);
                holder.validityTv.setText("剩余效期" + item.getValidityScope());
            } else {
                holder.validityTv.setVisibility(View.GONE);
            }

            // Scans cartItems by goods number, and the first match supplies the count. With no
            // match the count shows 0, which also clears a count left over on a recycled row.
            boolean exists = false;
            for (int i = 0; i < cartItems.size(); i++) {
                if (item.getGoodsNo().equals(cartItems.get(i).getPrd_no())) {
                    holder.shopCountTv.setText(cartItems.get(i).getPrd_puramt() + "");
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                holder.shopCountTv.setText("0");
            }

            return convertView;
        }
    }

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    static class ViewHolder {
        ImageView goodsImage;
        ImageView promotionIv;
        ImageView recomHotImage;
        TextView discountTv;
        TextView goodsNameTv;
        TextView disPriceTv;
        TextView saleUnitTv;
        TextView shopCountTv;
        TextView goodsSpecTv;
        ImageView shopPlusIv;
        ImageView shopSubIv;
        TextView stockTv;
        TextView oriPriceTv;
        RelativeLayout promotionRoot;
        TextView validityTv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_search);
        activity = this;
        initViews();
        // Simulates a tap on the default sort button. This goes through onClick and runs the first
        // search with sortType 0.
        defaultRb.performClick();
    }

    /**
     * Fetches the next page for the same text and sort order.
     */
    class LoadMoreTask implements Runnable {

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            try {
                // Waits half a second before querying. An interrupt only prints the stack trace,
                // and the load continues.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String orderString = "";
            if (sortType == 1) {
                if (sortOrder == 0) {// 0:升序 1:降序
                    orderString = "0";
                } else if (sortOrder == 1) {
                    orderString = "1";
                }

            } else if (sortType == 2) {
                if (sortOrder == 0) {// 0:升序 1:降序
                    orderString = "2";
                } else if (sortOrder == 1) {
                    orderString = "3";
                }
            } else {
                orderString = "";
            }
            // pageNum is pre-incremented before the call, so the first load after a search asks
            // for page 2. It stays incremented whatever the result.
            searchResult = localDataManager.getGoods(searchEdit.getText().toString().trim(), orderString, (++pageNum) + "", pageSize + "");
            Message msg = handler.obtainMessage();

            // Three outcomes: null posts one code. An empty list and a non-empty list both post
            // 65540, and arg1 (0 or 1) tells them apart.
            if (searchResult == null) {
                ViewUtils.sendMessage(handler, 65541);
            } else if (searchResult.isEmpty()) {
                msg.what = 65540;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            } else {
                msg.what = 65540;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the image loader before the activity is torn down.
        imageLoader.stop();
        super.onDestroy();
    }
}
