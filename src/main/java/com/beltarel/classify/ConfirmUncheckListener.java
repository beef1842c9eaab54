/*
 * Handles the confirm button of the dialog built by RecomendGoodsFragment.showUncheckDialog. It
 * unchecks the row at the stored position and records the change in the fragment's observerMap
 * under the goods id. It then copies the checked flag onto same-id entries of checkedGoods and
 * refreshes the order activity's price display.
 */
package com.beltarel.classify;

import android.content.DialogInterface;

import com.beltarel.entity.DataObserver;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;

/**
 * Listener for confirmation dialog "确定" button — confirms uncheck action.
 */
class ConfirmUncheckListener implements DialogInterface.OnClickListener {
    private final int position;
    final RecomendGoodsFragment fragment;

    ConfirmUncheckListener(RecomendGoodsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unchecks first, so isChecked below is always false. A new observer records the checked
        // state the goods had before the dialog as the original status and false as the new one.
        fragment.checkedMap.put(position, false);
        boolean isChecked = fragment.checkedMap.get(position);
        RecomOrderEntity.Order.Goods goods = fragment.goodsList.get(position);

        if (fragment.observerMap.get(goods.getId()) == null) {
            DataObserver observer = new DataObserver();
            observer.setOrgSatus(!isChecked);
            observer.setNewStatus(fragment.checkedMap.get(position));
            fragment.observerMap.put(goods.getId(), observer);
        } else {
            DataObserver observer = fragment.observerMap.get(goods.getId());
            // The test reads the record as it was before this click. If its status or value
            // already differ from the originals, the new status is set to false and the record
            // stays. If neither differs, the record is dropped.
            if (observer.isOrgSatus() != observer.isNewStatus() || observer.getNewValue() != observer.getOrgValue()) {
                observer.setNewStatus(fragment.checkedMap.get(position));
                fragment.observerMap.put(goods.getId(), observer);
            } else {
                fragment.observerMap.remove(goods.getId());
            }
        }

        fragment.adapter.notifyDataSetChanged();
        goods.setChecked(fragment.checkedMap.get(position));
        // checkedGoods is a separate list handed in through setData, so the same goods is found
        // there by id rather than by position.
        for (int i = 0; i < fragment.checkedGoods.size(); i++) {
            if (goods.getId().equals(fragment.checkedGoods.get(i).getId()))
                fragment.checkedGoods.get(i).setChecked(fragment.checkedMap.get(position));
        }
        ((RecomendOrderMainActivity) fragment.getActivity()).updatePriceDisplay();
    }
}
