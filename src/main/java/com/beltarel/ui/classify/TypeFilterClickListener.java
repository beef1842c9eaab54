/*
 * Handles a tap on a category tab of the two-day goods screen, using the view id as an index into
 * recomOrder's order groups. After it updates the action bar, the scroll position and navIndex, it
 * keeps only the items of the flat goodsList whose typeId equals that group's typeId. It gives the
 * filtered list, the full list, observers and the SKU limit to recomGoodsFragment, then asks the
 * fragment to redraw.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.entity.shop.RecomOrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表点击事件
 */

class TypeFilterClickListener implements View.OnClickListener {
	final RecomendTwoDaysGoodsMainActivity activity;

	TypeFilterClickListener(final RecomendTwoDaysGoodsMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setupActionBar(v.getId());
		activity.scrollToNav(v.getId());
		activity.scrollView.setIndexOfSelChild(v.getId());
		activity.navIndex = v.getId();
		List<RecomOrderEntity.Order.Goods> goodsList = new ArrayList<RecomOrderEntity.Order.Goods>();
		List<RecomOrderEntity.Order.Goods> selectedGoods = new ArrayList<RecomOrderEntity.Order.Goods>();

		for (int i = 0; i < activity.goodsList.size(); i++) {
			// The match calls equals on each item's typeId, so an item with a null typeId throws
			// NullPointerException. An id outside the range of order groups throws
			// IndexOutOfBoundsException.
			if (activity.goodsList.get(i).getTypeId().equals(activity.recomOrder.getOrder().get(activity.navIndex).getTypeId())) {
				goodsList.add(activity.goodsList.get(i));
			}
		}
		activity.recomGoodsFragment.setData(goodsList, activity.goodsList, activity.observers, activity.recomOrder.getSkuLimit());
		activity.recomGoodsFragment.showViews();
	}
}
