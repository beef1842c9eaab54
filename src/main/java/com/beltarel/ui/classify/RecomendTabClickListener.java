/*
 * Switches the recommended-goods screen to the tab whose view id was clicked, updating the action
 * bar, the tab scroll position and the selected child, then loads that tab's goods into
 * goodsFragment.
 */
package com.beltarel.ui.classify;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class RecomendTabClickListener implements View.OnClickListener
{
    final RecomendAddGoodsMainActivity activity;

    RecomendTabClickListener(RecomendAddGoodsMainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.setupActionBar(view.getId());
        activity.scrollToTab(view.getId());
        activity.toolsScrollView.setIndexOfSelChild(view.getId());
        // Tab 0 shows the goods of all orders
        if(view.getId() == 0)
        {
            List list = new ArrayList();
            for(int j = 0; j < activity.orders.size(); j++)
                list.addAll(activity.orders.get(j).getGoods());

            activity.goodsFragment.setGoods(list);
            activity.goodsFragment.showViews();
        } else
        {
            // Tab ids above 0 map to the order one place earlier: id 2 shows orders.get(1).
            activity.goodsFragment.setGoods(activity.orders.get(view.getId() - 1).getGoods());
            activity.goodsFragment.showViews();
        }
    }
}
