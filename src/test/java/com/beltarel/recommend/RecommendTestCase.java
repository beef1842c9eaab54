/*
 * Shared base for the recommended-order tests, over AppTestCase's login, tab and wait helpers.
 * open stores the main tab host, and the later flow steps need it: confirm, submit, backToTabs.
 * The row helpers bind rows from the adapter at call time. priceCall parses the last script URL
 * loaded into the price WebView, and playPricePage answers that call through the "Android" bridge,
 * so totals set by the page can be driven. The intent helpers peek at or drain Robolectric's
 * started-activity queues, and dialogs are answered through ShadowAlertDialog.
 */
package com.beltarel.recommend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.classify.RecomendOrderConfirmActivity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;
import com.beltarel.ui.classify.WebJsBridge;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the recommended-order tests: open tab 0, read and drive its goods rows, and
 * stand in for the price page, whose JavaScript never runs under Robolectric.
 */
abstract class RecommendTestCase extends AppTestCase {

	/**
	 * Set by open. backToTabs delivers the new intent to it, so open must run first.
	 */
	protected MainTabActivity main;

	/** Logs in and waits for tab 0 to show the order of the day (or the no-order view). */
	protected RecomendOrderMainActivity open(String user, String password) throws Exception {
		main = login(user, password);
		RecomendOrderMainActivity a = tab(main, 0);
		waitLoaded(a);
		return a;
	}

	protected void waitLoaded(Activity a) throws Exception {
		// && binds before ||. Loaded means main_lay is shown, or the loading text is shown and
		// starts with 网络错误.
		waitFor(() -> a.findViewById(R.id.main_lay).getVisibility() == View.VISIBLE
				|| a.findViewById(R.id.public_lodding_tv).getVisibility() == View.VISIBLE
						&& text(a, R.id.public_lodding_tv).startsWith("网络错误"));
	}

	/** Tab i of the screen's category bar. */
	protected static View navTab(Activity a, int i) {
		ViewGroup bar = a.findViewById(R.id.tools_scrlllview);
		// The bar's first child holds the tab views.
		return ((ViewGroup) bar.getChildAt(0)).getChildAt(i);
	}

	protected static int navTabCount(Activity a) {
		ViewGroup bar = a.findViewById(R.id.tools_scrlllview);
		return ((ViewGroup) bar.getChildAt(0)).getChildCount();
	}

	protected void clickTab(Activity a, int i) {
		navTab(a, i).performClick();
		idle();
	}

	protected static double r2(double v) {
		// Rounds to cents through Math.round. For example, 3.14159 becomes 314.159, then 314, then
		// 3.14.
		return Math.round(v * 100) / 100.0;
	}

	protected static ListView list(Activity a) {
		return a.findViewById(R.id.listView);
	}

	/** Row i of the goods list as the adapter binds it now. */
	protected static View row(Activity a, int i) {
		ListView list = list(a);
		return list.getAdapter().getView(i, null, list);
	}

	protected static String rowText(Activity a, int i, int id) {
		return ((TextView) row(a, i).findViewById(id)).getText().toString();
	}

	protected void clickRow(Activity a, int i, int id) {
		row(a, i).findViewById(id).performClick();
		idle();
	}

	protected static boolean checked(Activity a, int i) {
		return ((CheckBox) row(a, i).findViewById(R.id.checkBox)).isChecked();
	}

	/** Unchecks every goods of the category tabs, answering the "确定不选吗" dialog with 确定. */
	protected void uncheckAll(Activity a) {
		// Tabs 0 to 2 are skipped. The tab count is re-read on each pass.
		for (int t = 3; t < navTabCount(a); t++) {
			clickTab(a, t);
			// The adapter count is re-read on each pass, since unchecking may change it.
			for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
				if (checked(a, i)) {
					// Tapping the image toggles the check. If the row is still checked afterwards,
					// the screen is asking in a dialog, and 确定 confirms.
					clickRow(a, i, R.id.goods_image);
					if (checked(a, i)) {
						latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
						idle();
					}
				}
			}
		}
	}

	/** The arguments of the last priceHtml(fee, total, 'count') call the screen made on its price page. */
	protected static String[] priceCall(Activity a) {
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		// Takes the text between the first '(' and the last ')', drops quotes and splits on
		// commas. For example, priceHtml('5','620.5','3') gives {"5", "620.5", "3"}. Spaces are
		// kept.
		return url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')).replace("'", "").split(",");
	}

	protected static double total(Activity a) {
		// The second argument is the total.
		return Double.parseDouble(priceCall(a)[1]);
	}

	/**
	 * Does what the price page (stubs/server FileApi.discountPage) does when priceHtml runs: 2% off
	 * from 500, reported with the shop's least order amount through the "Android" bridge.
	 */
	protected static double playPricePage(Activity a, double leastAmount) {
		double total = total(a);
		// For example, a total of 620 pays 607.6, while 499.99 stays 499.99 with no discount.
		double pay = total >= 500 ? Math.round(total * 0.98 * 100) / 100.0 : Math.round(total * 100) / 100.0;
		WebJsBridge bridge = (WebJsBridge) shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("Android");
		// The flag is true exactly when the 2% discount was applied.
		bridge.feedbackWeb(pay, total >= 500, leastAmount, "APP");
		return pay;
	}

	/** Confirms the order on the main screen and returns the confirm screen once its coupons are in. */
	protected RecomendOrderConfirmActivity confirm(RecomendOrderMainActivity a) throws Exception {
		click(a, R.id.order_confirm_lay);
		// waitStarted only peeks, so next can still take the same intent.
		waitStarted(RecomendOrderConfirmActivity.class);
		RecomendOrderConfirmActivity c = next(RecomendOrderConfirmActivity.class);
		// The coupon line settles either on an 已使用 text or on 没有可用优惠券.
		waitFor(() -> text(c, R.id.use_coupons_value_tv).startsWith("已使用")
				|| text(c, R.id.use_coupons_value_tv).equals("没有可用优惠券"));
		return c;
	}

	/** Presses submit on the confirm screen and answers its dialog with "确认下单". */
	protected void submit(RecomendOrderConfirmActivity c) {
		click(c, R.id.submit_order_lay);
		// The latest alert dialog is the one the submit tap opened.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Waits for the main tabs the app opens after a good submit, hands them that intent (they are
	 * singleTask) and waits for tab 0 to show the placed order.
	 */
	protected void backToTabs(RecomendOrderMainActivity a) throws Exception {
		waitStarted(MainTabActivity.class);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent must carry from=recom.
		assertEquals("recom", intent.getStringExtra("from"));
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		// The history layout appears once tab 0 shows the placed order.
		waitFor(() -> a.findViewById(R.id.order_recommend_history_lay).getVisibility() == View.VISIBLE);
	}

	/** Waits until the screen the app started last is one of this type. */
	protected void waitStarted(Class<?> type) throws Exception {
		waitFor(() -> {
			// Peeking leaves the intent queued for the caller.
			Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return last != null && type.getName().equals(last.getComponent().getClassName());
		});
	}

	/** Waits for the app to start a screen of this type for a result, and returns its request. */
	protected ShadowActivity.IntentForResult startedForResult(Activity a, Class<?> type) throws Exception {
		// A one-element array, because the lambda cannot assign a local variable.
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			// Every queued for-result intent is taken off the queue. Intents of other types are
			// dropped while searching for the match.
			for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
				if (type.getName().equals(r.intent.getComponent().getClassName())) {
					found[0] = r;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	protected static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
