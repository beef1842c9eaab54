/*
 * Shows a list of recommended goods, each row with price, promotion tag, stock or limit text,
 * quantity buttons and a checkbox. The fragment also holds the per-row checked state and change
 * records that the item listeners edit. onCreateView inflates the layout once and calls hideViews
 * to create the state, the popup and the adapter. The host then calls setData with the goods, a
 * list of checked goods, a shared change map and a tip string, and onLoadData shows either the
 * list or the empty view. The listeners that getView creates for each row write back into
 * goodsList, checkedGoods, checkedMap and observerMap.
 */
package com.beltarel.classify;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseFragment;
import com.beltarel.entity.DataObserver;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecomendGoodsFragment extends BaseFragment{
    /**
     * Rows shown by the adapter. setData refills this list in place, so the object created in
     * hideViews is the one the adapter keeps reading.
     */
    List<RecomOrderEntity.Order.Goods> goodsList;
    /**
     * List passed in by setData and held by reference, not copied. Listeners look up its entries
     * by goods id, not by position.
     */
    List<RecomOrderEntity.Order.Goods> checkedGoods;
    GoodsAdapter adapter;
    private FrameLayout contentLayout;
    private TextView emptyView;
    private Map<String, String> extraParams;
    private String fileServerUrl = "";
    private String imageUrl = "";
    private ListView listView5;
    private PopupWindow popupWindow;
    private PrefsHelper sharedPrefs;
    private RecomOrderEntity recomOrder;

    /**
     * Checked flag per row position, rebuilt by setData from each goods' isChecked. getView and
     * the listeners unbox it, so every shown position needs an entry.
     */
    HashMap<Integer, Boolean> checkedMap;
    /**
     * Map passed in by setData from goods id to a DataObserver holding original and new quantity
     * and status. Listeners add entries on the first change and remove them when a goods returns
     * to its original state.
     */
    HashMap<String, DataObserver> observerMap;
    private boolean viewCreated;
    private boolean dataLoaded;
    /**
     * Text inserted into the message of the uncheck dialog.
     */
    String reduceTip;
    private ImageLoader imageLoader;

    public RecomendGoodsFragment()
    {
    }

    /**
     * Builds a dialog that cannot be cancelled by back or outside touch, with reduceTip inside its
     * message. The positive button runs ConfirmUncheckListener for row i. The negative button's
     * listener does nothing, so that button only closes the dialog.
     */
    final void showUncheckDialog(final int i)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setTitle("\u786E\u5B9A\u4E0D\u9009\u5417\uFF1F").setMessage((new StringBuilder("\u5DF2\u51CF\u5C11")).append(reduceTip).append("\u4E2A\u5355\u54C1,\u5982\u518D\u51CF\u5C11\u5176\u4ED6\u5355\u54C1\uFF0C\u6B64\u5355\u5C06\u4E0D\u53C2\u52A0\u6298\u6263").toString()).setPositiveButton("\u786E\u5B9A", new ConfirmUncheckListener(this, i)).setNegativeButton("\u8FD4\u56DE", new CancelDialogListener(this));
        builder.create().show();
    }


    /**
     * Hides the list, the content frame, the progress container, the loading image and the loading
     * text, and shows progressImage. showViews calls this first and then reveals what the data
     * calls for.
     */
    private void showMoveToTop()
    {
        loadingImage.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);
        listView5.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Dismisses the popup only when it exists and is showing, so repeated calls are harmless.
     */
    final void showNetworkError()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * onCreateView must have run first, because goodsList and checkedMap are created in hideViews
     * and are cleared here. A null list is treated as empty. Example: two goods flagged true and
     * false give checkedMap {0: true, 1: false}. Nothing is redrawn here; that happens in
     * showViews.
     */
    public void setData(List<RecomOrderEntity.Order.Goods> list, List<RecomOrderEntity.Order.Goods> checkedList, HashMap<String, DataObserver> hashmap, String s)
    {
        ArrayList arraylist = new ArrayList();
        if (list == null)
        {
            list = arraylist;
        }
        reduceTip = s;
        observerMap = hashmap;
        goodsList.clear();
        goodsList.addAll(list);
        checkedGoods = checkedList;
        checkedMap.clear();
        for (int i = 0; i < goodsList.size(); i++)
        {
            // Reads the same elements just copied into goodsList, so key i matches row i.
            checkedMap.put(Integer.valueOf(i), list.get(i).isChecked());
        }
    }

    @Override
    public void onLoadData()
    {
        showViews();
    }

    @Override
    protected void loadData()
    {
        if (viewCreated && visibleToUser && dataLoaded)
        {
        }
    }

    /**
     * Creates the fragment's state and views. It builds checkedMap, the image loader, the empty
     * goodsList and the extra-params map, reads the file server and image URL prefixes from the
     * "setting" preferences, builds the popup, finds the list view and attaches a new
     * GoodsAdapter. onCreateView calls it only when rootView is first inflated.
     */
    public void hideViews()
    {
        checkedMap = new HashMap<Integer, Boolean>();
        imageLoader = new ImageLoader(getActivity(), 2);
        sharedPrefs = new PrefsHelper(getActivity(), "setting");
        // These two prefixes form each row's image URL in getView. A missing imageUrl makes rows
        // fall back to the default drawable.
        fileServerUrl = (String)sharedPrefs.get("fileSerUrl", String.class);
        imageUrl = (String)sharedPrefs.get("imgUrl", String.class);
        extraParams = new HashMap<String, String>();
        goodsList = new ArrayList<RecomOrderEntity.Order.Goods>();
        recomOrder = new RecomOrderEntity();
        initialized = false;
        cachedFragment = this;
        contentLayout = (FrameLayout)rootView.findViewById(R.id.content_lay);
        emptyView = (TextView)rootView.findViewById(R.id.content_empty);
        hideMoveToTop();
        initViews();
        refreshCallback = new BaseFragment.ExtendedEmptyRefreshCallback();
        // listView5 is assigned only here, and showViews does nothing while it is null.
        listView5 = (ListView)rootView.findViewById(R.id.listView);
        adapter = new GoodsAdapter();
        listView5.setAdapter(adapter);
    }

    /**
     * Shows either the list or the empty view depending on goodsList; when listView5 is null
     * nothing happens.
     */
    public void showViews()
    {
        if (listView5 != null)
        {
            showMoveToTop();
            // A non-empty list redraws the adapter and scrolls to the first row. An empty one
            // shows emptyView inside the content frame. Both paths call hideLoading.
            if (goodsList.size() > 0)
            {
                contentLayout.setVisibility(View.VISIBLE);
                listView5.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                hideLoading();
                adapter.notifyDataSetChanged();
                listView5.setSelection(0);
            } else
            {
                hideLoading();
                listView5.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the popup from popwindow_goods_detail with WRAP_CONTENT width and height (-2), a fade
     * animation and outside touches enabled. It is only built here, not shown, and any touch on
     * its content dismisses it.
     */
    public void hideMoveToTop()
    {
        android.view.View view = getActivity().getLayoutInflater().inflate(R.layout.popwindow_goods_detail, null, false);
        popupWindow = new PopupWindow(view, -2, -2);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setOutsideTouchable(true);
        view.setOnTouchListener(new PopupTouchDismissListener(this));
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The first call inflates and initialises the view, then sets viewCreated before loadData
        // so that check sees it. Later calls reuse rootView and detach it from its old parent,
        // because a view can have only one parent.
        if (rootView == null)
        {
            rootView = layoutinflater.inflate(R.layout.fragment_recomend_order_classify, null);
            hideViews();
            viewCreated = true;
            loadData();
        } else
        {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * One row per goodsList entry. getItemId returns the position itself, and getView rebinds
     * every field and listener each time a row is shown.
     */
    class GoodsAdapter extends BaseAdapter
    {
        // Enclosing fragment, used by the item listeners
        final RecomendGoodsFragment outer = RecomendGoodsFragment.this;
        final RecomendGoodsFragment fragment = RecomendGoodsFragment.this;

        public GoodsAdapter()
        {
        }

        @Override
        public int getCount()
        {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return (long)position;
        }

        @Override
        public android.view.View getView(int i, android.view.View view, ViewGroup viewgroup)
        {
            ViewHolder viewholder;
            // A new row inflates item_recomend_goods and caches its child views in a ViewHolder
            // stored as the tag. A recycled row reuses the holder from its tag.
            if (view == null)
            {
                viewholder = new ViewHolder();
                view = inflater.inflate(R.layout.item_recomend_goods, null, false);
                viewholder.goodsImage = (ImageView)view.findViewById(R.id.goods_image);
                viewholder.hotImage = (ImageView)view.findViewById(R.id.recom_hot_image);
                viewholder.discountText = (TextView)view.findViewById(R.id.discount_tv);
                viewholder.stockText = (TextView)view.findViewById(R.id.sale_qty_tv);
                viewholder.saleCountText = (TextView)view.findViewById(R.id.shop_count_tv);
                viewholder.plusButton = (ImageView)view.findViewById(R.id.shop_plus_iv);
                viewholder.minusButton = (ImageView)view.findViewById(R.id.shop_sub_iv);
                viewholder.checkBox = (CheckBox)view.findViewById(R.id.checkBox);
                viewholder.nameText = (TextView)view.findViewById(R.id.goods_name_tv);
                viewholder.discountPriceText = (TextView)view.findViewById(R.id.dis_price_tv);
                viewholder.originalPriceText = (TextView)view.findViewById(R.id.dis_price_original_tv);
                viewholder.unitText = (TextView)view.findViewById(R.id.sale_unit_tv);
                viewholder.specText = (TextView)view.findViewById(R.id.sale_spec_tv);
                view.setTag(viewholder);
            } else
            {
                viewholder = (ViewHolder)view.getTag();
            }
            RecomOrderEntity.Order.Goods goods = goodsList.get(i);

            // 促销标签逻辑: 优先显示saleInfos中的标签，其次在无saleInfos时显示discount
            if (goods.getSaleInfos() != null && goods.getSaleInfos().size() > 0) {
                // 从saleInfos中选择第一个标签
                RecomOrderEntity.Order.Goods.SaleInfos saleInfo = goods.getSaleInfos().get(0);
                int saleInfoType = saleInfo.getSaleInfoType();
                
                if (saleInfoType == 1) {
                    // 新品标签
                    viewholder.hotImage.setVisibility(View.VISIBLE);
                    viewholder.discountText.setVisibility(View.GONE);
                    viewholder.hotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_new));
                } else if (saleInfoType == 2) {
                    // 超低标签
                    viewholder.hotImage.setVisibility(View.VISIBLE);
                    viewholder.discountText.setVisibility(View.GONE);
                    viewholder.hotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_chaodi));
                } else if (saleInfoType == 3) {
                    // 跌价标签
                    viewholder.hotImage.setVisibility(View.VISIBLE);
                    viewholder.discountText.setVisibility(View.GONE);
                    viewholder.hotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_drop));
                } else if (saleInfoType == 4) {
                    // 特价标签
                    viewholder.hotImage.setVisibility(View.VISIBLE);
                    viewholder.discountText.setVisibility(View.GONE);
                    viewholder.hotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_te));
                } else if (saleInfoType == 5 && goods.getSalePriceDisplay() > 0) {
                    // 折扣标签（仅当有特价时）
                    viewholder.hotImage.setVisibility(View.GONE);
                    viewholder.discountText.setVisibility(View.VISIBLE);
                    viewholder.discountText.setText(saleInfo.getSaleInfoValue() + "折");
                } else {
                    // 其他类型或无特价，隐藏标签
                    viewholder.hotImage.setVisibility(View.GONE);
                    viewholder.discountText.setVisibility(View.GONE);
                }
                viewholder.originalPriceText.setVisibility(View.GONE);
                
                // 价格处理
                if (saleInfoType == 5 && goods.getSalePriceDisplay() > 0) {
                    // 折扣且有特价，显示特价
                    viewholder.discountPriceText.setText(String.valueOf(goods.getSalePriceDisplay()));
                } else {
                    // 无特价或非折扣，显示原价
                    viewholder.discountPriceText.setText(goods.getPrePrice());
                }
            } else {
                // 无saleInfos时, 回退到discount逻辑
                if (goods.getDiscount() < 1) {
                    viewholder.hotImage.setVisibility(View.GONE);
                    viewholder.discountText.setVisibility(View.VISIBLE);
                    viewholder.originalPriceText.setVisibility(View.VISIBLE);
                    viewholder.discountText.setText((CommonUtils.roundToTwoDecimals(goods.getDiscount() * 10)) + "折");
                    // setFlags replaces every paint flag with strike-through alone.
                    viewholder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    viewholder.originalPriceText.setText("￥" + goods.getPrePrice());
                    viewholder.discountPriceText.setText(String.valueOf(CommonUtils.roundToTwoDecimals(goods.getDiscount() * Double.valueOf(goods.getPrePrice()))));
                } else {
                    viewholder.hotImage.setVisibility(View.GONE);
                    viewholder.originalPriceText.setVisibility(View.GONE);
                    viewholder.discountText.setVisibility(View.GONE);
                    viewholder.discountPriceText.setText(goods.getPrePrice());
                }
            }
            if (imageUrl != null && !"".equals(imageUrl))
            {
                // The URL is fileServerUrl joined with imageUrl, the goods id and "_1.jpg". It is
                // also stored on the goods, so only rows with a non-empty imageUrl get an imgURL
                // set.
                imageLoader.displayImage(FormatUtils.concatStrings(buffer, (new StringBuilder(String.valueOf(fileServerUrl))).toString(), (new StringBuilder(String.valueOf(imageUrl))).append(goods.getId()).append("_1.jpg").toString()), null, viewholder.goodsImage);
                goods.setImgURL(FormatUtils.concatStrings(buffer, (new StringBuilder(String.valueOf(fileServerUrl))).toString(), (new StringBuilder(String.valueOf(imageUrl))).append(goods.getId()).append("_1.jpg").toString()));
            } else
            {
                viewholder.goodsImage.setImageResource(R.drawable.product_detail_defult);
            }
            // New listeners are made on each bind so they hold this row's current goods, holder
            // and position rather than those of a recycled row.
            viewholder.plusButton.setOnClickListener(new GoodsPlusListener(this, viewholder, goods, i));
            viewholder.minusButton.setOnClickListener(new GoodsMinusListener(this, viewholder, goods, i));
            if (!"".equals(goods.getSaleVol()))
            {
                viewholder.saleCountText.setText((new StringBuilder(String.valueOf(goods.getSaleVol()))).toString());
            } else
            {
                viewholder.saleCountText.setText("0");
            }
            String sSpec = "";
            if (goods.getSpec()!=null) {
                sSpec = goods.getSpec();
            }
            viewholder.specText.setText(sSpec);
            // Example: highest volume 5 and stock 120 take the middle branch and show 5 with the
            // unit. Highest volume 0, or one equal to stock, falls to the last branch. In the
            // first and last branches a stock above 99 shows as "100+".
            if (goods.getHighestVol() > 0 && goods.getHighestVol() > goods.getStockQty())
            {
                viewholder.stockText.setText(String.valueOf((new StringBuilder("\u5E93\u5B58:")).append(goods.getStockQty() > 99 ? "100+" : (new StringBuilder(String.valueOf(goods.getStockQty()))).toString()).append(goods.getPkgUnit()).toString()));
            } else
            if (goods.getHighestVol() < goods.getStockQty() && goods.getHighestVol() > 0)
            {
                viewholder.stockText.setText(String.valueOf((new StringBuilder("\u6D3B\u52A8\u9650\u8D2D:")).append(goods.getHighestVol()).append(goods.getPkgUnit()).toString()));
            } else
            {
                viewholder.stockText.setText(String.valueOf((new StringBuilder("\u5E93\u5B58:")).append(goods.getStockQty() > 99 ? "100+" : (new StringBuilder(String.valueOf(goods.getStockQty()))).toString()).append(goods.getPkgUnit()).toString()));
            }
            viewholder.nameText.setText(goods.getName());
            viewholder.unitText.setText(goods.getPkgUnit());
            // A row whose goods has no id gets neither the checked state nor the image listener,
            // so its checkbox keeps whatever state the recycled view had.
            if (goods.getId() != null)
            {
                viewholder.checkBox.setChecked(checkedMap.get(i).booleanValue());
                viewholder.goodsImage.setOnClickListener(new GoodsCheckListener(this, viewholder, i, goods));
            }
            return view;
        }
    }

    /**
     * Child views of one row, created once per inflated row and found again through the row's tag.
     */
    static class ViewHolder
    {
        ImageView goodsImage;
        ImageView hotImage;
        TextView saleCountText;
        TextView discountText;
        TextView nameText;
        TextView discountPriceText;
        TextView originalPriceText;
        TextView unitText;
        ImageView minusButton;
        ImageView plusButton;
        CheckBox checkBox;
        TextView specText;
        TextView stockText;

        private ViewHolder()
        {
        }
    }

    @Override
    public void onDestroy()
    {
        // onCreateView, which creates the loader, may not have run
        if (imageLoader != null)
        {
            imageLoader.stop();
        }
        super.onDestroy();
    }
}
