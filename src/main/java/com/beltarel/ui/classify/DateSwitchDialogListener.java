/*
 * Acts on the positive button of a date-change confirmation dialog according to the activity's
 * pendingDateDirection, which callers set before showing the dialog. A value of 1 moves
 * selectedDate back one day, 2 moves it forward one day, and any other value switches to the date
 * given at construction and starts a fresh fetch. The one-day branches update the date and weekday
 * labels and reload, then re-enable both arrows, except the left arrow at minDate and the right
 * arrow at maxDate.
 */
package com.beltarel.ui.classify;

import android.content.DialogInterface;

import com.beltarel.utils.DateUtils;

class DateSwitchDialogListener implements DialogInterface.OnClickListener {
	final RecomendOrderMainActivity activity;
	private final String date;

	DateSwitchDialogListener(final RecomendOrderMainActivity activity, String date) {
		this.activity = activity;
		this.date = date;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (activity.pendingDateDirection == 1) {
			activity.selectedDate = DateUtils.previousDay(activity.selectedDate);
			activity.dateTv.setText(DateUtils.formatMonthDay(activity.selectedDate) + "送达");
			activity.weekTv.setText("(" + DateUtils.getWeekDay(activity.selectedDate) + ")");
			activity.reloadAfterDateChange();
			// The check uses String equals, so selectedDate must be formatted exactly like minDate
			// for the left arrow to be disabled.
			if (!activity.selectedDate.equals(activity.minDate)) {
				activity.arrowLeft.setEnabled(true);
				activity.arrowRight.setEnabled(true);
			} else {
				activity.arrowLeft.setEnabled(false);
				activity.arrowRight.setEnabled(true);
			}
		} else if (activity.pendingDateDirection == 2) {
			activity.selectedDate = DateUtils.nextDay(activity.selectedDate);
			activity.dateTv.setText(DateUtils.formatMonthDay(activity.selectedDate) + "送达");
			activity.weekTv.setText("(" + DateUtils.getWeekDay(activity.selectedDate) + ")");
			activity.reloadAfterDateChange();
			if (!activity.selectedDate.equals(activity.maxDate)) {
				activity.arrowLeft.setEnabled(true);
				activity.arrowRight.setEnabled(true);
			} else {
				activity.arrowLeft.setEnabled(true);
				activity.arrowRight.setEnabled(false);
			}
		} else {
			// 收起弹出窗口
			if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
				activity.dismissPopup();
			}
			activity.loadingDialog.show();
			activity.loadingDialog.setMessage("获取商品中...");
			// selectedDate is set before the fetch task is queued, in the same order
			// OrderDateClickListener uses when no dialog is needed.
			activity.selectedDate = date;
			activity.helper.execute(activity.new RecomOrderFetchTask(0L));
		}
	}

}
