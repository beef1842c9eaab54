/*
 * Shows a list of free-order promotion goods, fetched by keyword or by category, with a cart
 * counter on each row that writes through to the local cart store. hideMoveToTop reloads the cart
 * from ShopDao, puts the view into its error-icon state, stamps requestTag and hands a LoadTask to
 * helper. The task fills loadedPromotes and posts a keyed message to FreeOrderHandler, which
 * copies the result into promotes only while the key still equals requestTag. FreeOrderAdapter
 * binds promotes and looks up each row's count in cartItems, and the plus and minus listeners edit
 * both cartItems and the stored cart. hideViews must run before any load or bind, because it
 * creates promotes, the adapter and the view references.
 */
package com.beltarel.classify;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseFragment;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeOrderClassifyFragment extends BaseFragment {

    /**
     * Set once onCreateView has built the view; loadData checks it together with visibleToUser and
     * dataLoaded.
     */
    private boolean ready;
    /**
     * Set by FreeOrderHandler after a successful load, whether or not the result held any goods.
     */
    boolean dataLoaded;
    /**
     * File server prefix, read from the "setting" prefs in hideViews and joined to each relative
     * image path in getView.
     */
    private String fileServerUrl = "";
    /**
     * Cart rows from ShopDao, reloaded by showViews and hideMoveToTop. getView searches this list
     * by goods number, so it must be loaded before any row binds. The click listeners add to it
     * and edit it in place.
     */
    List<PrdCart> cartItems;
    FrameLayout contentLayout;
    TextView emptyView;
    private PrefsHelper prefs;
    private ImageLoader imageLoader;
    FreeOrderAdapter adapter;
    ListView listView3;
    /**
     * Backing list of the adapter. FreeOrderHandler replaces the list's contents, not the list
     * itself, so the adapter keeps holding the same reference.
     */
    List<FreeOrderPromote> promotes;
    /**
     * Written by LoadTask and read by FreeOrderHandler; a null value marks a failed fetch. When
     * classifyType is neither -1 nor 0, the task leaves whatever value was there before.
     */
    List<FreeOrderPromote> loadedPromotes;
    private Map<String, String> params;
    private String keyword;
    private int classifyType;
    private int pageOffset;
    private String cacheSuffix;

    /**
     * Created in the field initializer, so it is bound to the looper of the thread that constructs
     * the fragment, and LoadTask results are handled on that thread.
     */
    private Handler handler3 = new FreeOrderHandler(this);
    /**
     * Key of the latest load request; FreeOrderHandler drops any result whose key differs.
     */
    String requestTag = "";

    /**
     * Stores the query inputs for the next LoadTask: classifyType -1 searches by keyword, 0
     * searches by category, and any other value makes no request. hideViews later replaces params
     * with an empty map, so a map set before the view is created does not survive.
     */
    public void setParams(Map<String, String> params, String keyword,
            int classifyType) {
        this.params = params;
        this.keyword = keyword;
        this.classifyType = classifyType;
    }

    /**
     * Hides the list, the content frame, the loading image, the progress container and the text,
     * leaving only progressImage visible. FreeOrderHandler shows the list and the content again
     * when a matching success arrives.
     */
    private void showNetworkError() {
        loadingImage.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);
        listView3.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onLoadData() {
        // Every load request goes through hideMoveToTop, which refreshes the cart before starting
        // the task.
        hideMoveToTop();
    }

    @Override
    protected void loadData() {
        if (!ready || !visibleToUser || !dataLoaded) {
            return;
        }
    }

    /**
     * Builds state and view references. It looks views up in rootView, so onCreateView calls it
     * only after inflating. It must run before LoadTask or getView, which use promotes, adapter
     * and imageLoader.
     */
    public void hideViews() {
        imageLoader = new ImageLoader(getActivity(), 2);
        prefs = new PrefsHelper(getActivity(), "setting");
        fileServerUrl = (String) prefs.get("fileSerUrl", String.class);
        initialized = false;
        cachedFragment = this;
        promotes = new ArrayList<FreeOrderPromote>();
        params = new HashMap<String, String>();
        initViews();
        refreshCallback = new ExtendedEmptyRefreshCallback();
        listView3 = (ListView) rootView.findViewById(R.id.listView);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.content_lay);
        emptyView = (TextView) rootView.findViewById(R.id.content_empty);
        // The adapter reads promotes directly, which is why the list is created above before
        // setAdapter.
        adapter = new FreeOrderAdapter();
        listView3.setAdapter(adapter);
    }

    /**
     * Reloads the cart and redraws the rows so the counters show changes made elsewhere. adapter
     * stays null until hideViews has run, hence the check.
     */
    public void showViews() {
        cartItems = new ShopDao(getActivity()).getAllCarts();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the cart. Once hideViews has found listView3, it also puts the view into the
     * error-icon state and starts LoadTask.
     */
    public void hideMoveToTop() {
        cartItems = new ShopDao(getActivity()).getAllCarts();
        // A call made before hideViews only refreshes the cart and starts no request.
        if (listView3 != null) {
            showNetworkError();
            requestTag = "";
            // classifyType and pageOffset are added as ints before cacheSuffix is appended, the
            // same way LoadTask builds its key. For example, classifyType 0 and pageOffset 2 give
            // "2" followed by the suffix. If these fields change and another request starts before
            // a reply arrives, the older reply's key no longer matches and that reply is dropped.
            requestTag = classifyType + pageOffset + cacheSuffix;
            helper.execute(new LoadTask());
        }
    }

    /**
     * Page name reported to MobclickAgent in onResume and onPause, so the start and end events
     * pair up under the same name.
     */
    protected String showMoveToTop() {
        return getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the list and its state survive when the
        // fragment's view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_free_order_classify,
                    null);
            hideViews();
            ready = true;
            loadData();
        } else {
            // A View can have only one parent. The cached root is detached from its previous
            // container before being returned, otherwise attaching it again would throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(showMoveToTop());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(showMoveToTop());
    }

    /**
     * Fetches goods for the current query and posts the outcome to handler3. It reads
     * classifyType, pageOffset, cacheSuffix, keyword and params at the moment it runs, not when it
     * was queued.
     */
    private class LoadTask implements Runnable {
        public LoadTask() {
        }

        @Override
        public void run() {
            // tagged with the request key so that stale results are ignored
            String requestKey = "" + (classifyType + pageOffset) + cacheSuffix;
            LogUtils.logDebugUtil("**************************");
            if (classifyType == -1) {
                loadedPromotes = userDataManager.getGoodsByKeyword(keyword, params,
                        "1", "3000");
            } else if (classifyType == 0) {
                loadedPromotes = userDataManager.getGoodsByCategory("33",
                        keyword, params, "1", "3000");
            }
            handler3.obtainMessage();
            // A null result is posted as 65539, which the handler turns into the error view. An
            // empty list is posted as 65538 and shows the empty view instead.
            if (loadedPromotes == null) {
                ViewUtils.sendMessageWithObject(handler3, 65539,
                        requestKey);
            } else {
                ViewUtils.sendMessageWithObject(handler3, 65538,
                        requestKey);
            }
        }
    }

    /**
     * Binds promotes to item_goods rows. Its fragment field exposes the outer instance to
     * PlusClickListener and MinusClickListener, which reach cartItems and the activity through it.
     */
    class FreeOrderAdapter extends BaseAdapter {

        final FreeOrderClassifyFragment fragment = FreeOrderClassifyFragment.this;

        private FreeOrderAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // Row count follows promotes, so the list changes only after the handler's copy
            // followed by notifyDataSetChanged.
            return promotes.size();
        }

        @Override
        public Object getItem(int position) {
            return promotes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Holder pattern: a newly inflated row finds its views once, and recycled rows get
            // them back through the view's tag.
            FreeOrderViewHolder holder;
            if (convertView == null) {
                holder = new FreeOrderViewHolder();
                convertView = inflater.inflate(R.layout.item_goods, null, false);
                holder.goodsImage = (ImageView) convertView
                        .findViewById(R.id.goods_image);
                holder.promotionIcon = (ImageView) convertView
                        .findViewById(R.id.promotion_goods_iv);
                holder.flagImage = (ImageView) convertView
                        .findViewById(R.id.recom_hot_image);
                holder.goodsName = (TextView) convertView
                        .findViewById(R.id.goods_name_tv);
                holder.discountText = (TextView) convertView
                        .findViewById(R.id.item_goods_discount_tv);
                holder.disPrice = (TextView) convertView
                        .findViewById(R.id.dis_price_tv);
                holder.saleUnit = (TextView) convertView
                        .findViewById(R.id.sale_unit_tv);
                holder.countText = (TextView) convertView
                        .findViewById(R.id.shop_count_tv);
                holder.goodsSpec = (TextView) convertView
                        .findViewById(R.id.goods_spec_tv);
                holder.plusButton = (ImageView) convertView
                        .findViewById(R.id.shop_plus_iv);
                holder.minusButton = (ImageView) convertView
                        .findViewById(R.id.shop_sub_iv);
                holder.stockText = (TextView) convertView
                        .findViewById(R.id.stock_tv);
                holder.oriPrice = (TextView) convertView
                        .findViewById(R.id.ori_price_tv);
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);	
                holder.validityText = (TextView) convertView
                        .findViewById(R.id.validity_tv);
                convertView.setTag(holder);
            } else {
                holder = (FreeOrderViewHolder) convertView.getTag();
            }
            FreeOrderPromote promote = promotes.get(position);

            // Only the first sale info decides the badge. Types 1 to 4 each show their own flag
            // drawable. Type 5 shows the discount text, but only when salePriceDisplay is above 0;
            // type 5 with 0, or any other type, hides both the flag and the text.
            if (promote.getSaleInfos() != null
                    && promote.getSaleInfos().size() > 0) {
                FreeOrderPromote.SaleInfos si = promote.getSaleInfos().get(0);
                if (si.getSaleInfoType() == 1) {
                    holder.flagImage.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.GONE);
                    holder.flagImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_flag_new));
                } else if (si.getSaleInfoType() == 2) {
                    holder.flagImage.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.GONE);
                    holder.flagImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_flag_chaodi));
                } else if (si.getSaleInfoType() == 3) {
                    holder.flagImage.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.GONE);
                    holder.flagImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_flag_drop));
                } else if (si.getSaleInfoType() == 4) {
                    holder.flagImage.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.GONE);
                    holder.flagImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_flag_te));
                } else if (si.getSaleInfoType() == 5
                        && promote.getSalePriceDisplay() > 0) {
                    holder.flagImage.setVisibility(View.GONE);
                    holder.discountText.setVisibility(View.VISIBLE);
                    // The value is shown with 折 appended, so a value of 8 reads "8折".
                    holder.discountText
                            .setText(si.getSaleInfoValue() + "折");

                } else {
                    holder.flagImage.setVisibility(View.GONE);
                    holder.discountText.setVisibility(View.GONE);

                }

                // Uses the same type-5 test as the badge, so the price agrees with the discount
                // text. salePriceDisplay is shown as it is; in every other case the price is
                // disPrice rounded by roundToTwoDecimals.
                if (si.getSaleInfoType() == 5
                        && promote.getSalePriceDisplay() > 0) {
                    holder.disPrice.setText(promote.getSalePriceDisplay() + "");
                } else {

                    holder.disPrice.setText(CommonUtils.roundToTwoDecimals(promote
                            .getDisPrice()) + "");
                }

            } else {
                // Without sale infos there is no badge, and the price is the rounded disPrice.
                holder.flagImage.setVisibility(View.GONE);
                holder.discountText.setVisibility(View.GONE);
                holder.disPrice.setText(CommonUtils.roundToTwoDecimals(promote
                        .getDisPrice()) + "");

            }

            // A null or empty image path falls back to the placeholder. Otherwise the file server
            // prefix and the relative path are joined by concatStrings.
            if (promote.getBigImgUrl() != null
                    && !"".equals(promote.getBigImgUrl())) {
                imageLoader.displayImage(FormatUtils.concatStrings(buffer, new StringBuilder().append(fileServerUrl)
                        .toString(), promote.getBigImgUrl()), null, holder.goodsImage);
            } else {
                holder.goodsImage.setImageResource(R.drawable.product_detail_defult);
            }


            // New listeners are set on every bind because the row may have been recycled from
            // another item. Each listener captures this position's holder and promote.
            holder.plusButton.setOnClickListener(new PlusClickListener(this,holder
                    , promote));
            holder.minusButton.setOnClickListener(new MinusClickListener(this,holder, promote));

            // True for catNoM 39 to 43 inclusive; for example, 41 shows the promotion icon and 44
            // hides it.
            boolean isNead = promote.getCatNoM() >= 39 & promote.getCatNoM() <= 43;

            if (isNead) {
                holder.promotionIcon.setVisibility(View.VISIBLE);
            } else {
                holder.promotionIcon.setVisibility(View.GONE);
            }

            // A null validity scope hides the line; otherwise the scope follows the fixed prefix.
            if (promote.getValidityScope() != null) {
                holder.validityText.setVisibility(View.VISIBLE);
                holder.validityText.setText("剩余效期" + promote.getValidityScope());
            } else {
                holder.validityText.setVisibility(View.GONE);
            }

            // Stock above 99 is capped in the text: 150 shows "100+" and 42 shows "42", each
            // followed by pkgUnit.
            holder.stockText.setText((promote.getStockQty() > 99 ? "100+" : promote
                    .getStockQty() + "") + promote.getPkgUnit());
            holder.goodsName.setText(promote.getGoodsName());
            holder.goodsSpec.setText(promote.getGoodsSpec());
            holder.saleUnit.setText(" / " + promote.getPkgUnit());
            holder.oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oriPrice.setText(CommonUtils
                    .roundToTwoDecimals(promote.getPrice()) + "");

            // The original-price block is hidden when price equals disPrice, so the struck-through
            // price appears only when the two differ.
            if (promote.getPrice() == promote.getDisPrice()) {
                holder.relativeLayout.setVisibility(View.GONE);
            } else {
                holder.relativeLayout.setVisibility(View.VISIBLE);
			}

            // The count comes from the first cart row whose prd_no matches goodsNo, and shows "0"
            // when none matches. The click listeners parse this text as an integer, so it must
            // always hold a plain number.
            boolean note = false;
            for (int i = 0; i < cartItems.size(); i++) {
                if (promote.getGoodsNo().equals(cartItems.get(i).getPrd_no())) {
                    holder.countText.setText(cartItems.get(i).getPrd_puramt()
                            + "");
                    note = true;
                    break;
                }
            }
            if (!note) {
                holder.countText.setText("0");
            }

            return convertView;
        }

    }

    /**
     * Holds one row's views. It is created only for newly inflated rows in getView and stored as
     * that row's tag.
     */
    static class FreeOrderViewHolder {
        ImageView goodsImage;
        ImageView promotionIcon;
        ImageView flagImage;
        TextView goodsName;
        TextView discountText;
        TextView disPrice;
        TextView saleUnit;
        TextView countText;
        TextView goodsSpec;
        TextView stockText;
        TextView oriPrice;
        ImageView plusButton;
        ImageView minusButton;
        RelativeLayout relativeLayout;
        TextView validityText;

        private FreeOrderViewHolder() {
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
