/*
 * Confirms unchecking one row after the warning dialog: clears its checked state, records the
 * change in the shared observer map by goods id, syncs the item and same-id entries in allGoods,
 * then refreshes the list and the activity's price.
 */
package com.beltarel.classify;

import android.content.DialogInterface;

import com.beltarel.entity.DataObserver;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendTwoDaysGoodsMainActivity;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final RecomGoodsFragment2 fragment;
    private final int position;

    DialogConfirmListener(RecomGoodsFragment2 f, int p) {
        this.fragment = f;
        this.position = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row is forced to false first, so currentState is always false here and a new
        // observer records original status true and new status false.
        fragment.checkedStates.put(position, false);
        boolean currentState = (fragment.checkedStates.get(position));
        RecomOrderEntity.Order.Goods goods = fragment.goodsList.get(position);
        DataObserver ob = null;
        if (fragment.dataObservers.get(goods.getId()) == null) {
            ob = new DataObserver();
            ob.setOrgSatus(!currentState);
            ob.setNewStatus((fragment.checkedStates.get(position)));
            fragment.dataObservers.put(goods.getId(), ob);
        } else {
            ob = fragment.dataObservers.get(goods.getId());
            // An existing entry that still shows a status or value change gets the new status; one
            // showing neither is dropped from the map.
            if (ob.isOrgSatus() != ob.isNewStatus() || ob.getNewValue() != ob.getOrgValue()) {
                ob.setNewStatus((fragment.checkedStates.get(position)));
                fragment.dataObservers.put(goods.getId(), ob);
            }else{
                fragment.dataObservers.remove(goods.getId());
            }
        }

        fragment.goodsAdapter.notifyDataSetChanged();
        goods.setChecked(fragment.checkedStates.get(position));

        for (int i = 0; i < fragment.allGoods.size(); i++) {
            if (goods.getId().equals(fragment.allGoods.get(i).getId())) {
                fragment.allGoods.get(i).setChecked((fragment.checkedStates.get(position)));
            }
        }
        ((RecomendTwoDaysGoodsMainActivity)fragment.getActivity()).updatePriceHtml();
    }
}
