/*
 * Applies FreeOrderClassifyFragment's load outcomes on the handler's thread by switching the
 * fragment's views. For the keyed codes 65538 and 65539 it acts only when the key equals the
 * fragment's current requestTag, so a late reply cannot overwrite the state set by a newer
 * request. Codes 65536 and 65537 act without that check.
 */
package com.beltarel.classify;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FreeOrderHandler extends Handler {
    /**
     * The fragment whose fields this handler reads and sets directly.
     */
    final FreeOrderClassifyFragment owner;

    FreeOrderHandler(FreeOrderClassifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // 65538 / 65539 carry the request key of the load that finished
        switch (msg.what) {
            case 65536:
                owner.listView3.setVisibility(View.VISIBLE);
                owner.hideLoading();
                owner.dataLoaded = true;
                owner.adapter.notifyDataSetChanged();
                break;
            case 65537:
                owner.listView3.setVisibility(View.GONE);
                owner.showError();
                break;
            case 65538:
                String key = (String) msg.obj;
                // For example, once pageOffset changes and a new load starts, a reply that still
                // carries the old key is ignored.
                if (key.equals(owner.requestTag)) {
                    owner.listView3.setVisibility(View.VISIBLE);
                    owner.contentLayout.setVisibility(View.VISIBLE);
                    // Reads loadedPromotes as it is when the message is handled. An empty list
                    // shows emptyView in place of the list and leaves promotes unchanged.
                    if (owner.loadedPromotes.isEmpty()) {
                        owner.emptyView.setVisibility(View.VISIBLE);
                        owner.listView3.setVisibility(View.GONE);
                        owner.hideLoading();
                        owner.dataLoaded = true;
                    } else {
                        owner.emptyView.setVisibility(View.GONE);
                        owner.listView3.setVisibility(View.VISIBLE);
                        owner.hideLoading();
                        owner.dataLoaded = true;
                        // Copies the result into the adapter's own list, then scrolls to the top
                        // so a new result starts at its first row.
                        owner.promotes.clear();
                        owner.promotes.addAll(owner.loadedPromotes);
                        owner.adapter.notifyDataSetChanged();
                        owner.listView3.setSelection(0);
                    }
                }
                break;
            case 65539:
                String key1 = (String) msg.obj;
                if (key1.equals(owner.requestTag)) {
                    owner.listView3.setVisibility(View.GONE);
                    owner.contentLayout.setVisibility(View.GONE);
                    owner.showError();
                }
                break;
            default:
                break;
        }
    }
}
