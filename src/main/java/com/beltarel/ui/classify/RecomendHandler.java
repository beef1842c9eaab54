/*
 * Main-thread handler for RecomendAddGoodsMainActivity: message 65538 calls onSetup and 65539
 * shows the no-data layout; other codes are ignored.
 */
package com.beltarel.ui.classify;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class RecomendHandler extends Handler
{
    final RecomendAddGoodsMainActivity activity;

    RecomendHandler(RecomendAddGoodsMainActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        int i = message.what;
        // obj is cast to List for every message before the code is checked; a null obj passes the
        // cast.
        List list = (List)message.obj;
        switch (i)
        {
        case 65538:
            activity.onSetup();
            break;
        case 65539:
            activity.noDataLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
}
