/*
 * Shows a two-day recommended goods order for a chosen delivery date and lets the user review,
 * change and confirm it. Background runnables load the available delivery dates and the
 * recommended order, then send numbered messages to uiHandler, which applies the results on the UI
 * side. The loaded RecomOrderEntity groups goods by type. buildNavigation makes one tab per group,
 * goodsList flattens every group, and the checked goods drive the totals that updatePriceHtml
 * pushes into the WebView page. Confirming checks the selection and sends a quantity-limit JSON to
 * a background task, while onClick and the two result callbacks start child screens and then
 * reload or merge data.
 */
package com.beltarel.ui.classify;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.classify.RecomGoodsFragment2;
import com.beltarel.entity.CheckLimitQtyEntity;
import com.beltarel.entity.DataObserver;
import com.beltarel.entity.TwoDays_Week;
import com.beltarel.entity.shop.FreeOrderPrdCateTab;
import com.beltarel.entity.shop.OrderHistoryDetail;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.order.ReOrderHistoryDetailActivity;
import com.beltarel.recom.RecomWeekListActivity;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.utils.ActivityResultListener;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.DateUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;
import com.beltarel.widget.RecomScrollView;
import com.beltarel.widget.ToastUtils;
import com.beltarel.widget.calendar.CustomDate;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class RecomendTwoDaysGoodsMainActivity extends BaseActivity implements OnClickListener, ActivityResultListener {
	private static RecomendTwoDaysGoodsMainActivity instance = null;
	public RecomGoodsFragment2 recomGoodsFragment;
	private LayoutInflater inflater;
	private TextView[] navTexts;
	private View[] navLines;
	View[] navViews;
	RecomScrollView scrollView;
	/**
	 * Cached pixel heights filled on first use by getScrollHeight and getScrollHalfHeight. A value
	 * of 0 means not measured yet, so a measured height of 0 is measured again on the next call.
	 */
	private int navHeight = 0;
	private int scrollHalfHeight = 0;
	private RelativeLayout promotionsLay, dateLay, priceDisLay, disTipLay, weekLay;
	RelativeLayout goodsInfoLay, titleLay;
	private View shadowView;
	Button replenishBtn, orderCancelBtn;
	TextView orderConfirmBtn;
	TextView dateTv, weekTv;
	ImageView downImg, timeCountdownIv;
	private ImageView goodsImage1, goodsImage2, goodsImage3;
	private LinearLayout priceLay, countDownLay, categoryLay;
	LinearLayout orderLayout, payTypeLayout, orderHistoryLay;
	RelativeLayout addLay, orderConfirmLay, payStateLay;
	FrameLayout mainLay;
	TextView orderNoTv, timeTv, receiveNameTv, totalPriceTv, payTypeTv, stateTv, receivePhoneTv;
	private TextView factPriceTv, disDescriTv, goodsCountTv;
	private TextView skuCountTv, priceTv;
	private TextView priceTitleTv, priceDisTitleTv, totalPriceUnitTv, totalDisPriceUnitTv;
	private ListView popupListView = null;
	PopupWindow popupWindow;
	DateListAdapter dateAdapter;
	private List<FreeOrderPrdCateTab> categoryTabs = null;
	TextView payStateTv, noRecomTv, countdownTv, tipTv;
	int navIndex = 0;
	private int tabCount = 0, tabIndex = 0;
	private String fileServerUrl = "";
	/**
	 * Map cleared by FetchRecomTask whenever a non-empty order list comes back.
	 */
	HashMap<String, DataObserver> observers;
	RecomOrderEntity recomOrder;
	public boolean editing = false;
	List<TwoDays_Week> twoDaysWeeks;
	/**
	 * goodsList is every group's goods in one list, rebuilt after goods are merged in
	 * onActivityResult. checkedGoods is the snapshot of checked goods taken when an order is
	 * confirmed.
	 */
	List<RecomOrderEntity.Order.Goods> goodsList, checkedGoods;
	/**
	 * selectedDate is the date passed to getTwoDayOrderItem, and the date list highlights the
	 * entry equal to it.
	 */
	String deliveryDate, selectedDate, infoText, titleText, noticeText;
	private List<String> selectedGoodsIds;
	private List<RecomOrderEntity.Order> orders;
	private PrefsHelper settingsPrefs;
	private ImageLoader imageLoader;
	private int checkedCount = 0;
	/**
	 * Recomputed from the checked goods by isOverLimit and updatePriceHtml. The confirm check
	 * reads the last value they stored and does not recompute it.
	 */
	double checkedTotal = 0;
	double discountTotal = 0, otherTotal = 0;
	boolean orderFlag = false;
	TextView totalDisPriceTv;
	/**
	 * Starts negative, and the confirm check only passes when this is zero or more and
	 * checkedTotal reaches it.
	 */
	double minOrderAmount = -1;
	WebView webView;
	LoadingDialog loadingDialog = null;
	/**
	 * Both are reset to null by cancelTimers so that startCountdown can create fresh ones. A
	 * cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once.
	 */
	private Timer timer = null;
	private TimerTask timerTask = null;

	/**
	 * 生成限购校验的JSON
	 */
	private String buildLimitQtyJson(List<RecomOrderEntity.Order.Goods> SearchGoods) {
		// Adds one item per goods in list order: the id turned into a string and the sale volume
		// as the quantity, plus the shop id. For example, goods with ids 7 and 9 give two items,
		// and an empty list gives an empty goods array.
		CheckLimitQtyEntity limitQtyEntity = new CheckLimitQtyEntity();
		ArrayList<CheckLimitQtyEntity.LimitQtyItemEntity> limitQtyItemList = new ArrayList<CheckLimitQtyEntity.LimitQtyItemEntity>();
		for (int i = 0; i < SearchGoods.size(); i++) {
			CheckLimitQtyEntity.LimitQtyItemEntity tempItem = new CheckLimitQtyEntity.LimitQtyItemEntity();
			tempItem.setGoodsId(new StringBuilder(String.valueOf(SearchGoods.get(i).getId())).toString());
			tempItem.setQty(SearchGoods.get(i).getSaleVol());
			limitQtyItemList.add(tempItem);
		}
		limitQtyEntity.setGoods(limitQtyItemList);
		limitQtyEntity.setShopId(localDataManager.getShopId());
		return new Gson().toJson(limitQtyEntity);
	}

	/**
	 * Shared by every tab view that buildNavigation creates. Each tab view's id is set to its
	 * group index.
	 */
	private OnClickListener navClickListener = new TypeFilterClickListener(this);

	/**
	 * 显示日期选择的PopupWindow
	 * 
	 * @param v
	 */
	void showPopup(View v) {
		// Opens the date list just below the anchor view with no offset and turns the arrow icon
		// to point up. hidePopup turns it back.
		popupWindow.showAsDropDown(v, 0, 0);
		downImg.setImageResource(R.drawable.twodays_img_top);
	}

	/**
	 * 获取view的高度
	 * 
	 * @param view
	 * @return
	 */
	private int getViewHeight(View view) {
		// Uses laid-out positions, so the result is 0 before the view has been laid out.
		return view.getBottom() - view.getTop();
	}

	/**
	 * 设置选中的导航项样式
	 * 
	 * @param id
	 */
	final void setupActionBar(int id) {
		// Resets every other tab to a transparent background, normal text colour and hidden
		// underline, then highlights tab id. id must be a valid index into navTexts and navLines.
		for (int i = 0; i < navTexts.length; i++) {
			if (i != id) {
				navTexts[i].setBackgroundResource(android.R.color.transparent);
				navTexts[i].setTextColor(-14342875);
				navLines[i].setVisibility(View.GONE);
			}
		}
		navTexts[id].setBackgroundResource(R.color.white_color);
		navTexts[id].setTextColor(-9869011);
		navLines[id].setVisibility(View.VISIBLE);
	}

	/**
	 * 滚动到选择的类型
	 * 
	 * @param index
	 */
	final void scrollToNav(int index) {
		// Puts the tab's midpoint at the middle of the strip. For example, a tab top of 300, half
		// strip height of 200 and tab height of 80 give y = 300 - 200 + 40 = 140, so the visible
		// middle 140 + 200 = 340 equals the tab middle 300 + 40.
		int y = navViews[index].getTop() - getScrollHalfHeight() + getViewHeight(navViews[index]) / 2;
		this.scrollView.smoothScrollTo(0, y);
	}

	private int getVersionCode() {
		// Stays 0 if the package lookup throws, and that 0 is then sent to the limit check as the
		// version.
		int versionCode = 0;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * 隐藏popupWindow
	 */
	final void hidePopup() {
		// Does nothing unless the popup is showing, so calling it on every touch event has no
		// effect when the list is closed. It also restores the down arrow and fades out the shadow
		// view.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			downImg.setImageResource(R.drawable.twodays_img_bottom);
			shadowView.setVisibility(View.GONE);
			Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.outdowntoup);
			shadowView.startAnimation(loadAnimation);
		}
	}

	/**
	 * 隐藏页面内容并显示加载视图
	 */
	private void showEmptyState() {
		// Hides the order, invalid-order, main and history layouts and shows only the progress
		// indicator while data is fetched again.
		orderHistoryLay.setVisibility(View.GONE);
		payTypeLayout.setVisibility(View.GONE);
		mainLay.setVisibility(View.GONE);
		orderLayout.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		progressImage.setVisibility(View.VISIBLE);
		mainLay.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
	}

	/**
	 * 初始化图片
	 */
	final void updateGoodsImages() {
		// Collects only goods whose buy quantity is nonzero after truncation to int, so a quantity
		// of 0.5 counts as 0 and is skipped.
		hideLoading();
		List<OrderHistoryDetail> historyDetails = new ArrayList<OrderHistoryDetail>();
		for (int i = 0; i < recomOrder.getOrder().size(); i++) {
			for (int j = 0; j < recomOrder.getOrder().get(i).getGoods().size(); j++) {
				RecomOrderEntity.Order.Goods item = recomOrder.getOrder().get(i).getGoods().get(j);
				if ((int) item.getBuyQty() != 0) {// 备货数量为0的商品不显示
					OrderHistoryDetail historyDetail = new OrderHistoryDetail();
					historyDetail.setGoodsName(item.getName());
					historyDetail.setDisPrice(item.getPrePrice());
					historyDetail.setPliGoodsSum((int) item.getBuyQty());
					historyDetail.setUnitName(item.getPkgUnit());
					historyDetail.setImg(item.getImgURL());
					historyDetails.add(historyDetail);
				}
			}
		}
		// With no qualifying goods, all three thumbnails are hidden and the count reads zero.
		if (historyDetails.size() == 0) {
			goodsImage1.setVisibility(View.GONE);
			goodsImage2.setVisibility(View.GONE);
			goodsImage3.setVisibility(View.GONE);
		}
		// Uses at most the first three entries. Each pass makes thumbnails 1 to i+1 visible and
		// hides the rest, so two entries end with images one and two shown and image three hidden.
		for (int i = 0; i < historyDetails.size(); i++) {
			if (i > 2) {
				break;
			}
			// A non-empty path is loaded from fileServerUrl followed by that path. A missing or
			// empty path shows the default product drawable.
			if (historyDetails.get(i).getImg() != null && !"".equals(historyDetails.get(i).getImg())) {
				if (i == 0) {
					imageLoader.displayImage(
							FormatUtils.concatStrings(stringBuilder, (new StringBuilder(String.valueOf(fileServerUrl)).toString()), historyDetails.get(i).getImg()), null,
							goodsImage1);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage2.setVisibility(View.GONE);
					goodsImage3.setVisibility(View.GONE);
				} else if (i == 1) {
					imageLoader.displayImage(
							FormatUtils.concatStrings(stringBuilder, (new StringBuilder(String.valueOf(fileServerUrl)).toString()), historyDetails.get(i).getImg()), null,
							goodsImage2);
					goodsImage2.setVisibility(View.VISIBLE);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage3.setVisibility(View.GONE);
				} else {
					imageLoader.displayImage(
							FormatUtils.concatStrings(stringBuilder, (new StringBuilder(String.valueOf(fileServerUrl)).toString()), historyDetails.get(i).getImg()), null,
							goodsImage3);
					goodsImage3.setVisibility(View.VISIBLE);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage2.setVisibility(View.VISIBLE);
				}
			} else {
				if (i == 0) {
					goodsImage1.setImageResource(R.drawable.product_detail_defult);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage2.setVisibility(View.GONE);
					goodsImage3.setVisibility(View.GONE);
				} else if (i == 1) {
					goodsImage2.setImageResource(R.drawable.product_detail_defult);
					goodsImage2.setVisibility(View.VISIBLE);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage3.setVisibility(View.GONE);
				} else {
					goodsImage3.setImageResource(R.drawable.product_detail_defult);
					goodsImage3.setVisibility(View.VISIBLE);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage2.setVisibility(View.VISIBLE);
				}

			}
		}
		// Counts every qualifying entry, not just those shown, so five goods give three thumbnails
		// and the text for five kinds.
		goodsCountTv.setText("共" + historyDetails.size() + "种");
	}

	private void cancelTimers() {
		// Cancelling the Timer discards its scheduled task, and nulling both lets startCountdown
		// build new ones.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * 新建导航栏
	 */
	final void buildNavigation() {
		// The three arrays are sized to the group count. Clearing the strip first keeps repeated
		// calls from stacking tabs.
		navTexts = new TextView[recomOrder.getOrder().size()];
		navLines = new View[recomOrder.getOrder().size()];
		scrollView.clearChildren();
		navViews = new View[recomOrder.getOrder().size()];
		for (int i = 0; i < recomOrder.getOrder().size(); i++) {
			View view = inflater.inflate(R.layout.item_b_top_nav_layout, null);
			// Each view's id is its group index, which lets the shared click listener tell the
			// tabs apart.
			view.setId(i);
			view.setOnClickListener(navClickListener);
			TextView tv = (TextView) view.findViewById(R.id.text);
			ImageView view_line = (ImageView) view.findViewById(R.id.navi_line_iv);
			// For that type the label is hidden, but the tab view and its underline are still
			// added.
			if ("冷冻冷藏".equals(recomOrder.getOrder().get(i).getType())) {
				tv.setVisibility(View.GONE); // tab名称为“冷冻冷藏”则不显示
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(recomOrder.getOrder().get(i).getType());
			}
			this.scrollView.addView(view);
			this.navTexts[i] = tv;
			this.navViews[i] = view;
			this.navLines[i] = view_line;
		}
		// Always selects and scrolls to group 0, so at least one group must exist.
		setupActionBar(0);
		scrollToNav(0);
	}

	/**
	 * 获取分类栏高度的一半
	 * 
	 * @return
	 */
	private int getScrollHalfHeight() {
		// Half of the cached strip height. It is computed once and then reused.
		if (this.scrollHalfHeight == 0) {
			this.scrollHalfHeight = getScrollHeight() / 2;
		}
		return this.scrollHalfHeight;
	}

	/**
	 * 获取分类栏的高度
	 * 
	 * @return
	 */
	private int getScrollHeight() {
		if (this.navHeight == 0) {
			this.navHeight = this.scrollView.getBottom() - this.scrollView.getTop();
		}
		return this.navHeight;
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK reloads. The fetch waits five seconds on its
		// background thread before querying.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			showEmptyState();
			TaskExecutor.execute(new FetchRecomTask(5 * 1000));
		}
	}

	/**
	 * Every background task in this class reports back by sending numbered messages to this
	 * handler.
	 */
	private Handler uiHandler = new OrderMessageHandler(this);

	public void startCountdown(long time) {
		// Reuses an existing timer and task or creates them, then runs the task at once and every
		// 1000 ms. The long time is cast to int. onSetup calls cancelTimers first, which keeps a
		// task from being scheduled twice.
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new CountdownTask((int) time);
		}
		if (timer != null && timerTask != null) {
			timer.schedule(timerTask, 0, 1000);
		}
	}

	/**
	 * 判断金额是否超过最大价格
	 * 
	 * @param price
	 * @return
	 */
	public boolean isOverLimit(double price) {
		// Each checked line is saleVol times the parsed prePrice, rounded to two decimals before
		// it is added. The method also stores the sum in checkedTotal. For example, a checked
		// total of 9950 plus a price of 60 gives 10010, which is above 10000, so it returns true.
		checkedTotal = 0;
		for (int i = 0; i < goodsList.size(); i++) {
			RecomOrderEntity.Order.Goods item = goodsList.get(i);
			if (goodsList.get(i).isChecked()) {
				checkedTotal += CommonUtils.roundToTwoDecimals(item.getSaleVol() * Double.parseDouble(item.getPrePrice()));
			}
		}
		if ((checkedTotal + price) > this.getPriceLimit()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 加载数据
	 */
	@Override
	public void onSetup() {
		// Stops any running countdown and hides the add bar. It then queues the date-list load and
		// an immediate order fetch for the current selectedDate.
		cancelTimers();
		addLay.setVisibility(View.GONE);
		TaskExecutor.execute(new LoadWeeksTask());
		TaskExecutor.execute(new FetchRecomTask(0));
	}

	/**
	 * 初始化Fragment
	 */
	public void initFragment() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		recomGoodsFragment = new RecomGoodsFragment2();
		// Replaces whatever is in the content container with a new fragment instance.
		transaction.replace(R.id.id_content, recomGoodsFragment);
		transaction.commit();
	}

	/**
	 * 初始化PopupWindow
	 */
	public void initPopupWindow() {
		View layout = getLayoutInflater().inflate(R.layout.popwindow, null, false);
		popupListView = (ListView) layout.findViewById(R.id.lv);
		popupListView.setDividerHeight(1);
		Drawable dw = new ColorDrawable(Color.BLACK);
		popupListView.setDivider(dw);
		dateAdapter = new DateListAdapter();
		popupListView.setAdapter(dateAdapter);
		// 设置popupWindow
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		ColorDrawable dw1 = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw1);
		// The touch listener on the popup's root view handles touches on the shaded area around
		// the list.
		layout.setOnTouchListener(new RecomendTouchListener(this)); // 响应触摸事件
	}

	/**
	 * 初始化布局
	 */
	protected void initViews() {
		orders = new ArrayList<RecomOrderEntity.Order>();
		settingsPrefs = new PrefsHelper(this, "setting");
		// The file server URL read here is the prefix joined to each relative image path in
		// updateGoodsImages.
		fileServerUrl = (String) settingsPrefs.get("fileSerUrl", String.class);
		imageLoader = new ImageLoader(this, 2);
		loadingDialog = new LoadingDialog(this, "获取商品中...");
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		downImg = (ImageView) findView(R.id.twodays_down_img);
		goodsInfoLay = (RelativeLayout) findView(R.id.goods_info_lay);
		titleLay = (RelativeLayout) findView(R.id.twodays_title_lay);
		weekLay = (RelativeLayout) findView(R.id.week_lay);
		weekLay.setOnClickListener(this);
		this.scrollView = ((RecomScrollView) findViewById(R.id.tools_scrlllview));

		mainLay = (FrameLayout) findViewById(R.id.main_lay);

		orderLayout = (LinearLayout) findViewById(R.id.no_recom_lay);
		noRecomTv = (TextView) findView(R.id.no_recom_tv);
		countDownLay = (LinearLayout) findView(R.id.count_down_lay);
		countdownTv = (TextView) findView(R.id.time_countdown_tv);
		tipTv = (TextView) findView(R.id.tip_tv);
		timeCountdownIv = (ImageView) findView(R.id.time_countdown_iv);

		payTypeLayout = (LinearLayout) findView(R.id.order_invalid);
		categoryLay = (LinearLayout) findViewById(R.id.category_lay);
		addLay = (RelativeLayout) findView(R.id.add_lay);
		addLay.setVisibility(View.GONE);
		replenishBtn = (Button) findView(R.id.replenish_btn);
		orderCancelBtn = (Button) findView(R.id.order_cancel_btn);
		payStateLay = (RelativeLayout) findView(R.id.pay_state_lay);
		payStateTv = (TextView) findView(R.id.pay_state_tv);
		replenishBtn.setOnClickListener(this);
		orderCancelBtn.setOnClickListener(this);

		orderHistoryLay = (LinearLayout) findViewById(R.id.order_recommend_history_lay);
		orderHistoryLay.setOnClickListener(this);
		priceLay = (LinearLayout) findViewById(R.id.price_lay);
		orderConfirmLay = (RelativeLayout) findViewById(R.id.order_confirm_lay);
		orderConfirmBtn = (TextView) findViewById(R.id.order_confirm_tv);
		priceDisLay = (RelativeLayout) findView(R.id.price_dis_lay);
		disTipLay = (RelativeLayout) findView(R.id.dis_tip_lay);
		categoryLay.setOnClickListener(this);
		addLay.setOnClickListener(this);
		priceLay.setOnClickListener(this);
		orderConfirmLay.setOnClickListener(this);
		shadowView = findView(R.id.twodays_bg_shadow);
		skuCountTv = (TextView) findView(R.id.sku_count);
		priceTv = (TextView) findView(R.id.price_tv);
		disDescriTv = (TextView) findView(R.id.dis_descri);
		factPriceTv = (TextView) findView(R.id.fact_price_tv);

		orderNoTv = (TextView) findView(R.id.orderno_tv);
		timeTv = (TextView) findView(R.id.time_tv);
		stateTv = (TextView) findView(R.id.state_tv);
		receiveNameTv = (TextView) findView(R.id.receive_name);
		receivePhoneTv = (TextView) findView(R.id.receive_phone);
		priceTitleTv = (TextView) findView(R.id.price_title);
		totalPriceTv = (TextView) findView(R.id.total_price_tv);
		totalPriceUnitTv = (TextView) findView(R.id.total_price_unit_tv);
		totalDisPriceTv = (TextView) findView(R.id.total_dis_price_tv);
		priceDisTitleTv = (TextView) findView(R.id.price_dis_title);
		totalDisPriceUnitTv = (TextView) findView(R.id.total_dis_price_unit_tv);
		payTypeTv = (TextView) findView(R.id.pay_type_tv);

		goodsCountTv = (TextView) findView(R.id.goods_count_total);
		goodsImage1 = (ImageView) findView(R.id.goods_image1);
		goodsImage2 = (ImageView) findView(R.id.goods_image2);
		goodsImage3 = (ImageView) findView(R.id.goods_image3);

		inflater = LayoutInflater.from(this);
		promotionsLay = (RelativeLayout) this.findView(R.id.new_promotions_lay);
		promotionsLay.setOnClickListener(this);
		dateTv = (TextView) findView(R.id.date_tv);
		weekTv = (TextView) findView(R.id.week_tv);
		dateLay = (RelativeLayout) findView(R.id.date_lay);
		dateLay.setOnClickListener(new RecomendClickListener(this));

		webView = (WebView) findView(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The page's script reaches the bridge object as Android. updatePriceHtml calls the page's
		// priceHtml function through loadUrl.
		webView.addJavascriptInterface(new RecomendJsBridge(this), "Android");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new RecomendWebViewClient(this));
		initLoadingViews();
	}

	public void refresh() {
		// Shows the progress state, then runs onSetup again to cancel the timer and fetch
		// everything anew.
		showEmptyState();
		onSetup();
	}

	/**
	 * 获取最大价格限制
	 * 
	 * @return
	 */
	public double getPriceLimit() {
		// Fixed ceiling used by isOverLimit.
		return 10000;
	}

	/**
	 * 加载价格
	 */
	public void updatePriceHtml() {
		// Recomputes checkedTotal in the same way as isOverLimit and counts the checked goods.
		// Discount and total are passed as numbers and the count as a quoted string. For example,
		// discount 3.5, total 120.4 and 2 items give priceHtml(3.5,120.4,'2').
		checkedTotal = 0;
		checkedCount = 0;
		for (int i = 0; i < goodsList.size(); i++) {
			RecomOrderEntity.Order.Goods item = goodsList.get(i);
			if (goodsList.get(i).isChecked()) {
				checkedTotal += CommonUtils.roundToTwoDecimals(item.getSaleVol() * Double.parseDouble(item.getPrePrice()));
			}
		}
		for (int i = 0; i < goodsList.size(); i++) {
			if (goodsList.get(i).isChecked()) {
				checkedCount++;
			}
		}
		webView.loadUrl("javascript:priceHtml(" + CommonUtils.roundToTwoDecimals(discountTotal) + "," + CommonUtils.roundToTwoDecimals(checkedTotal) + ",'" + checkedCount + "')");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code first. RESULT_OK then branches on the request code, and
		// result code 2 always reloads.
		switch (resultCode) {
		case RESULT_OK:
			try {
				if (requestCode == 1) {
					Bundle extras = data.getExtras();
					CustomDate date = (CustomDate) extras.get("date");
					// The CustomDate fields are joined without padding, so month 3 and day 7 give
					// -3-7. Parsing and reformatting turns this into the zero-padded yyyy-MM-dd
					// form used as selectedDate.
					String dateData = date.getYear() + "-" + date.getMonth() + "-" + date.getDay();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date date1 = null;
					try {
						date1 = format.parse(dateData);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					this.selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date1);
					dateTv.setText(DateUtils.formatMonthDay(selectedDate) + "送达");
					weekTv.setText("(" + DateUtils.getWeekDay(selectedDate) + ")");
					LogUtils.logDebugUtil("onActivityResult");
					refresh();
					showEmptyState();
				} else if (requestCode == 0) {
					// Merges added groups by type. Each added group's goods are appended to every
					// existing group with the same type, and a type with no match is appended as a
					// new group. For example, added A and C against existing A and B extend A and
					// add C.
					Bundle extras = data.getExtras();
					@SuppressWarnings("unchecked")
					List<RecomOrderEntity.Order> AddGoodItems = (List<RecomOrderEntity.Order>) extras.getSerializable("addGoods");
					List<RecomOrderEntity.Order> allTypes = recomOrder.getOrder();
					boolean flag = false;
					if (AddGoodItems != null && AddGoodItems.size() > 0) {
						for (int i = 0; i < AddGoodItems.size(); i++) {
							flag = false;
							for (int j = 0; j < allTypes.size(); j++) {
								if (AddGoodItems.get(i).getType().equals(allTypes.get(j).getType())) {
									allTypes.get(j).getGoods().addAll(AddGoodItems.get(i).getGoods());
									flag = true;
								}
							}
							if (!flag) {
								allTypes.add(AddGoodItems.get(i));
							}
						}
					}
					// goodsList must be rebuilt from the merged groups before the tabs and prices
					// are redrawn. Clicking the first tab then reselects group 0.
					goodsList.clear();
					for (int i = 0; i < recomOrder.getOrder().size(); i++) {
						goodsList.addAll(recomOrder.getOrder().get(i).getGoods());
					}
					buildNavigation();
					updatePriceHtml();
					if (navViews != null && navViews.length > 0) {
						navViews[0].performClick();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			refresh();
			showEmptyState();
			LogUtils.logDebugUtil("onActivityResult");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Child screens receive the whole order list as a Serializable extra.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.price_lay:
			Intent intent = new Intent();
			intent.putExtra("orderList", (Serializable) recomOrder.getOrder());
			intent.setClass(this, RecomendPriceDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.order_confirm_lay:
			// Three checks must pass in order: at least one good is checked, checkedTotal meets a
			// non-negative minOrderAmount, and every checked good has a sale volume above zero.
			// For example, a minimum of 200 with a total of 180 stops at the second check with a
			// toast.
			boolean isCheckedItem = false;
			for (int i = 0; i < recomOrder.getOrder().size(); i++) {
				for (int j = 0; j < recomOrder.getOrder().get(i).getGoods().size(); j++) {
					if (recomOrder.getOrder().get(i).getGoods().get(j).isChecked()) {
						isCheckedItem = true;
						break;
					}
				}
			}
			if (!isCheckedItem) {
				ToastUtils.show(this, "您未选择任何商品", Toast.LENGTH_SHORT);
				return;
			}
			if (!(minOrderAmount >= 0 && checkedTotal >= minOrderAmount)) {
				ToastUtils.show(this, "最低起订量为:" + minOrderAmount, Toast.LENGTH_SHORT);
				return;
			}
			this.checkedGoods = new ArrayList<RecomOrderEntity.Order.Goods>();
			for (int i = 0; i < this.goodsList.size(); i++) {
				if (this.goodsList.get(i).isChecked()) {
					if (this.goodsList.get(i).getSaleVol() <= 0) {
						ToastUtils.show(this, this.goodsList.get(i).getName() + "最少需要选择1个", Toast.LENGTH_SHORT);
						return;
					}
					this.checkedGoods.add(this.goodsList.get(i));
				}
			}
			loadingDialog.show();
			loadingDialog.setMessage("订单审核中...");
			// The limit JSON is built once for the log and again for the task. Both are built from
			// the same checkedGoods snapshot.
			Log.d(RecomendTwoDaysGoodsMainActivity.class.getSimpleName(), "getLimitQtyJson(allGoods) == " + buildLimitQtyJson(checkedGoods));
			TaskExecutor.execute(new GoodsLimitCheckTask(buildLimitQtyJson(checkedGoods)));
			break;
		case R.id.add_lay:
			// Collects the ids of goods flagged as added, but only when no loading dialog is
			// showing.
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				selectedGoodsIds.clear();
				for (int i = 0; i < recomOrder.getOrder().size(); i++) {
					for (int j = 0; j < recomOrder.getOrder().get(i).getGoods().size(); j++) {
						if (recomOrder.getOrder().get(i).getGoods().get(j).isAdd()) {
							selectedGoodsIds.add(recomOrder.getOrder().get(i).getGoods().get(j).getId());
						}
					}
				}
			}
			break;
		case R.id.new_promotions_lay:
			intent = new Intent();
			intent.setClass(this, RecomendPromotionTipActivity.class);
			startActivity(intent);
			break;
		case R.id.week_lay:
			intent = new Intent();
			intent.setClass(this, RecomWeekListActivity.class);
			startActivity(intent);
			break;
		case R.id.category_lay:
			intent = new Intent();
			intent.putExtra("orderList", (Serializable) recomOrder.getOrder());
			intent.setClass(this, RecomendCategoryActivity.class);
			startActivity(intent);
			break;
		case R.id.order_recommend_history_lay:
			// Unlike updateGoodsImages, this includes goods with zero buy quantity. The order
			// details come from the first orderInfo entry, and its total price string is parsed to
			// a double.
			List<OrderHistoryDetail> historyDetails = new ArrayList<OrderHistoryDetail>();
			for (int i = 0; i < recomOrder.getOrder().size(); i++) {
				for (int j = 0; j < recomOrder.getOrder().get(i).getGoods().size(); j++) {
					RecomOrderEntity.Order.Goods item = recomOrder.getOrder().get(i).getGoods().get(j);
					OrderHistoryDetail historyDetail = new OrderHistoryDetail();
					historyDetail.setGoodsName(item.getName());
					historyDetail.setDisPrice(item.getPrePrice());
					historyDetail.setPliGoodsSum((int) item.getBuyQty());
					historyDetail.setUnitName(item.getPkgUnit());
					historyDetail.setImg(item.getImgURL());
					historyDetails.add(historyDetail);
				}
			}
			Intent intent2 = new Intent(this, ReOrderHistoryDetailActivity.class);
			intent2.putExtra("orderNo", recomOrder.getOrderInfo().get(0).getNumber());
			intent2.putExtra("orderStateTxt", "已确认");
			intent2.putExtra("orderState", "0");
			intent2.putExtra("orderTime", recomOrder.getOrderInfo().get(0).getDryTime());
			intent2.putExtra("receiveName", recomOrder.getOrderInfo().get(0).getConsignee());
			intent2.putExtra("orderTotal", Double.parseDouble(recomOrder.getOrderInfo().get(0).getTotalPrice()));
			intent2.putExtra("payType", recomOrder.getOrderInfo().get(0).getPayWay() + "");
			intent2.putExtra("goodsmanifest", (Serializable) historyDetails);
			startActivity(intent2);
			break;
		case R.id.replenish_btn:
			((MainTabActivity) activityStack.findActivity(MainTabActivity.class)).setupActionBar(2);
			break;
		case R.id.order_cancel_btn:
			intent = new Intent();
			intent.setClass(this, CouplebackActivity.class);
			intent.putExtra("recomId", recomOrder.getForecastId());
			intent.putExtra("devDay", recomOrder.getDate());
			// Started through the parent activity with request code 1, the same code
			// onActivityResult2 reacts to.
			getParent().startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_two_days_main);
		// The collections are created before initViews and onSetup because the background tasks
		// and click code read them. initPopupWindow builds the date adapter before any dates
		// exist, and getCount returns 0 for a null list.
		activity = this;
		categoryTabs = new ArrayList<FreeOrderPrdCateTab>();
		selectedGoodsIds = new ArrayList<String>();
		recomOrder = new RecomOrderEntity();
		observers = new HashMap<String, DataObserver>();
		goodsList = new ArrayList<RecomOrderEntity.Order.Goods>();
		initViews();
		initPopupWindow();
		initFragment();
		onSetup();
		LogUtils.logDebugUtil("onCreate");
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and the image loader before the activity is torn down.
		cancelTimers();
		imageLoader.stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a loading dialog still open from before the activity was left, such as the one
		// shown while an order is checked.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the date popup if it is open.
		hidePopup();
		return super.onTouchEvent(event);
	}

	/** 自定义日期显示的Adapter */
	class DateListAdapter extends BaseAdapter {
		final RecomendTwoDaysGoodsMainActivity activity = RecomendTwoDaysGoodsMainActivity.this;

		@Override
		public int getCount() {
			// Returns 0 while the date list is still null or empty.
			return (twoDaysWeeks != null && twoDaysWeeks.size() > 0) ? twoDaysWeeks.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return twoDaysWeeks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_pop, null);
				holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String date = twoDaysWeeks.get(i).getDate();
			holder.nameTv.setText(date + "(" + twoDaysWeeks.get(i).getWeek() + ")");
			// The row matching selectedDate is drawn in the highlight colour and the others in
			// black. Each bind attaches a new click listener carrying the row position.
			if (date.equals(selectedDate)) {
				holder.nameTv.setTextColor(0xff7fb854);
			} else {
				holder.nameTv.setTextColor(Color.BLACK);
			}
			view.setOnClickListener(new GoodsWeekClickListener(this, i));
			return view;
		}
	}

	class FetchRecomTask implements Runnable {
		private long delay = 0;

		public FetchRecomTask(long delay) {
			this.delay = delay;
		}

		@Override
		public void run() {
			// The delay, when nonzero, blocks only this background thread before the fetch.
			if (delay != 0) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A null response, code 1000 or missing data all send 65541. A false status with data
			// sends 65542 with the first element. A true status with a non-null first element
			// clears observers and sends 65540 with that element. Only the first element is ever
			// used.
			ResponseBean response = localDataManager.getTwoDayOrderItem(selectedDate);
			System.out.println("************getRecomTwoDaysGoods_start***************");
			if (response == null) {
				ViewUtils.sendMessage(uiHandler, 65541, null);
			} else if (response.getCode() == 1000) {
				ViewUtils.sendMessage(uiHandler, 65541, null);
			} else if (!response.isStatus()) {
				if (response.getData() == null || response.getData().isEmpty()) {
					ViewUtils.sendMessage(uiHandler, 65541, null);
				} else {
					ViewUtils.sendMessage(uiHandler, 65542, response.getData().get(0));
				}
			} else {
				List<RecomOrderEntity> orders = response.getData();
				if (orders.isEmpty()) {
					ViewUtils.sendMessage(uiHandler, 65541, null);
				} else {
					observers.clear();
					if (orders.get(0) == null) {
						ViewUtils.sendMessage(uiHandler, 65541, null);
					} else {
						ViewUtils.sendMessage(uiHandler, 65540, orders.get(0));
					}
				}
			}
		}
	}

	private class LoadWeeksTask implements Runnable {
		public LoadWeeksTask() {
		}

		@Override
		public void run() {
			// Stores the result straight into the field the adapter reads, then sends 65538 for
			// null or 65537 otherwise.
			twoDaysWeeks = localDataManager.getTwoDayOrderList();
			if (twoDaysWeeks == null) {
				ViewUtils.sendMessage(uiHandler, 65538, null);
			} else {
				ViewUtils.sendMessage(uiHandler, 65537, null);
			}
		}
	}

	private class GoodsLimitCheckTask implements Runnable {
		String goodsJson;

		public GoodsLimitCheckTask(String json) {
			this.goodsJson = json;
		}

		@Override
		public void run() {
			// Sends 1048583 before the network call. Afterwards it sends 1048579 when the result
			// is null, or 1048580 carrying the raw result string.
			uiHandler.sendEmptyMessage(1048583);
			String result = localDataManager.checkLimitQty(goodsJson, (new StringBuilder(String.valueOf(getVersionCode())).toString()));
			LogUtils.logDebugUtil("result == " + result);
			if (result == null) {
				ViewUtils.sendMessage(uiHandler, 1048579, result);
			} else {
				ViewUtils.sendMessage(uiHandler, 1048580, result);
			}
		}
	}

	/**
	 * Caches the single label of a date row so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView nameTv;
	}

	public class CountdownTask extends TimerTask {
		private int countdown;

		public CountdownTask(int time) {
			countdown = time;
		}

		@Override
		public void run() {
			// Sends the current value and then decrements, so a start of 60 sends 60, 59, 58 and
			// so on once a second. Nothing in this class stops it at zero.
			ViewUtils.sendMessage(uiHandler, 4103, countdown--);
		}
	}
}
