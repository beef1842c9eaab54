/*
 * Shows a week of delivery records as category tabs over a pager. retryLoad runs
 * LoadDeliveriesTask on taskExecutor, and the task posts a PageBatch through EventBus.
 * onEventMainThread receives it on the main thread, fills deliveryItems, updates the totals,
 * rebuilds categoryNames and the radio tabs, refreshes the pager and clicks the first tab. Every
 * page gets the whole item list plus its tab title. A click on the category layout adds up value
 * per type and opens RecomendCategoryActivity with the sorted map.
 */
package com.beltarel.recom.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.base.BaseListFragment;
import com.beltarel.data.PageBatch;
import com.beltarel.entity.shop.CommonJson4List;
import com.beltarel.entity.shop.PriceDeliveryListEntity;
import com.beltarel.entity.shop.SerializableMap;
import com.beltarel.recom.CustomViewPager;
import com.beltarel.recom.SyncHorizontalScrollView;
import com.beltarel.ui.classify.RecomendCategoryActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.widget.LoadingDialog;
import com.beltarel.widget.ToastUtils;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeliveryListFragment extends BaseListFragment {

	private RelativeLayout navBar;
	private RelativeLayout cateLayout;
	SyncHorizontalScrollView scrollView;
	RadioGroup navGroup;
	ImageView indicatorView;
	private ImageView leftArrow;
	private ImageView rightArrow;

	/**
	 * Tab titles: index 0 is "全部", and the rest are type names in the order of typeNames. Pager
	 * page count and radio button ids both follow these indices.
	 */
	public List<String> categoryNames = new ArrayList<String>();

	CustomViewPager viewPager;
	private List<PriceDeliveryListEntity> deliveryItems;
	private TextView totalCountText;
	private TextView totalPriceText;
	private TextView conTotalText;
	private RelativeLayout tabBar;
	private RelativeLayout contentLayout;
	private RelativeLayout noDataLayout;

	private List<PriceDeliveryListEntity> pendingItems;
	private DeliveryPagerAdapter pagerAdapter;

	private LayoutInflater inflater2;

	private int itemWidth;
	/**
	 * Left edge of the last checked tab, used as the start x of the next indicator animation;
	 * NavCheckedListener updates it.
	 */
	int indicatorOffset = 0;

	protected Context appContext;

	private LoadingDialog loadingDialog = null;

	/**
	 * Maps typeId to type name; it is not cleared before a new load adds entries, and after each
	 * load it is replaced by the map from CommonUtils.sortByKey.
	 */
	private Map<String, String> typeNames = new HashMap<String, String>();

	@Override
	protected void retryLoad() {
		// Loading runs on taskExecutor, away from the main thread, and the result comes back only
		// through the EventBus post.
		taskExecutor.execute(new LoadDeliveriesTask());
	}

	private class LoadDeliveriesTask implements Runnable {

		@Override
		public void run() {
			// A null result becomes a batch with count -1, which onEventMainThread shows as a load
			// error; otherwise the response code is passed as the count.
			CommonJson4List list = userDataStore
					.getWeekStatistics("getAll");
			if (list == null) {
				EventBus.getDefault().post(
						new PageBatch<PriceDeliveryListEntity>(-1, "", null));
			} else {
				EventBus.getDefault().post(
						new PageBatch<PriceDeliveryListEntity>(list.getCode(), "一周配送", list
								.getData()));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_deliverylist, container, false);
		// Registration happens before retryLoad so the posted batch has a subscriber;
		// onDestroyView unregisters.
		EventBus.getDefault().register(this);
		// hideShownViews looks up the views that showHiddenViews and showScrollToTop then
		// configure, so this order is required.
		hideShownViews();
		showHiddenViews();
		showScrollToTop();
		retryLoad();
		return rootView;
	}

	/**
	 * Binds every view field from rootView, sets parentFragment to this and makes this fragment
	 * the click listener of the category layout; nothing is hidden here.
	 */
	private void hideShownViews() {
		parentFragment = this;
		navBar = (RelativeLayout) rootView.findViewById(R.id.rl_nav);
		tabBar = (RelativeLayout) rootView.findViewById(R.id.rl_tab);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_lay);
		noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_lay);
		cateLayout = (RelativeLayout) rootView.findViewById(R.id.cate_lay);
		cateLayout.setOnClickListener(this);
		
		scrollView = (SyncHorizontalScrollView) rootView
				.findViewById(R.id.mHsv);
		navGroup = (RadioGroup) rootView.findViewById(R.id.rg_nav_content);
		indicatorView = (ImageView) rootView
				.findViewById(R.id.iv_nav_indicator);
		leftArrow = (ImageView) rootView.findViewById(R.id.iv_nav_left);
		rightArrow = (ImageView) rootView.findViewById(R.id.iv_nav_right);
		totalCountText = (TextView) rootView
				.findViewById(R.id.total_count_tv);
		totalPriceText = (TextView) rootView
				.findViewById(R.id.total_price_tv);
		conTotalText = (TextView) rootView.findViewById(R.id.con_total_tv);

		viewPager = (CustomViewPager) rootView.findViewById(R.id.mViewPager);
	}

	/**
	 * Creates the empty item lists, sizes the indicator to one tab width, hands the nav bar and
	 * arrows to the scroll view and attaches the pager adapter.
	 */
	private void showHiddenViews() {
		initLoadingViews();
		deliveryItems = new ArrayList<PriceDeliveryListEntity>();
		pendingItems  = new ArrayList<PriceDeliveryListEntity>();

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Tabs are a quarter of the screen wide; on a 1080-pixel display each tab and the
		// indicator are 270 pixels.
		itemWidth = metrics.widthPixels / 4;

		ViewGroup.LayoutParams linearParams = indicatorView.getLayoutParams();
		linearParams.width = itemWidth;
		indicatorView.setLayoutParams(linearParams);

		scrollView.setSomeParam(navBar, leftArrow, rightArrow, getActivity());
		inflater2 = (LayoutInflater) getActivity().getSystemService(
				getActivity().LAYOUT_INFLATER_SERVICE);
		pagerAdapter = new DeliveryPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Only attaches NavCheckedListener, which moves the indicator, pager and tab strip when a tab
	 * is checked.
	 */
	private void showScrollToTop() {
		navGroup.setOnCheckedChangeListener(new NavCheckedListener(this));
	}

	/**
	 * Rebuilds the radio tabs from categoryNames; each button's id is its index, and
	 * NavCheckedListener uses that id as both the child index and the pager page.
	 */
	private void hideScrollToTop() {
		navGroup.removeAllViews();

		for (int i = 0; i < categoryNames.size(); i++) {
			RadioButton radioButton = (RadioButton) inflater2.inflate(
					R.layout.nav_radiogroup_item, null);
			radioButton.setId(i);
			radioButton.setText(categoryNames.get(i));

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth,
					ViewGroup.LayoutParams.MATCH_PARENT);
			
			radioButton.setLayoutParams(params);
			navGroup.addView(radioButton);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The application context is kept, not the activity, so it stays valid after the activity
		// goes away.
		appContext = activity.getApplicationContext();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cate_lay:
			// Adds subtotal times price per type, in first-seen order, and into a grand total;
			// e.g. two items of one type, 2×3.0 and 1×4.0, give 10.0 for that type.
			Map<String, Double> map = new LinkedHashMap<String, Double>();
			double totalPrice = 0;
			for (int i = 0; i < deliveryItems.size(); i++) {
				if(!map.containsKey(deliveryItems.get(i).getType())){
					map.put(deliveryItems.get(i).getType(), deliveryItems.get(i).getSubtotal()*deliveryItems.get(i).getPrice());
					totalPrice = totalPrice + deliveryItems.get(i).getSubtotal()*deliveryItems.get(i).getPrice();
				}else{
					double subtotal = map.get(deliveryItems.get(i).getType());
					subtotal = subtotal + deliveryItems.get(i).getSubtotal()*deliveryItems.get(i).getPrice();
					map.put(deliveryItems.get(i).getType(), subtotal);
					totalPrice = totalPrice + deliveryItems.get(i).getSubtotal()*deliveryItems.get(i).getPrice();
				}
			}
			// Entries are reordered by descending value and copied into a new LinkedHashMap, so
			// the next screen sees the largest type first.
			List<Map.Entry<String, Double>> list = new ArrayList<Map.Entry<String,Double>>(map.entrySet());
			Collections.sort(list, new DescendingValueComparator(this));
			
			Map<String, Double> newMap = new LinkedHashMap<String, Double>();
			for(Map.Entry<String, Double> entry : list){
				newMap.put(entry.getKey(), entry.getValue());
			}
			
			Bundle bundle = new Bundle();
			SerializableMap tmpMap = new SerializableMap();
			tmpMap.setMap(newMap);
			bundle.putSerializable("deliveryList", tmpMap);
			// skuCount is the number of delivery records, not the number of distinct types.
			bundle.putString("skuCount",deliveryItems.size()+"");
			bundle.putString("totalPrice",CommonUtils.roundToTwoDecimals(totalPrice)+"");
			Intent intent = new Intent(getActivity(), RecomendCategoryActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
	public void onEventMainThread(PageBatch<PriceDeliveryListEntity> event) {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// -1 is the failure batch from LoadDeliveriesTask; the no-data layout is hidden so only
		// the error view shows.
		if (event.getCount() == -1) {
			noDataLayout.setVisibility(View.GONE);
			showLoadingError();
			return;
		}

		// Only count 2000 goes further; any other response code leaves the views as they are.
		if (event.getCount() == 2000) {
			List<PriceDeliveryListEntity> items = event.getItems();
			if (items == null) {
				ToastUtils.show(getActivity(), "服务器异常",
						Toast.LENGTH_SHORT);
				noDataLayout.setVisibility(View.GONE);
				showLoadingError();
			} else if (!items.isEmpty()) {
				contentLayout.setVisibility(View.VISIBLE);
				tabBar.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				hideLoading();
				// deliveryItems is emptied and refilled in place; the totals, the type map and
				// every page read from it.
				deliveryItems.clear();
				deliveryItems.addAll(items);
				updateTotals(deliveryItems);

				for (int i = 0; i < deliveryItems.size(); i++) {
					typeNames.put(deliveryItems.get(i).getTypeId(),
							deliveryItems.get(i).getType());
				}
				
				// After "全部", tab order follows the iteration order of the map that
				// CommonUtils.sortByKey returns.
				typeNames = CommonUtils.sortByKey(typeNames);
				
				categoryNames.clear();
				categoryNames.add("全部");
				for (Map.Entry<String, String> entry : typeNames.entrySet()) {
					String typeId = entry.getKey();
					String typeName = entry.getValue();
					categoryNames.add(typeName);
				}

				// Tabs are rebuilt before notifyDataSetChanged, and the first tab is clicked last
				// so indicator and pager start on "全部"; the "全部" entry guarantees child 0 exists.
				hideScrollToTop();
				pagerAdapter.notifyDataSetChanged();
				((RadioButton) navGroup.getChildAt(0)).performClick();
			} else {
				// An empty list shows the no-data layout and hides content and tabs, while
				// deliveryItems keeps the previous records.
				ToastUtils.show(getActivity(), "没有数据记录",
						Toast.LENGTH_SHORT);
				noDataLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				tabBar.setVisibility(View.GONE);
				hideLoading();
			}
		}
	}

	/**
	 * Shows the record count, the sum of subtotal × price, and how far an average-price total
	 * differs from that sum. A priceAvg of 0 falls back to price, so that item adds nothing to the
	 * difference. E.g. subtotal 2, price 5 and priceAvg 6 give a total of 10 and a difference of
	 * 2.
	 */
	private void updateTotals(List<PriceDeliveryListEntity> deliveries) {
		int count = deliveries.size();
		double totalPrice = 0;
		double totalPriceAvg = 0;

		for (int i = 0; i < deliveries.size(); i++) {
			PriceDeliveryListEntity delivery = deliveries.get(i);
			totalPrice += delivery.getSubtotal() * delivery.getPrice();
			if (delivery.getPriceAvg() == 0) {
				totalPriceAvg += delivery.getSubtotal() * delivery.getPrice();
			} else {
				totalPriceAvg += delivery.getSubtotal() * delivery.getPriceAvg();
			}
		}

		totalCountText.setText(count + "个品项");
		totalPriceText.setText("¥" + CommonUtils.roundToTwoDecimals(totalPrice));
		conTotalText.setText("¥"
				+ CommonUtils.roundToTwoDecimals((totalPriceAvg - totalPrice)));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * One page per category name; each page is a new DeliveryListFragment2 whose arguments are set
	 * in instantiateItem.
	 */
	public class DeliveryPagerAdapter extends FragmentStatePagerAdapter {
		public DeliveryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new DeliveryListFragment2();
		}

		@Override
		public int getCount() {
			return categoryNames.size();
		}

		/**
		 * -2 equals PagerAdapter.POSITION_NONE, so notifyDataSetChanged discards every existing
		 * page.
		 */
		@Override
		public int getItemPosition(Object object) {
			// Never reuse page positions, so every page is rebuilt on data change
			return -2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page receives the full deliveryItems list under "ds", not a per-category slice,
			// together with its tab title under "title".
			DeliveryListFragment2 f = (DeliveryListFragment2) super
					.instantiateItem(container, position);

			Bundle bundle = new Bundle();
			String type =  categoryNames.get(position);
			
			bundle.putSerializable("ds", (Serializable) deliveryItems);
			bundle.putString("title", type);
			
			f.setArguments(bundle);
			return f;
		}
	}

}
