/*
 * Returns the goods the user checked, grouped by their recommended order, to the calling activity
 * as the "addGoods" result extra, then finishes.
 */
package com.beltarel.ui.classify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beltarel.entity.shop.RecomOrderEntity.Order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class RecomendConfirmClickListener implements View.OnClickListener
{
    final RecomendAddGoodsMainActivity activity;

    RecomendConfirmClickListener(RecomendAddGoodsMainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // With orders null, nothing is returned and the activity stays open.
        if(activity.orders != null)
        {
            List list = new ArrayList();
            for(int i = 0; i < activity.orders.size(); i++)
            {
                Order order = new Order();
                List list1 = new ArrayList();
                for(int j = 0; j < activity.orders.get(i).getGoods().size(); j++)
                    if(activity.orders.get(i).getGoods().get(j).isChecked())
                        list1.add(activity.orders.get(i).getGoods().get(j));

                // Orders with no checked goods are dropped, and each kept Order copies only type
                // and typeId. Example: order A with two of three goods checked and order B with
                // none yield a list holding one Order with A's two goods.
                if(list1.size() > 0)
                {
                    order.setType(activity.orders.get(i).getType());
                    order.setTypeId(activity.orders.get(i).getTypeId());
                    order.setGoods(list1);
                    list.add(order);
                }
            }

            Intent intent = new Intent();
            intent.putExtra("addGoods", (Serializable)list);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
