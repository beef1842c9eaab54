/*
 * Shows the free-order history list and refreshes it from a background fetch each time the screen
 * resumes. onCreate builds the views and attaches an empty adapter with the list hidden. onResume
 * then switches to the progress state and hands FetchHistoryTask to TaskExecutor; the task stores
 * the reply in fetchedHistories and posts code 258 to the handler on null or 257 otherwise. The
 * adapter renders only histories, a separate list that starts empty, so rows appear only once
 * histories holds data and the adapter is notified.
 */
package com.beltarel.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.AppManager;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.shop.FreeOrderHistory;
import com.beltarel.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeOrderHistoryActivity extends BaseActivity {
	ListView listView;
	/**
	 * Read by every adapter call; it is created empty in initViews, so getCount returns 0 until it
	 * is filled.
	 */
	List<FreeOrderHistory> histories;// 数据源
	/**
	 * Written on the worker thread by FetchHistoryTask and left null when the fetch returns null.
	 */
	List<FreeOrderHistory> fetchedHistories;// 获取的数据源
	HistoryAdapter adapter;// 适配器
	/**
	 * Looked up from the activity layout in initViews; each row has its own pay_state views in its
	 * holder.
	 */
	private RelativeLayout payStateLayout;
	private TextView payStateText;
	/**
	 * Created with the field, so it exists before onResume first starts the task that posts to it.
	 */
	private Handler handler = new FreeOrderHistoryHandler(this);

	/** 初始化加载界面 */
	private void hideStateViews() {
		// Leaves only the progress image visible, hiding the loading image, the loading text and
		// the list; onResume calls it before every fetch.
		loadingImage.setVisibility(View.GONE);
		progressImage.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
	}

	/** 初始化数据获取线程 */
	class FetchHistoryTask implements Runnable {
		@Override
		public void run() {
			// Runs off the UI thread with the arguments getHead, 1 and 300, and keeps the reply
			// for the handler to pick up.
			fetchedHistories = localDataManager.getHistoryOrders("getHead", "1",
					"300");

			// A null reply is posted as 258; any other reply, an empty list included, is posted as
			// 257.
			if (null == fetchedHistories) {
				ViewUtils.sendMessage(handler, 258);
			} else {
				ViewUtils.sendMessage(handler, 257);
			}
		}
	}

	@Override
	protected void onSetup() {
		// Called from onResume, so every return to this screen starts another fetch; nothing here
		// waits for or cancels an earlier one.
		TaskExecutor.execute(new FetchHistoryTask());
	}

	protected void initViews() {
		initActionBar(1);

		titleText.setText(getResources().getString(R.string.order_history));

		initLoadingViews();
		payStateLayout = (RelativeLayout) findView(R.id.pay_state_lay);
		payStateText = (TextView) findView(R.id.pay_state_tv);

		listView = (ListView) findView(R.id.listview);
		listView.setVisibility(View.GONE);
		
		// getCount reads this field on each call, so the list changes on screen only after it
		// holds data and the adapter is notified.
		histories = new ArrayList<FreeOrderHistory>();
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_exit_tv:
			// Exit finishes every activity tracked by AppManager, then logs out and plays the
			// slide transition.
			AppManager.getInstance().finishAll();
			activityStack.logout((Context) this);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_left);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = layoutInflater.inflate(R.layout.activity_order_history, null);
		setContentView(rootView);
		activity = this;
		// onCreate only builds the views; the first fetch starts in onResume, which Android runs
		// after onCreate.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets to the progress state before the new fetch, so rows from the last load stay
		// hidden while it runs.
		hideStateViews();
		onSetup();
	}

	class HistoryAdapter extends BaseAdapter {
		final FreeOrderHistoryActivity activity = FreeOrderHistoryActivity.this;
		@Override
		public int getCount() {
			return histories.size();
		}

		@Override
		public Object getItem(int position) {
			return histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HistoryViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new HistoryViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.item_group_order_layout, null, false);
				viewHolder.noText = (TextView) convertView
						.findViewById(R.id.no_tv);
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.time_tv);
				viewHolder.deliveryDateText = (TextView) convertView
						.findViewById(R.id.delivery_date_tv);
				viewHolder.stateText = (TextView) convertView
						.findViewById(R.id.state_tv);
				viewHolder.priceText = (TextView) convertView
						.findViewById(R.id.price_tv);
				viewHolder.disPriceText = (TextView) convertView.findViewById(R.id.dis_price_tv);
				viewHolder.payStateLayout = (RelativeLayout) convertView
						.findViewById(R.id.pay_state_lay);
				viewHolder.payStateText = (TextView) convertView
						.findViewById(R.id.pay_state_tv);
				viewHolder.payActualLayout = (RelativeLayout) convertView
						.findViewById(R.id.pay_actual_lay);
				viewHolder.payActualText = (TextView) convertView
						.findViewById(R.id.pay_actual_tv);
				convertView.setTag(viewHolder);
			} else {
				// Recycled rows reuse the holder stored in the tag; the branches below set both
				// the shown and hidden state, so nothing carries over from the row's previous
				// order.
				viewHolder = (HistoryViewHolder) convertView.getTag();
			}

			final FreeOrderHistory history = histories.get(position);
			viewHolder.noText.setText("订单编号: " + history.getPlIdRaw());
			viewHolder.timeText.setText("下单时间: " + history.getPlOrderDay());
			// Concatenating with an empty string shows a null status text as the word null.
			viewHolder.stateText.setText((history.getPlStatusTxt() + ""));
			viewHolder.deliveryDateText.setText("送货日期: " + history.getPlDeliveryDay());
			// Only status E0021 is drawn in red; any other value, null included, is drawn in
			// black.
			if ("E0021".equals(history.getPlStatus())) {
				viewHolder.stateText.setTextColor(getResources().getColor(R.color.red_edit_ok));
			} else {
				viewHolder.stateText.setTextColor(getResources().getColor(R.color.black_color));
			}
			viewHolder.priceText.setText("￥ " + history.getTotalPrice());
			viewHolder.disPriceText.setText("￥ " + history.getDisAmount());
			// 这两种支付方式不显示付款状态
			if ("SMW0".equals(history.getPayType()) || "SM14".equals(history.getPayType())) {
				
				viewHolder.payStateLayout.setVisibility(View.GONE);
			} else {
				viewHolder.payStateLayout.setVisibility(View.VISIBLE);
				// isPaid equal to "0" shows 未付款; any other value, null included, shows 已付款.
				viewHolder.payStateText.setText("0".equals(history.getIsPaid()) ? "未付款" : "已付款");
			}
			
			// 实付金额
			if (history.getPaidOnlineAmt() == 0) {
				// The paid-online row is hidden only when the amount equals zero; otherwise it
				// shows the amount as text.
				viewHolder.payActualLayout.setVisibility(View.GONE);
			} else {
				viewHolder.payActualLayout.setVisibility(View.VISIBLE);
				viewHolder.payActualText.setText(history.getPaidOnlineAmt() + "");
			}
			
			// A new listener is set on every bind, so a recycled row opens the order it shows now
			// rather than the one it was inflated for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					new FreeOrderDetailClickListener(HistoryAdapter.this, history).onClick(v);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	private static class HistoryViewHolder {
		TextView noText;
		TextView timeText;
		TextView deliveryDateText;
		TextView stateText;
		TextView priceText;
		TextView disPriceText;
		TextView payStateText;
		TextView payActualText;
		RelativeLayout payStateLayout;
		RelativeLayout payActualLayout;
	}
}
