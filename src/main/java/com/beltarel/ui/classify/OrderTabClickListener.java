/*
 * Handles a tap on a category tab, using the tapped view's id as the index of an order group. It
 * highlights the tab, scrolls to it and saves the index in currentOrderIndex, and it shows the
 * extra title image only for index 1. It then gives that group's goods, together with allGoods,
 * dataObservers and the SKU limit, to goodsFragment and asks the fragment to redraw.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类导航点击事件
 */

class OrderTabClickListener implements View.OnClickListener {
	final RecomendOrderMainActivity activity;

	OrderTabClickListener(final RecomendOrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tabSelectHelper(v.getId());
		activity.scrollToNavTab(v.getId());
		activity.scrollView.setIndexOfSelChild(v.getId());
		activity.currentOrderIndex = v.getId();
		LogUtils.logDebugUtil("v.getId() = " + v.getId());
		List<RecomOrderEntity.Order.Goods> goodsList = new ArrayList<RecomOrderEntity.Order.Goods>();
		List<RecomOrderEntity.Order.Goods> selectedGoods = new ArrayList<RecomOrderEntity.Order.Goods>();
		if (v.getId() == 1) {
			activity.sweetmeatsTitleImg.setVisibility(View.VISIBLE);
		} else {
			activity.sweetmeatsTitleImg.setVisibility(View.GONE);
		}
		// The view id must be a valid index into getOrder(), or an IndexOutOfBoundsException is
		// thrown. The goods are copied into a new list, so the fragment does not hold the entity's
		// own list.
		goodsList.addAll(activity.recomOrder.getOrder().get(activity.currentOrderIndex).getGoods());
		activity.goodsFragment.setData(goodsList, activity.allGoods, activity.dataObservers, activity.recomOrder.getSkuLimit());
		activity.goodsFragment.showViews();
	}

}
