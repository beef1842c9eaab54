/*
 * Shopping-cart screen that shows cart items in an expandable list, with CartGroupType groups
 * holding PrdCart children. Checked state lives on both the in-memory models and the ShopDao
 * store, and every toggle writes each affected item through updateCartChecked. Totals are always
 * recomputed from scratch as discount price times quantity over the checked items. Loading the
 * cart and checking promotions run on TaskExecutor threads, and results come back only as message
 * codes posted to handler24. onCreate must call initViews before initAdapter, because the adapter
 * is attached to the list view that initViews finds.
 */
package com.beltarel.ui.classify;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.CartGroupType;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.entity.shop.PromoteStock;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.SettingMainActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartFreeOrderActivity_old extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	/**
	 * This is the same list instance given to CartAdapter and read by the total loops, so it must
	 * be changed in place; reassigning it after initAdapter would leave the adapter drawing a
	 * different list.
	 */
	List<CartGroupType> cartGroups;
	/**
	 * Set on a worker thread by LoadCartRunnable before the success code is posted, so code that
	 * handles that message sees the new value.
	 */
	List<CartGroupType> loadedGroups;
	CartAdapter adapter;
	ExpandableListView cartListView;
	/**
	 * Flipped by the action-bar state text; getChildView reads it to swap each row between its
	 * normal and edit layouts.
	 */
	private boolean edit = false;
	private TextView totalTextView;
	private Map cartMap;
	private CheckBox selectAllBox;
	// 成功获取购物车信息
	private static final int CART_GET_INFO_SUCCESS = 0x010001;
	private PrefsHelper settingStore;
	private ImageLoader imageLoader;
	/**
	 * Filled in initViews from the "setting" preferences key fileSerUrl and used as the base for
	 * every product image URL.
	 */
	private String imageServerUrl = "";
	// 商品信息为空
	private static final int PRODUCT_INFO_EMPTY = 0x010002;
	private RelativeLayout submitOrderLayout;
	RelativeLayout emptyCartLayout;
	LinearLayout priceTotalLayout;
	FrameLayout cartContentLayout;
	private Button emptyCartButton;
	double totalPrice = 0;
	List<PromoteStock> promoteStocks = null;
	/**
	 * Assigned by the promotion runnables on a worker thread; null means the lookup returned
	 * nothing and selects the _EMPTY code.
	 */
	List<PromoteStock> checkedPromoteStocks = null;
	// 返回即期促销信息成功
	private static final int PROMOTE_CHECK_SUCCESS = 0x010003;
	// 返回即期促销信息为空
	private static final int PROMOTE_CHECK_EMPTY = 0x010004;
	LoadingDialog loadingDialog = null;
	/**
	 * Posted by CheckOrderPromoteRunnable after submit when the lookup returns a list; the _EMPTY
	 * code below is posted when it returns null.
	 */
	private static final int CHECK_ODER_PROMOTE_SUCCESS = 0x010005;

	private static final int CHECK_ODER_PROMOTE_EMPTY = 0x010006;

	/**
	 * Cached in the group view's tag so recycled group rows skip findViewById.
	 */
	private static class GroupViewHolder {
		ImageView weekIcon;

		TextView weekText;

		CheckBox checkBox;
	}

	/**
	 * Cached in the child view's tag so a recycled row reuses its looked-up views.
	 */
	static class ChildViewHolder {
		ImageView productImage, plusButton, minusButton, deleteButton;
		TextView nameText, countText, discountPriceText, specText,
				countSymbolText, subtotalText, stockText, unitText,originalPriceText;
		RelativeLayout subtotalLayout, contentLayout, editLayout,discountLayout;
		CheckBox checkBox;
	}

	/**
	 * Builds a JSON array with one PromoteStock per item, setting only the goods id. It reads only
	 * the first group, so it fails with an index error on an empty cart. For example, two items in
	 * group 0 give a two-element array.
	 */
	private String buildStockJson() {
		List<PromoteStock> stocks = new ArrayList<PromoteStock>();
		for (int i = 0; i < cartGroups.get(0).getChildrenCount(); i++) {
			PromoteStock stock = new PromoteStock();
			stock.setGoodsId(cartGroups.get(0).getChildItem(i).getPrd_no());
			stocks.add(stock);
		}
		Gson gson = new Gson();
		return gson.toJson(stocks);
	}

	/**
	 * Sums discount price times quantity over the checked items of one group. Both are strings
	 * parsed here, so a non-numeric value throws. Example: items checked at 12.5 × 3 and 4 × 2
	 * give 45.5, shown as "￥45.5".
	 */
	public void updateSubtotal(int groupPositin, TextView valueTextView) {
		double subTotal = 0;
		for (int i = 0; i < cartGroups.get(groupPositin).getChildrenCount(); i++) {
			PrdCart cartItem = (PrdCart) cartGroups.get(groupPositin)
					.getChildren().get(i);
			if (cartItem.getIsChecked() == 1) {
				subTotal += Double.parseDouble(cartItem.getPrd_dis_price())
						* Integer.parseInt(cartItem.getPrd_puramt());
			}
		}
		valueTextView.setText("￥" + CommonUtils.roundToTwoDecimals(subTotal));
	}

	/**
	 * Receives every result code posted by the background runnables; what each code does is
	 * decided in CartMessageHandler2.
	 */
	private Handler handler24 = new CartMessageHandler2(this);

	/**
	 * Started from the submit click while the loading dialog is showing. It reads cartGroups off
	 * the main thread and reports the lookup outcome to handler24 with one of two codes.
	 */
	private class CheckOrderPromoteRunnable implements Runnable {
		public CheckOrderPromoteRunnable() {
		}

		@Override
		public void run() {
			String stockJson = buildStockJson();
			checkedPromoteStocks = localDataManager.getPromoteStocks(stockJson);
			if (checkedPromoteStocks == null) {
				ViewUtils.sendMessage(handler24, CHECK_ODER_PROMOTE_EMPTY);
			} else {
				ViewUtils.sendMessage(handler24, CHECK_ODER_PROMOTE_SUCCESS);
			}
		}
	}

	/**
	 * Must run after setContentView so that findViewById finds the views. The loading dialog is
	 * not cancelable, so the user cannot close it while a check is running.
	 */
	@Override
	protected void initViews() {
		initActionBar(6);
		initActionBar(16);
		loadingDialog = new LoadingDialog(this, "商品检查中...");
		loadingDialog.setCancelable(false);
		selectAllBox = (CheckBox) findViewById(R.id.checkBox);
		totalTextView = (TextView) findViewById(R.id.total_tv);
		cartContentLayout = (FrameLayout) findViewById(R.id.cart_content_lay);
		submitOrderLayout = (RelativeLayout) findViewById(R.id.submit_order_lay);
		emptyCartLayout = (RelativeLayout) findViewById(R.id.cart_empty_lay);
		emptyCartButton = (Button) findViewById(R.id.cart_empty_bt);
		priceTotalLayout = (LinearLayout) findViewById(R.id.goods_price_total_submit_lay);
		submitOrderLayout.setOnClickListener(this);
		emptyCartButton.setOnClickListener(this);
		selectAllBox.setOnCheckedChangeListener(this);
		imageLoader = new ImageLoader(this, 2);
		settingStore = new PrefsHelper(this, "setting");
		// The cast assumes the stored value is a String.
		imageServerUrl = (String) settingStore.get("fileSerUrl",
				String.class);
		titleText.setText(getResources().getString(R.string.shopping_cart));
		cartListView = (ExpandableListView) findViewById(R.id.listView);
		// Passing null removes the default expand and collapse arrow from the group rows.
		cartListView.setGroupIndicator(null);
	}

	/**
	 * Creates empty lists and hands the adapter the same cartGroups reference. Registering the
	 * adapter as the child-click listener makes tapping a row toggle that item.
	 */
	public void initAdapter() {
		cartMap = new HashMap();
		cartGroups = new ArrayList<CartGroupType>();
		promoteStocks = new ArrayList<PromoteStock>();
		adapter = new CartAdapter(this, cartGroups);
		cartListView.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			cartListView.expandGroup(i);
		}
		cartListView.setOnChildClickListener(adapter);
	}

	/**
	 * Resets the total, then adds discount price times quantity for every checked item in every
	 * group and rounds to two decimals. Example: 9.99 × 2 + 5 × 1 gives 24.98, shown as "￥24.98".
	 * Unchecked items add nothing, so an empty or unchecked cart shows "￥0.0".
	 */
	public void updateTotalPrice() {
		totalPrice = 0;
		for (int i = 0; i < cartGroups.size(); i++) {
			for (int j = 0; j < cartGroups.get(i).getChildrenCount(); j++) {
				PrdCart cartItem = (PrdCart) cartGroups.get(i).getChildren()
						.get(j);
				if (cartItem.getIsChecked() == 1) {
					totalPrice += Double.parseDouble(cartItem
							.getPrd_dis_price())
							* Integer.parseInt(cartItem.getPrd_puramt());
				}
			}
		}
		totalPrice = CommonUtils.roundToTwoDecimals(totalPrice);
		totalTextView.setText("￥" + totalPrice);
	}

	/**
	 * Select-all listener. It writes the new state to every group and every child, persists each
	 * child through its own ShopDao instance, then recomputes the total and redraws the list.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			for (int i = 0; i < cartGroups.size(); i++) {
				cartGroups.get(i).setIsChecked(1);
				for (int j = 0; j < cartGroups.get(i).getChildrenCount(); j++) {
					((PrdCart) cartGroups.get(i).getChildren().get(j))
							.setIsChecked(1);
					PrdCart cartItem = cartGroups.get(i).getChildItem(j);
					cartItem.setIsChecked(1);
					new ShopDao(this).updateCartChecked(cartItem.getPrd_no(),
							cartItem.getIsChecked());
				}
			}
		} else {
			for (int i = 0; i < cartGroups.size(); i++) {
				cartGroups.get(i).setIsChecked(0);
				for (int j = 0; j < cartGroups.get(i).getChildrenCount(); j++) {
					((PrdCart) cartGroups.get(i).getChildren().get(j))
							.setIsChecked(0);
					PrdCart cartItem = cartGroups.get(i).getChildItem(j);
					cartItem.setIsChecked(0);
					new ShopDao(this).updateCartChecked(cartItem.getPrd_no(),
							cartItem.getIsChecked());
				}
			}
		}
		updateTotalPrice();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Submit only shows the dialog and starts the background check; closing the dialog and
	 * navigating depend on the code handled by handler24.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_lay:
			// A missing user is treated as an empty shop id, so the toast appears when there is no
			// user or the user has no shop bound.
			if (TextUtils.isEmpty(UserSession.getCurrentUser() == null ? "" : UserSession
					.getCurrentUser().getShopId())) {
				LogUtils.showCustomToast(getApplicationContext(), "未绑定店铺！",
						0);
			}
			break;
		case R.id.my_setting_layout_pay:
			navigateTo(context, SettingMainActivity.class);
			break;
		case R.id.submit_order_lay:
			loadingDialog.show();
			loadingDialog.setMessage("结算中...");
			LogUtils.logDebugUtil("************************");
			TaskExecutor.execute(new CheckOrderPromoteRunnable());
			break;
		// The cast assumes the navigator returns the running MainTabActivity; tab 1 is then
		// selected.
		case R.id.cart_empty_bt:
			((MainTabActivity) ActivityNavigator
					.getActivity(MainTabActivity.class)).setCurrentTab(1);
			break;
		// The label and the flag change together. notifyDataSetChanged makes every visible row
		// rebind, so getChildView applies the new mode.
		case R.id.actionbar_state_tv:

			if (!edit) {
				stateText.setText("完成");
				edit = true;
			} else {
				stateText.setText("编辑");
				edit = false;
			}
			adapter.notifyDataSetChanged();

			break;

		default:
			break;
		}

	}

	/**
	 * The order matters: layout first, then view lookup, then the adapter that needs cartListView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		initViews();
		initAdapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads all cart groups from ShopDao on a worker thread. A null result posts
	 * PRODUCT_INFO_EMPTY and any list posts CART_GET_INFO_SUCCESS.
	 */
	private class LoadCartRunnable implements Runnable {

		public LoadCartRunnable() {

		}

		@Override
		public void run() {
			loadedGroups = new ShopDao(ShoppingCartFreeOrderActivity_old.this)
					.getCartGroups();
			if (loadedGroups == null) {
				ViewUtils.sendMessage(handler24, PRODUCT_INFO_EMPTY);
			} else {
				ViewUtils.sendMessage(handler24, CART_GET_INFO_SUCCESS);
			}
		}
	}

	/**
	 * Same lookup as CheckOrderPromoteRunnable, but it reports with the PROMOTE_CHECK codes so the
	 * handler can tell the two requests apart.
	 */
	class CheckPromoteRunnable implements Runnable {
		public CheckPromoteRunnable() {

		}

		@Override
		public void run() {
			String stockJson = buildStockJson();
			checkedPromoteStocks = localDataManager.getPromoteStocks(stockJson);
			if (checkedPromoteStocks == null) {
				ViewUtils.sendMessage(handler24, PROMOTE_CHECK_EMPTY);
			} else {
				ViewUtils.sendMessage(handler24, PROMOTE_CHECK_SUCCESS);
			}
		}
	}

	/**
	 * Reloads the cart each time the screen comes to the front, so changes made on other screens
	 * appear. A non-null cartListView means initViews has already run.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (cartListView != null) {
			TaskExecutor.execute(new LoadCartRunnable());
		}
	}

	/**
	 * Adapter over the activity's cartGroups list. Each checkbox gets a listener that toggles the
	 * model, persists the change and recomputes the totals, so the list never stores checked state
	 * of its own.
	 */
	public class CartAdapter extends BaseExpandableListAdapter implements
			ExpandableListView.OnChildClickListener {
		List<CartGroupType> groups;
		private Context context;

		public CartAdapter(Context context, List<CartGroupType> groups) {
			this.context = context;
			this.groups = groups;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getChildItem(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Reuses the holder from a recycled view, then rebinds every field from the current
		 * PrdCart. Every field is set again on each call because a recycled view still shows the
		 * values of the row it last displayed.
		 */
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder childHolder = null;
			if (convertView == null) {
				childHolder = new ChildViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.cart_child_layout, null, false);
				childHolder.productImage = (ImageView) convertView
						.findViewById(R.id.goods_image);
				childHolder.nameText = (TextView) convertView
						.findViewById(R.id.goods_name_tv);
				childHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				childHolder.specText = (TextView) convertView
						.findViewById(R.id.goods_spec_tv);
				childHolder.discountPriceText = (TextView) convertView
						.findViewById(R.id.dis_price_tv);
				childHolder.countSymbolText = (TextView) convertView
						.findViewById(R.id.shop_count_tv);
				childHolder.subtotalLayout = (RelativeLayout) convertView
						.findViewById(R.id.subtotal_lay);
				childHolder.contentLayout = (RelativeLayout) convertView
						.findViewById(R.id.content_lay);
				childHolder.editLayout = (RelativeLayout) convertView
						.findViewById(R.id.edit_lay);
				childHolder.plusButton = (ImageView) convertView
						.findViewById(R.id.cart_plus_iv);
				childHolder.minusButton = (ImageView) convertView
						.findViewById(R.id.cart_sub_iv);
				childHolder.countText = (TextView) convertView
						.findViewById(R.id.cart_count_tv);
				childHolder.countSymbolText = (TextView) convertView
						.findViewById(R.id.shop_count_tv);
				childHolder.deleteButton = (ImageView) convertView
						.findViewById(R.id.cart_del_iv);
				childHolder.subtotalText = (TextView) convertView
						.findViewById(R.id.subtotal_tv);
				childHolder.stockText = (TextView) convertView
						.findViewById(R.id.stock_tv);
				childHolder.unitText = (TextView) convertView
						.findViewById(R.id.sale_unit_tv);
				childHolder.originalPriceText = (TextView) convertView
						.findViewById(R.id.ori_price_tv);
				childHolder.discountLayout=(RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildViewHolder) convertView.getTag();
			}
			final PrdCart cartItem = groups.get(groupPosition).getChildItem(
					childPosition);
			childHolder.nameText.setText(cartItem.getPrd_name());
			childHolder.countText.setText(cartItem.getPrd_puramt());
			childHolder.countSymbolText.setText("×"
					+ cartItem.getPrd_puramt());
			childHolder.discountPriceText
					.setText("￥" + (cartItem.getPrd_dis_price()));
			childHolder.originalPriceText.setText(cartItem.getPrd_price()+"");
			childHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
			childHolder.unitText
					.setText(" / " + cartItem.getPkgUnit());
			childHolder.stockText.setText("库存: "
					+ cartItem.getPrd_stock() + cartItem.getPkgUnit());
			// The original-price block is shown only when the discount price and the original
			// price are not equal by equals().
			if(cartItem.getPrd_dis_price().equals(cartItem.getPrd_price())){
				childHolder.discountLayout.setVisibility(View.GONE);
			}else{
				childHolder.discountLayout.setVisibility(View.VISIBLE);
			}
			// A null or empty image path shows the placeholder drawable; otherwise the full URL is
			// built from the server base and the item's path.
			if (cartItem.getPrd_url() != null
					&& !"".equals(cartItem.getPrd_url())) {
				imageLoader.displayImage(FormatUtils.buildImageUrl(stringBuilder,
						imageServerUrl+"", cartItem.getPrd_url()),
						null, childHolder.productImage);
			} else {
				childHolder.productImage
						.setImageResource(R.drawable.product_detail_defult);
			}

			// The checkbox is set from the model on every bind, so a recycled row never keeps
			// another item's check mark.
			if (cartItem.getIsChecked() == 1) {
				childHolder.checkBox.setChecked(true);
			} else {
				childHolder.checkBox.setChecked(false);
			}
			if (edit) {
				childHolder.contentLayout.setVisibility(View.GONE);
				childHolder.editLayout.setVisibility(View.VISIBLE);
			} else {
				childHolder.contentLayout.setVisibility(View.VISIBLE);
				childHolder.editLayout.setVisibility(View.GONE);
			}

			// Only the group's last row computes the subtotal text, summing the group's checked
			// items.
			if (getChildrenCount(groupPosition) - 1 == childPosition) {
				childHolder.subtotalLayout.setVisibility(View.GONE);
				updateSubtotal(groupPosition, childHolder.subtotalText);
			} else {
				childHolder.subtotalLayout.setVisibility(View.GONE);
			}

			childHolder.specText.setText(cartItem.getPrd_spec());

			// New listeners are created on every bind so they hold the item and positions of the
			// row being drawn now, not those of the view's earlier use.
			childHolder.minusButton.setOnClickListener(new DecreaseQuantityListener(
					this, childHolder, cartItem));
			childHolder.plusButton.setOnClickListener(new IncreaseQuantityListener(
					this, childHolder, cartItem));
			childHolder.deleteButton
					.setOnClickListener(new RemoveCartItemListener(this,
							childHolder, cartItem, groupPosition));
			childHolder.checkBox.setOnClickListener(new ChildCheckListener(
					groupPosition, childPosition));
			return convertView;
		}

		/**
		 * Toggles the group, then copies the group's new state to every child and persists each
		 * one. Example: an unchecked group with three items becomes checked, and all three items
		 * are stored as checked.
		 */
		class GroupCheckListener implements View.OnClickListener {
			private int groupPosition;

			GroupCheckListener(int groupPosition) {
				this.groupPosition = groupPosition;
			}

			@Override
			public void onClick(View v) {
				((CartGroupType) groups.get(groupPosition)).toggle();
				int children = (((CartGroupType) groups.get(groupPosition))
						.getChildrenCount());
				int isChecked = (((CartGroupType) groups.get(groupPosition))
						.getIsChecked());
				for (int i = 0; i < children; i++) {
					if (1 == isChecked) {
						PrdCart cartItem = (((CartGroupType) groups
								.get(groupPosition)).getChildItem(i));
						cartItem.setIsChecked(1);
						new ShopDao(ShoppingCartFreeOrderActivity_old.this)
								.updateCartChecked(cartItem.getPrd_no(),
										cartItem.getIsChecked());
					} else {
						PrdCart cartItem = (((CartGroupType) groups
								.get(groupPosition)).getChildItem(i));
						cartItem.setIsChecked(0);
						new ShopDao(ShoppingCartFreeOrderActivity_old.this)
								.updateCartChecked(cartItem.getPrd_no(),
										cartItem.getIsChecked());
					}
				}
				updateTotalPrice();
				CartAdapter.this.notifyDataSetChanged();
			}
		}

		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getChildrenCount();
		}

		public Object getGroup(int groupPosition) {

			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Parameters come child first, then group. After the toggle is saved, the group counts as
		 * checked only if every child is 1. Example: three items with two checked; checking the
		 * third sets the group to 1, and unchecking any item sets it back to 0.
		 */
		public void toggleChildCheck(int child, int group) {
			PrdCart cartItem = groups.get(group).getChildItem(child);

			cartItem.toggle();
			new ShopDao(ShoppingCartFreeOrderActivity_old.this)
					.updateCartChecked(cartItem.getPrd_no(),
							cartItem.getIsChecked());
			int totalChecked = 0;
			int isChildrenChecked = 1;
			totalChecked = groups.get(group).getChildrenCount();
			for (int i = 0; i < totalChecked; ++i) {
				if (groups.get(group).getChildItem(i).getIsChecked() != 1) {
					isChildrenChecked = 0;
				}
			}
			if (isChildrenChecked == 1) {
				((CartGroupType) groups.get(group)).setIsChecked(1);
			} else {
				((CartGroupType) groups.get(group)).setIsChecked(0);
			}

			updateTotalPrice();
			this.notifyDataSetChanged();
		}

		/**
		 * The label comes from the order type first: "1" shows the free-order string. Otherwise
		 * week numbers "1" to "6" map to weekday names, and any other value sets no text.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder groupHolder = null;
			CartGroupType group = ((CartGroupType) getGroup(groupPosition));
			if (convertView == null) {
				groupHolder = new GroupViewHolder();
				convertView = layoutInflater.inflate(R.layout.cart_group_layout,
						null, false);
				groupHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				groupHolder.weekIcon = (ImageView) convertView
						.findViewById(R.id.week_iv);
				groupHolder.weekText = (TextView) convertView
						.findViewById(R.id.week_tv);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}

			if ("1".equals(group.getOrder_ype())) {
				groupHolder.weekText.setText(getResources().getString(
						R.string.free_order));
			} else if ("1".equals(group.getPatch_week_no())) {
				groupHolder.weekText.setText("星期一");
			} else if ("2".equals(group.getPatch_week_no())) {
				groupHolder.weekText.setText("星期二");
			} else if ("3".equals(group.getPatch_week_no())) {
				groupHolder.weekText.setText("星期三");
			} else if ("4".equals(group.getPatch_week_no())) {
				groupHolder.weekText.setText("星期四");
			} else if ("5".equals(group.getPatch_week_no())) {
				groupHolder.weekText.setText("星期五");
			} else if ("6".equals(group.getPatch_week_no())) {
				groupHolder.weekText.setText("星期六");
			}
			// The group checkbox is derived from the children rather than from the group's stored
			// flag. It is unchecked if any child is 0, so a group with no children shows as
			// checked.
			List<PrdCart> childs = groups.get(groupPosition).getChildren();
			boolean child_check = true;
			for (int i = 0; i < childs.size(); i++) {
				if (childs.get(i).getIsChecked() == 0) {
					child_check = false;
				}

			}
			if (child_check) {
				groupHolder.checkBox.setChecked(true);
			} else {
				groupHolder.checkBox.setChecked(false);
			}
			groupHolder.checkBox
					.setOnClickListener(new GroupCheckListener(groupPosition));
			return convertView;
		}

		/**
		 * Keeps the positions captured at bind time and passes them to toggleChildCheck in
		 * child-then-group order.
		 */
		class ChildCheckListener implements View.OnClickListener {
			private int groupPosition;
			private int childPosition;

			ChildCheckListener(int groupPosition, int childPosition) {
				this.groupPosition = groupPosition;
				this.childPosition = childPosition;
			}

			@Override
			public void onClick(View v) {
				toggleChildCheck(childPosition, groupPosition);
			}
		}

		public boolean hasStableIds() {
			return true;
		}

		/**
		 * A row tap toggles the same as its checkbox does. Returning true marks the click as
		 * handled.
		 */
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			toggleChildCheck(childPosition, groupPosition);

			return true;
		}
	}
}
