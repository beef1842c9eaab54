/*
 * TextWatcher that shows the given clear icon while the watched field has text and removes it from
 * the layout when the field is empty.
 */
package com.beltarel.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/**输入框有内容时显示清除图标*/
class ClearVisibilityWatcher implements TextWatcher
{
	private final ImageView clearIcon;

	ClearVisibilityWatcher(ImageView clearIcon)
	{
		super();
		this.clearIcon = clearIcon;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Only the final text matters, so this is the only callback that acts. GONE rather than
		// INVISIBLE frees the icon's space.
		if (s.length() != 0) {
			clearIcon.setVisibility(View.VISIBLE);
		} else {
			clearIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
