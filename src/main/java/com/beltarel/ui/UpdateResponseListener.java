/*
 * Response callback from the update library for the main tab screen; it receives a status code and
 * an UpdateResponse and takes no action on them.
 */
package com.beltarel.ui;

import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements com.umeng.update.k
{

    final MainTabActivity activity;

    UpdateResponseListener(MainTabActivity activity)
    {
        super();
        this.activity = activity;
    }

	@Override
	public void a(int i, UpdateResponse updateresponse)
    {
    }
}
