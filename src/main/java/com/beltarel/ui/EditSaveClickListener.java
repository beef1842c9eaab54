/*
 * Takes the trimmed text from the edit screen's box and queues a save task for that screen's
 * current field on the activity's background helper.
 */
package com.beltarel.ui;

import android.view.View;

class EditSaveClickListener implements View.OnClickListener
{

final SettingUserInfoEditActivity activity;

	EditSaveClickListener(SettingUserInfoEditActivity editActivity)
	{
		super();
activity = editActivity;
		
	}

	@Override
	public void onClick(View v)
	{
		String infoValue = activity.infoEditText.getText().toString().trim();
		activity.helper.execute(activity.new SaveInfoTask(activity.infoType, infoValue));
	}
}
