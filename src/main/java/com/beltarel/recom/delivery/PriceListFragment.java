/*
 * Shows the price list screen. A background task fetches the week's price and delivery rows and
 * posts them as a RecordBatch on EventBus. onEventMainThread then fills the totals and builds one
 * tab per item type plus "全部", and TabPagerAdapter hands every page the full row list together
 * with its title. onCreateView fixes the call order: find views, size the indicator and set the
 * pager adapter, attach TabSwitchListener, then start the load. Clicking the category area sums
 * the amounts per type, sorts them largest first and opens RecomendCategoryActivity with them.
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
import com.beltarel.data.RecordBatch;
import com.beltarel.entity.shop.CommonJson4List;
import com.beltarel.entity.shop.PriceDeliveryListEntity;
import com.beltarel.entity.shop.SerializableMap;
import com.beltarel.recom.CustomViewPager;
import com.beltarel.recom.SyncHorizontalScrollView;
import com.beltarel.ui.classify.RecomendCategoryActivity;
import com.beltarel.utils.CommonUtils;
import de.greenrobot.event.EventBus;
import com.beltarel.widget.LoadingDialog;
import com.beltarel.widget.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PriceListFragment extends BaseListFragment {

	protected Context appContext;

	private RelativeLayout navLayout;// 滚动导航栏layout
	private RelativeLayout tabLayout;// adapter控件的layout，空数据时hide
	private RelativeLayout contentLayout;// 内容layout
	private RelativeLayout categoryLayout,noDataLayout;// 分类排序，空数据提醒

	
	/**
	 * A quarter of the screen width in pixels, used for the indicator and for every tab button, so
	 * four tabs fit across.
	 */
	private int columnWidth;
	/**
	 * Left edge in pixels of the selected tab; TabSwitchListener animates the indicator from here
	 * and then stores the new tab's left edge.
	 */
	int indicatorOffset=0;

	private LayoutInflater inflater4;

	private TextView totalCountTv, totalPriceTv,conTotalTv;

	// Top Scroll View
	SyncHorizontalScrollView navScrollView;
	RadioGroup navRadioGroup;
	ImageView navIndicator;// 指示当前选中钮
	private ImageView navLeftArrow,navRightArrow;// 左右“<” ">"按钮
	
	//ViewPager
	CustomViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	
	/**
	 * Created empty in showHiddenViews and refilled in place on each successful load, so the pager
	 * pages and the click handler see the same list object.
	 */
	private List<PriceDeliveryListEntity> entities;// 总价目配送清单集合对象
	/**
	 * Titles of the pager pages in tab order; its size is the page count, and index i matches
	 * RadioButton id i.
	 */
	public List<String>  tabNames = new ArrayList<String>();
	
    private LoadingDialog loadingDialog = null;

	/**
	 * 查找控件
	 */
	private void hideShownViews() {
		parentFragment = this;
		
		navLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nav);
		tabLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tab);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_lay);
		noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_lay);
		categoryLayout = (RelativeLayout) rootView.findViewById(R.id.cate_lay);
		categoryLayout.setOnClickListener(this);
		
	    navScrollView = (SyncHorizontalScrollView) rootView.findViewById(R.id.mHsv);
	    navRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_nav_content);
	    navIndicator = (ImageView) rootView.findViewById(R.id.iv_nav_indicator);
	    navLeftArrow = (ImageView)rootView.findViewById(R.id.iv_nav_left);
	    navRightArrow = (ImageView)rootView.findViewById(R.id.iv_nav_right);
	    totalCountTv = (TextView)rootView.findViewById(R.id.total_count_tv);
	    totalPriceTv = (TextView)rootView.findViewById(R.id.total_price_tv);
	    conTotalTv = (TextView)rootView.findViewById(R.id.con_total_tv);
	    viewPager = (CustomViewPager)rootView.findViewById(R.id.mViewPager);
	}

	/**
	 * 初始化导航指示器宽度和ViewPager适配器
	 */
	private void showHiddenViews() {
		initLoadingViews();
		entities = new ArrayList<PriceDeliveryListEntity>();
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080 px wide screen gives 270 px columns.
		columnWidth = dm.widthPixels / 4;
		ViewGroup.LayoutParams mLayoutParams = navIndicator.getLayoutParams();
		mLayoutParams.width = columnWidth;
		navIndicator.setLayoutParams(mLayoutParams);
		
		navScrollView.setSomeParam(navLayout, navLeftArrow, navRightArrow,
				getActivity());
		
		inflater4 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Uses the child fragment manager because the tab pages are nested inside this fragment.
		this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * 根据tabNames重新生成tab导航栏按钮
	 */
	private void hideScrollToTop() {
		
		// Buttons are rebuilt from scratch on each load. Each id is set to its index, so the
		// checkedId that TabSwitchListener receives is also the pager position and the child
		// index.
		navRadioGroup.removeAllViews();// remove所有RadioButton
		for (int i = 0; i < tabNames.size(); i++) {
			// 设置NavigationBar
			RadioButton radioButton = (RadioButton) inflater4.inflate(
					R.layout.nav_radiogroup_item, null);
			radioButton.setId(i);
			radioButton.setText(tabNames.get(i));
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(
					columnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			navRadioGroup.addView(radioButton);
		}
	}

	/**
	 * 设置tab切换监听
	 */
	private void showScrollToTop() {
		navRadioGroup.setOnCheckedChangeListener(new TabSwitchListener(this));
	}

	/**
	 * 更新配送清单总计动态
	 * @param entities
	 */
	private void updateTotals(List<PriceDeliveryListEntity> entities){
		int skus = entities.size();//总品项个数
		double priceTotal = 0.00,originPriceTotal=0.00;
		// The current total sums subtotal times price. The original total uses the average price
		// instead, or the current price when the average is 0, so such items add no saving.
		// Example: subtotal 10, price 2.5 and average 3 give 25 and 30, a saving of 5.
		for (int sku = 0; sku < skus;sku++){
			PriceDeliveryListEntity pdle = entities.get(sku);
			priceTotal += pdle.getSubtotal()*pdle.getPrice();//单品行当前价格总计
			if(pdle.getPriceAvg()==0.00){
				originPriceTotal += pdle.getSubtotal()*pdle.getPrice();
			}else {
				originPriceTotal += pdle.getSubtotal()*pdle.getPriceAvg();//单品行原价格总计
			}
			
		}
		totalCountTv.setText(skus+"个品项");
		totalPriceTv.setText("¥" + CommonUtils.roundToTwoDecimals(priceTotal));
		conTotalTv.setText("¥" + CommonUtils.roundToTwoDecimals(originPriceTotal - priceTotal));
	}

	/**
	 * 重新加载
	 */
	@Override
	protected void retryLoad() {
		// The result arrives later through onEventMainThread, so the bus must already be
		// registered when this runs.
		LoadDataTask task = new LoadDataTask();
		taskExecutor.execute(task);
	}

	/**
	 * 读取数据存储
	 *
	 */
	private class LoadDataTask implements Runnable {

		public LoadDataTask() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			//获取转换后的数据
			CommonJson4List jsonData= userDataStore.getWeekStatistics("getAll");

			// A null result is posted as code -1, which onEventMainThread treats as a load error;
			// otherwise the code, message and data are passed on as they are.
			if (jsonData==null) {// 数据错误
				EventBus.getDefault().post(new RecordBatch(-1, "", null));
			} else if(jsonData!=null){

				EventBus.getDefault().post(new RecordBatch(jsonData.getCode(),
						jsonData.getMsg(), jsonData.getData()));
			}
		}
	}

	/**
	 * 显示视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated afresh each time. The bus registration that follows precedes
		// retryLoad so the task's event has a subscriber, and it is paired with the unregister in
		// onDestroyView.
		rootView = inflater.inflate(R.layout.fragment_pricelist, container, false);

		// 系统总线注册
		EventBus.getDefault().register(this);

		// Views must be found before showHiddenViews sizes the indicator, and entities must exist
		// before a load result can fill it.
		hideShownViews();

		showHiddenViews();
		
		showScrollToTop();

		retryLoad();
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		this.appContext = activity.getApplicationContext();
	}

	/**
	 * 页面事件菜单
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cate_lay:// 分类
			//1.先计算分类数据
			Double total = 0.00;
			// Each row adds subtotal times price to its type, in first-seen order, and to the
			// grand total. Example: rows A 10, B 30, A 5 give A 15, B 30 and a total of 45;
			// sorting then puts B before A.
			Map<String, Double> typeMap = new LinkedHashMap<String, Double>();
			for (int i = 0; i < entities.size();i++){
				if(typeMap.containsKey(entities.get(i).getType())){
					Double price = typeMap.get(entities.get(i).getType())+ entities.get(i).getSubtotal() * entities.get(i).getPrice();
					typeMap.put(entities.get(i).getType(),price);
					total += entities.get(i).getSubtotal() * entities.get(i).getPrice();
				}else {
					typeMap.put(entities.get(i).getType(), entities.get(i).getSubtotal() * entities.get(i).getPrice());
					total += entities.get(i).getSubtotal() * entities.get(i).getPrice();
				}
			}
			
			// Entries are sorted largest amount first and copied into a LinkedHashMap, which keeps
			// that order for the next screen.
			List<Map.Entry<String, Double>> catePriceList = new ArrayList<Map.Entry<String, Double>>(typeMap.entrySet());
			//通过比较器实现比较排序
			Collections.sort(catePriceList, new CategoryComparator());
			Map<String, Double> cateMap = new LinkedHashMap<String, Double>();//有顺序的品项类别-金额map
			for(Map.Entry<String, Double> mapping:catePriceList){ 
				cateMap.put(mapping.getKey(),mapping.getValue());
	        } 
			//2.封装要传递的数据
			Bundle bundle = new Bundle();
			SerializableMap dataList=new SerializableMap();
			dataList.setMap(cateMap);
			// The next screen receives the sorted map under "deliveryList", plus the item count
			// and the rounded total, the last two as strings.
			bundle.putSerializable("deliveryList", dataList);
			bundle.putString("skuCount", entities.size()+"");
			bundle.putString("totalPrice",CommonUtils.roundToTwoDecimals(total)+"");
			//3.开启新的Activity
			Intent intent = new Intent(getActivity(), RecomendCategoryActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 接收来自LoadDataTask的事件
	 * 
	 * @param e
	 */
	public void onEventMainThread(RecordBatch e) {
		
		// The dialog is dismissed for every result code; codes other than -1 and 2000 change
		// nothing else.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		if (e.getTotal() == -1) {

			//显示错误信息
			noDataLayout.setVisibility(View.GONE);
			showLoadingError();
			
		}else if (e.getTotal() == 2000) {//成功返回配送清单

			List<PriceDeliveryListEntity> list = e.getRecords();
			
			// Code 2000 with no records is shown as a server error.
			if(list==null){
				//错误友好提示
				ToastUtils.show(getActivity(), "服务器异常", Toast.LENGTH_SHORT);
				noDataLayout.setVisibility(View.GONE);
				showLoadingError();
			}else {
				
				if (!list.isEmpty()) {
					noDataLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					tabLayout.setVisibility(View.VISIBLE);
					// 隐藏loading
					hideLoading();

					// The list is cleared and refilled rather than replaced, since the pager
					// adapter passes this same object to every page.
					entities.clear();
					
					entities.addAll(list);
					
					updateTotals(entities);// 更新配送清单总计动态
					// Maps each typeId to its type name, so repeated types collapse into one tab;
					// the map is then reordered by CommonUtils.sortByKey before the tab names are
					// read from it.
					typeNames = new HashMap<String, String>();
					
					for (int i = 0; i < entities.size(); i++) {
						typeNames.put(entities.get(i).getTypeId(), entities.get(i).getType());
					}
					typeNames = CommonUtils.sortByKey(typeNames);//排序
					tabNames.clear();// 先清空
					// "全部" is always tab 0, and the page fragments treat that title as showing
					// every row.
					tabNames.add("全部");// 将“全部”加进去
					Iterator iter = typeNames.entrySet().iterator();
					// After this loop the buttons are rebuilt, the pager refreshes, and button 0
					// is clicked. The buttons must exist before that click, which fires
					// TabSwitchListener to move the indicator and the pager to the first page.
					while (iter.hasNext()) {
						@SuppressWarnings("rawtypes")
						Map.Entry entry = (Map.Entry) iter.next();
						String key = (String) entry.getKey();//typeId
						String val = (String) entry.getValue();
						tabNames.add(val);
					} 

					// 初始化标签导航栏
					hideScrollToTop();

					// 更新ViewPager子视图
					pagerAdapter.notifyDataSetChanged();
					// 1.激活tab视图“全部”
					((RadioButton) navRadioGroup.getChildAt(0)).performClick();

				}else {
					// An empty list hides the content and tab areas and shows the no-data layout.
					ToastUtils.show(getActivity(), "没有数据记录", Toast.LENGTH_SHORT);
					noDataLayout.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					tabLayout.setVisibility(View.GONE);
					hideLoading();
				}
				
			}
			
		} 
	}

	/**
	 * Maps typeId to type name for the last loaded rows; a new map replaces it on every successful
	 * load.
	 */
	private Map<String, String> typeNames = new HashMap<String, String>();

	public class TabPagerAdapter extends FragmentStatePagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged,
			// so all pages are rebuilt with the new titles and rows.
			return POSITION_NONE;
		}
		@Override
		public Fragment getItem(int i) {
			
			PriceListTabFragment f =  new PriceListTabFragment();

			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// super.instantiateItem returns either an existing fragment or one newly made by
			// getItem. In both cases its arguments are set here to the full row list and this
			// position's title, which the page filters on.
			PriceListTabFragment f = (PriceListTabFragment) super
					.instantiateItem(container, position);

			Bundle bundle = new Bundle();

			String tabTitle = tabNames.get(position);
			bundle.putSerializable("ds", (Serializable) entities );// list
			bundle.putString("title", tabTitle);

			f.setArguments(bundle);

			return f;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {

			// The page count follows tabNames: zero before the first successful load, then "全部"
			// plus the type names.
			return tabNames.size();
		}

	}
	/**
	 * 注销已经注册的事件
	 */
	@Override
	public void onDestroyView() {

		super.onDestroyView();

		//系统总线注销
		EventBus.getDefault().unregister(this);
	}
}
