/*
 * Handles a tab being checked in the fragment's navGroup. It slides the indicator from its last
 * offset to the tab, switches the pager page, stores the new offset and scrolls the tab strip.
 */
package com.beltarel.recom.delivery;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class NavCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final DeliveryListFragment fragment;
    NavCheckedListener(DeliveryListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int currentID) {
        // The checked id works as a child index because hideScrollToTop gives each button its
        // index as id; an id with no child, such as -1 after clearing, does nothing.
        if (fragment.navGroup.getChildAt(currentID) != null) {
            TranslateAnimation animation = new TranslateAnimation(fragment.indicatorOffset, ((RadioButton) fragment.navGroup.getChildAt(currentID)).getLeft(), 0f, 0f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);

            fragment.indicatorView.startAnimation(animation);
            fragment.viewPager.setCurrentItem(currentID);

            fragment.indicatorOffset = ((RadioButton) fragment.navGroup.getChildAt(currentID)).getLeft();
            // Tabs 0 and 1 scroll the strip to the start; from tab 2 on, the chosen tab is brought
            // to where the third tab sits. With 270-pixel tabs starting at 0, tab 4 scrolls to
            // 1080 - 540 = 540.
            int leftOffset = currentID > 1 ? ((RadioButton) fragment.navGroup.getChildAt(currentID)).getLeft() : 0;
            // Fewer than three tabs: there is no third tab to align against
            RadioButton thirdButton = (RadioButton) fragment.navGroup.getChildAt(2);
            int anchorLeft = thirdButton != null ? thirdButton.getLeft() : 0;
            fragment.scrollView.smoothScrollTo(leftOffset - anchorLeft, 0);
        }
    }
}
