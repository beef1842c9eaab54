/*
 * Shows a list of recommended goods rows, each with image, sale badge, price, stock or limit text
 * and a checkbox, fed through setData. onCreateView inflates the layout once and runs
 * initFragment, which must come before setData and showViews because it creates goodsList,
 * checkedStates and the adapter. setData fills goodsList and a position-indexed checkedStates map
 * and keeps the caller's allGoods list and observer map by reference; showViews then shows the
 * list or the empty text. Row clicks go to separate listener classes, and unchecking can go
 * through showUncheckDialog, whose buttons are DialogConfirmListener and DialogCancelListener.
 */
package com.beltarel.classify;

import android.app.AlertDialog;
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
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecomGoodsFragment2 extends BaseFragment{

	/**
	 * Image server prefix read in initFragment and joined with each item's image path in getView.
	 */
	private String serverUrl="";
	private PrefsHelper prefs;
	private ImageLoader imageLoader;

	private PopupWindow popupWindow;
	private Map<String, String> urlParams;
    private FrameLayout contentLayout;

	private TextView emptyView;
    private ListView listView6;
	/**
	 * Rows shown by the adapter; the same list object is kept and refilled by setData so the
	 * adapter keeps seeing it.
	 */
	List<RecomOrderEntity.Order.Goods> goodsList;
	/**
	 * Caller's list taken by reference in setData; DialogConfirmListener updates checked flags on
	 * every entry whose id matches.
	 */
	List<RecomOrderEntity.Order.Goods> allGoods;

	@Override
	public void onLoadData() {

		showViews();
	}
    private boolean viewCreated;
    private boolean dataReady;

	@Override
	protected void loadData(){
        if(!viewCreated || !visibleToUser||!dataReady) {
            return;
        }
	}

    /**
     * Needs rootView already inflated, since it looks up views in it; onCreateView calls it right
     * after inflating.
     */
    public void initFragment() {
		checkedStates = new HashMap<Integer, Boolean>();
		imageLoader = new ImageLoader(getActivity(), 2);
		prefs = new PrefsHelper(getActivity(), "setting");
		serverUrl = (String) prefs.get("fileSerUrl", String.class);
		urlParams = new HashMap<String, String>();
		goodsList = new ArrayList<RecomOrderEntity.Order.Goods>();
        initialized = false;
        cachedFragment = this;
		contentLayout = (FrameLayout) rootView.findViewById(R.id.content_lay);
		emptyView = (TextView) rootView.findViewById(R.id.content_empty);
        initPopupWindow();
        initViews();
        refreshCallback = new ExtendedEmptyRefreshCallback();
        listView6 = (ListView) rootView.findViewById(R.id.listView);

        // The adapter is set only after listView6 is found, and showViews checks listView6 to tell
        // whether this has run.
        goodsAdapter = new GoodsAdapter();
        listView6.setAdapter(goodsAdapter);
    }

	/**
	 * Hides the list, content and loading views and shows progressImage, so showViews can then
	 * reveal only what applies.
	 */
	private void hideContent() {
		loadingImage.setVisibility(View.GONE);
		progressImage.setVisibility(View.VISIBLE);
		listView6.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		progressContainer.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
	}

	/**
	 * Does nothing while listView6 is null, that is before initFragment; otherwise a non-empty
	 * goodsList shows the list scrolled to the top, and an empty one shows emptyView inside the
	 * content layout.
	 */
	public void showViews() {
        if (listView6 != null) {
			hideContent();
			if (goodsList.size() > 0) {
				contentLayout.setVisibility(View.VISIBLE);
				listView6.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				hideLoading();
				goodsAdapter.notifyDataSetChanged();
				listView6.setSelection(0);
			} else {
		        hideLoading();
				listView6.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.VISIBLE);
			}
        }
	}
	/**
	 * The popup wraps its content, closes on outside touches, and closes on any touch of its own
	 * content through PopupTouchListener.
	 */
	public void initPopupWindow() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.popwindow_goods_detail, null, false);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.setOutsideTouchable(true);
		view.setOnTouchListener(new PopupTouchListener(this));
	}

    GoodsAdapter goodsAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused; on later calls it is detached from its old
        // parent first, since Android lets a view have only one parent and adding it again would
        // throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recomend_order_classify, null);
            // 查找和初始化view
            initFragment();
            // Set before loadData so its guard no longer fails on this flag.
            viewCreated =true;
            loadData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
		return rootView;
	}

	class GoodsAdapter extends BaseAdapter{
        /**
         * Exposes the outer fragment to code that holds only the adapter.
         */
        final RecomGoodsFragment2 fragment = RecomGoodsFragment2.this;

        public GoodsAdapter() {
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

        /**
         * Reuses the holder stored as the tag of a recycled row, then rebinds the fields for the
         * item at position, since a recycled view still carries the last item's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GoodsViewHolder holder;
            if(convertView == null) {
                holder = new GoodsViewHolder();
                convertView = inflater.inflate(R.layout.item_recomend_goods, null, false);
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
                holder.hotImage = (ImageView) convertView.findViewById(R.id.recom_hot_image);
                holder.discountText = (TextView) convertView.findViewById(R.id.discount_tv);
                holder.saleQtyText = (TextView) convertView.findViewById(R.id.sale_qty_tv);
                holder.shopCountText = (TextView) convertView.findViewById(R.id.shop_count_tv);
                holder.shopPlusIcon = (ImageView) convertView.findViewById(R.id.shop_plus_iv);
                holder.shopSubIcon = (ImageView) convertView.findViewById(R.id.shop_sub_iv);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
                holder.goodsNameText = (TextView) convertView.findViewById(R.id.goods_name_tv);
                holder.disPriceText = (TextView) convertView.findViewById(R.id.dis_price_tv);
                holder.saleUnitText = (TextView) convertView.findViewById(R.id.sale_unit_tv);
                holder.saleSpecText = (TextView) convertView.findViewById(R.id.sale_spec_tv);
                convertView.setTag(holder);
            } else{
                holder = (GoodsViewHolder) convertView.getTag();
            }

            RecomOrderEntity.Order.Goods goods = goodsList.get(position);
            // Only the first sale info sets the badge: types 1 to 4 show an image flag, type 5
            // with a positive display price shows discount text such as "8折" for value 8, any
            // other case hides both.
            if(goods.getSaleInfos()!= null &&goods.getSaleInfos().size() > 0){
                RecomOrderEntity.Order.Goods.SaleInfos saleInfos = goods.getSaleInfos().get(0);
                if (saleInfos.getSaleInfoType() == 1) {
                    // 新品
                    holder.hotImage.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.GONE);
                    holder.hotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_new));
                } else if(saleInfos.getSaleInfoType() == 2){
                    //超低
                    holder.hotImage.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.GONE);
                    holder.hotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_chaodi));
                } else if(saleInfos.getSaleInfoType() == 3){
                    // 降价
                    holder.hotImage.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.GONE);
                    holder.hotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_drop));
                } else if(saleInfos.getSaleInfoType() == 4){
                    // 特价
                    holder.hotImage.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.GONE);
                    holder.hotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_te));
                }  else if(saleInfos.getSaleInfoType() == 5 && goods.getSalePriceDisplay() > 0){
                    //折扣
                    holder.hotImage.setVisibility(View.GONE);
                    holder.discountText.setVisibility(View.VISIBLE);
                    holder.discountText.setText(saleInfos.getSaleInfoValue() +"折");
                } else{
                    // 不显示
                    holder.hotImage.setVisibility(View.GONE);
                    holder.discountText.setVisibility(View.GONE);
                }

                // The display price replaces the pre-price only in that same type 5 case; an item
                // with no sale infos always shows the pre-price.
                if(saleInfos.getSaleInfoType() == 5 && goods.getSalePriceDisplay() > 0){
                    holder.disPriceText.setText(goods.getSalePriceDisplay()+"");
                } else{
                    holder.disPriceText.setText(goods.getPrePrice());
                }
            } else{
                holder.hotImage.setVisibility(View.GONE);
                holder.discountText.setVisibility(View.GONE);
                holder.disPriceText.setText(goods.getPrePrice());
            }

            // Image URL is serverUrl followed by the item's path; a null or empty path shows the
            // default picture.
            if(goods.getImgURL() != null && !"".equals(goods.getImgURL()))
                imageLoader.displayImage(FormatUtils.concatStrings(buffer, serverUrl + "",goods.getImgURL()), null, holder.goodsImage);
            else{
                holder.goodsImage.setImageResource(R.drawable.product_detail_defult);
            }
            // Listeners are made anew on each bind because a recycled holder may now belong to
            // another position and item.
            holder.shopPlusIcon.setOnClickListener(new RecomStockPlusListener(this,holder,goods,position));
            holder.shopSubIcon.setOnClickListener(new RecomStockMinusListener(this, holder, goods, position));

            if(!"".equals(goods.getSaleVol())) {
                holder.shopCountText.setText(goods.getSaleVol() + "");
            }
            else{
                holder.shopCountText.setText("0");
            }
            holder.saleSpecText.setText(goods.getSpec() != null ? goods.getSpec() : "");
            // A purchase limit is shown only when both it and the stock are positive; otherwise
            // stock is shown, with any value above 99 written as "100+", e.g. 150 becomes
            // "库存:100+" plus the unit.
            if(goods.getHighestVol() > 0 && goods.getStockQty() > 0 ){
                holder.saleQtyText.setText(String.valueOf("活动限购:"+goods.getHighestVol()+""+goods.getPkgUnit()));
            } else if(goods.getStockQty() == 0){
                holder.saleQtyText.setText(String.valueOf("库存:"+(goods.getStockQty() > 99 ? "100+":goods.getStockQty() + "")+""+goods.getPkgUnit()));
            } else{
                holder.saleQtyText.setText(String.valueOf("库存:"+(goods.getStockQty() > 99 ? "100+":goods.getStockQty() + "")+""+goods.getPkgUnit()));
            }

            holder.goodsNameText.setText(goods.getName());
            holder.saleUnitText.setText(goods.getPkgUnit());

            // Only rows with an id get their checkbox set and an image click listener;
            // checkedStates must then hold this position, since its value is unboxed.
            if(goods.getId() != null){
                holder.checkBox.setChecked((checkedStates.get(position)));
                holder.goodsImage.setOnClickListener(new RecomItemCheckListener(GoodsAdapter.this,holder,position,goods));
            }
            return convertView;
        }
    }

    static class GoodsViewHolder {
		ImageView goodsImage;
		ImageView hotImage;
		TextView discountText;
		ImageView shopPlusIcon;
		TextView shopCountText;
		ImageView shopSubIcon;
		TextView saleSpecText;
		TextView saleQtyText;
		TextView goodsNameText;
		TextView disPriceText;
		TextView saleUnitText;
		CheckBox checkBox;

		private GoodsViewHolder() {
		}
	}

    /**
     * Checked flag per list position, rebuilt by setData and set to false by
     * DialogConfirmListener.
     */
    HashMap<Integer, Boolean> checkedStates;
    /**
     * Count text shown in the uncheck dialog message.
     */
    String reducedCount;
    /**
     * Caller's map keyed by goods id, shared by reference, so entries added or removed here are
     * seen by the caller.
     */
    HashMap<String, DataObserver> dataObservers;
    /**
     * A null list counts as empty. Rows are copied into goodsList, but allGoods and the observer
     * map are kept as given, and checkedStates is rebuilt by index, e.g. flags true, false, true
     * give {0=true, 1=false, 2=true}. It does not refresh the adapter, so showViews or a notify
     * must follow.
     */
    public void setData(List<RecomOrderEntity.Order.Goods> list, List<RecomOrderEntity.Order.Goods> reList,HashMap<String,DataObserver> observerMap,String count) {
        if (list == null) {
            list = new ArrayList<RecomOrderEntity.Order.Goods>();
        }
        this.reducedCount = count;
        this.dataObservers = observerMap;
        goodsList.clear();
        goodsList.addAll(list);
        this.allGoods = reList;
        checkedStates.clear();
        for (int i = 0; i < goodsList.size(); i++) {
            checkedStates.put(i, list.get(i).isChecked());
        }
    }



   /**
    * Not cancelable, so the user must choose: confirm hands the position to DialogConfirmListener
    * to uncheck it, and return does nothing.
    */
   final void showUncheckDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setTitle(
                "确定不选吗？").setMessage(
                "已减少" + reducedCount + "个单品,如再减少其他单品，此单将不参加折扣").setPositiveButton(
                "确定", new DialogConfirmListener(this, position)).setNegativeButton(
                "返回", new DialogCancelListener(this));
        builder.create().show();
    }

   /**
    * Can be called at any time; it dismisses only a popup that exists and is showing.
    */
   final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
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
