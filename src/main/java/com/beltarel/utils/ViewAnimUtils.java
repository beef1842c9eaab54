/*
 * Wraps the platform fade animations. The AndHide and AndShow variants also switch visibility: one
 * hides the view after the fade-out starts, the other shows it before the fade-in starts.
 */
package com.beltarel.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Fades with the platform's fade_in / fade_out animations. A view set to GONE while its fade-out
 * runs is still drawn until the fade ends.
 */
public class ViewAnimUtils {

	public static void fadeOutAndHide(View view) {
		fadeOut(view);
		view.setVisibility(View.GONE);
	}

	public static void fadeInAndShow(View view) {
		// The view is made visible first, because an animation started on a GONE view is not
		// drawn.
		view.setVisibility(View.VISIBLE);
		fadeIn(view, view.getContext());
	}

	/**
	 * Only animates; the caller hides the view.
	 */
	public static void fadeOut(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out));
	}

	/**
	 * Only animates; the caller shows the view first.
	 */
	public static void fadeIn(View view, Context context) {
		view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
	}
}
