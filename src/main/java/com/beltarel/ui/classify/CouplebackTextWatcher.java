/*
 * Watches the feedback text field of CouplebackActivity. After each edit it shows how many
 * characters remain under maxLength and trims the character just typed when the text runs past the
 * limit. It enables the submit button only when the text contains a non-whitespace character.
 */
package com.beltarel.ui.classify;

import android.text.Editable;
import android.text.TextWatcher;

class CouplebackTextWatcher implements TextWatcher {
	
	private CharSequence temp;
	private int selectionStart;
	private int selectionEnd;
	final CouplebackActivity activity;
	
	CouplebackTextWatcher(final CouplebackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// temp holds the CharSequence passed in before the edit; its length is compared with
		// maxLength after the edit.
		temp = s;

	}

	@Override
	public void afterTextChanged(Editable s) {

		// The remaining count can go negative; e.g. maxLength 200 with 203 characters shows -3.
		int isFeedbackBack = activity.maxLength - s.length();
		activity.feedbackNumTv.setText(isFeedbackBack + "");
		selectionStart = activity.contentEdit.getSelectionStart();
		selectionEnd = activity.contentEdit.getSelectionEnd();
		if (temp.length() > activity.maxLength) {
			// Deletes from one before the selection start to the selection end, removing the last
			// typed character; setting the text again triggers this watcher once more.
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionEnd;
			activity.contentEdit.setText(s);
			activity.contentEdit.setSelection(tempSelection);

		}

		if("".equals(activity.contentEdit.getText().toString())){
			activity.submitText.setEnabled(false);
			activity.submitText.setTextColor(-5525068);
		}else{
			String findBlankStr = activity.contentEdit.getText().toString();
			if (findBlankStr.length() != 0) {
				// The loop stops at the first non-whitespace character and enables submit; if
				// every character is whitespace the button stays disabled.
				for (int i = 0; i < findBlankStr.length(); i++) {
					if (!Character.isWhitespace(s.charAt(i))) {
						activity.submitText.setEnabled(true);
						activity.submitText.setTextColor(-16777216);
						break;
					} else {
						activity.submitText.setEnabled(false);
						activity.submitText.setTextColor(-5525068);
					}
				}
			}
		}
	}
}
