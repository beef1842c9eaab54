/*
 * Shows order history as an expandable list in which each group is an order and its children are
 * that order's items. The fetch starts once from onCreate rather than on each resume:
 * FetchHistoryTask runs on TaskExecutor, stores the result of getOrdered in fetchedHistories, and
 * posts 258 to the handler on null or 257 otherwise. The adapter reads only histories, which
 * starts empty. Group rows show the order number, date, status, total and an arrow. Child rows
 * build a sub-order number from the order id and the item's weekday, and clicks pass the group and
 * child positions to OrderHistoryItemClickListener.
 */
package com.beltarel.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.AppManager;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.shop.OrderHistory;
import com.beltarel.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryActivity extends BaseActivity {
	ExpandableListView expandableListView;
	/**
	 * Read by every adapter method; it starts empty, so there are no groups until it is filled and
	 * the adapter is notified.
	 */
	List<OrderHistory> histories;// 数据源
	/**
	 * Written on the worker thread by FetchHistoryTask and left null when the fetch returns null.
	 */
	List<OrderHistory> fetchedHistories;// 获取的数据源
	OrderHistoryAdapter adapter;// 适配器
	private Handler handler = new OrderHistoryHandler(this);

	/** 初始化数据获取线程 */
	class FetchHistoryTask implements Runnable {
		@Override
		public void run() {
			// Same arguments as the free-order screen, but the reply comes from getOrdered.
			fetchedHistories = localDataManager.getOrdered("getHead", "1",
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
		// Called only from onCreate, so coming back to this screen does not fetch again.
		TaskExecutor.execute(new FetchHistoryTask());
	}

	protected void initViews() {
		initActionBar(6);
		initActionBar(9);

		titleText.setText(getResources().getString(R.string.order_history));

		initLoadingViews();

		expandableListView = (ExpandableListView) findView(R.id.listview);
		expandableListView.setVisibility(View.GONE);
		// Removes the built-in expand indicator; getGroupView draws its own arrow_image for the
		// state.
		expandableListView.setGroupIndicator(null);
		
		histories = new ArrayList<OrderHistory>();
		adapter = new OrderHistoryAdapter();
		expandableListView.setAdapter(adapter);
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_exit_tv:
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
		initViews();
		// The fetch starts after initViews, so histories and the adapter exist before any result
		// comes back.
		onSetup();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class OrderHistoryAdapter extends BaseExpandableListAdapter {
		final OrderHistoryActivity activity = OrderHistoryActivity.this;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Child data is the group's items list, indexed within the count that getChildrenCount
			// reports.
			return histories.get(groupPosition).getItems().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new ChildViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.item_child_order_layout, null, false);
				viewHolder.noText = (TextView) convertView
						.findViewById(R.id.no_tv);
				viewHolder.stateText = (TextView) convertView
						.findViewById(R.id.child_state_tv);
				viewHolder.priceText = (TextView) convertView
						.findViewById(R.id.price_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChildViewHolder) convertView.getTag();
			}
			
			OrderHistory.Item item = histories.get(groupPosition).getItems().get(childPosition);

			// Parent order id, a dash and the item's weekday; for example id 1001 with weekday 3
			// shows 子订单号: 1001-3.
			viewHolder.noText.setText("子订单号: " + histories.get(groupPosition).getPlIdRaw() + "-" + item.getWeekday());
			viewHolder.stateText.setText("状态" + ": " + item.getPlStatusTxt());
			viewHolder.priceText.setText("￥ " + item.getSubtotal());
			
			// A new listener is set on every bind with the current positions, so a recycled row
			// clicks through to the item it shows now.
			convertView.setOnClickListener(new OrderHistoryItemClickListener(OrderHistoryAdapter.this, groupPosition, childPosition));
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group with an empty items list expands to no children.
			return histories.get(groupPosition).getItems().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return histories.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return histories.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new GroupViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.item_group_order_layout, null, false);
				viewHolder.noText = (TextView) convertView
						.findViewById(R.id.no_tv);
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.time_tv);
				viewHolder.stateText = (TextView) convertView
						.findViewById(R.id.state_tv);
				viewHolder.priceText = (TextView) convertView
						.findViewById(R.id.price_tv);
				viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}

			// narrow when expanded, narrow_select when collapsed; it is set on every bind because
			// the view may be recycled from a group in the other state.
			if (isExpanded) {
				viewHolder.arrowImage.setImageResource(R.drawable.narrow);
			} else {
				viewHolder.arrowImage.setImageResource(R.drawable.narrow_select);
			}
			
			viewHolder.noText.setText("订单编号: " + histories.get(groupPosition).getPlIdRaw());
			viewHolder.timeText.setText("下单时间: " + histories.get(groupPosition).getPlOrderDay());
			viewHolder.stateText.setText("订单状态: " + histories.get(groupPosition).getPlStatusTxt());
			viewHolder.priceText.setText("￥ " + histories.get(groupPosition).getTotalPrice());

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which shift whenever histories changes, so they are reported as
			// not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Caches each group row's views so findViewById runs only on first inflation.
	 */
	private static class GroupViewHolder {
		TextView noText;
		TextView timeText;
		TextView stateText;
		TextView priceText;
		ImageView arrowImage;
	}

	/**
	 * Caches each child row's views in the same way for recycled child rows.
	 */
	private static class ChildViewHolder {
		TextView noText;
		TextView stateText;
		TextView priceText;
	}
}
