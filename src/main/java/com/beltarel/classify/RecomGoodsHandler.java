/*
 * Applies load outcomes to RecomGoodsFragment on the handler's thread. Codes 65538 and 65539 act
 * only when their key equals the fragment's requestTag, so replies to an older request are
 * dropped; 65536 and 65537 act unconditionally. A success marks the fragment loaded and redraws
 * goodsList, and a failure hides the list and shows the error view.
 */
package com.beltarel.classify;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RecomGoodsHandler extends Handler {
    /**
     * The fragment whose views and loaded flag this handler sets directly.
     */
    final RecomGoodsFragment owner;

    RecomGoodsHandler(RecomGoodsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // 65538 / 65539 carry the request key of the load that finished
        switch (msg.what) {
            case 65536:
                owner.listView4.setVisibility(View.VISIBLE);
                owner.hideLoading();
                owner.loaded = true;
                owner.adapter.notifyDataSetChanged();
                break;
            case 65537:
                owner.listView4.setVisibility(View.GONE);
                owner.showError();
                break;
            case 65538:
                String key = (String) msg.obj;
                if (key.equals(owner.requestTag)) {
                    owner.listView4.setVisibility(View.VISIBLE);
                    owner.hideLoading();
                    owner.loaded = true;
                    owner.adapter.notifyDataSetChanged();
                }
                break;
            case 65539:
                String key1 = (String) msg.obj;
                if (key1.equals(owner.requestTag)) {
                    owner.listView4.setVisibility(View.GONE);
                    owner.showError();
                }
                break;
            default:
                break;
        }
    }
}
