/*
 * Reacts to tab button changes in PriceListFragment by sliding the indicator to the checked
 * button, switching the pager and scrolling the tab strip; checkedId serves as both child index
 * and page position.
 */
package com.beltarel.recom.delivery;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 切换监听
 *
 */
class TabSwitchListener implements RadioGroup.OnCheckedChangeListener {
    final PriceListFragment owner;
    TabSwitchListener(PriceListFragment owner) { this.owner = owner; }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(owner.navRadioGroup.getChildAt(checkedId)!=null){
			TranslateAnimation animation = new TranslateAnimation(owner.indicatorOffset,
					((RadioButton) owner.navRadioGroup.getChildAt(checkedId)).getLeft(), 0f, 0f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			owner.navIndicator.startAnimation(animation);
			owner.viewPager.setCurrentItem(checkedId);
			owner.indicatorOffset =((RadioButton)owner.navRadioGroup.getChildAt(checkedId)).getLeft();
			// 少于三个tab时没有第三个按钮
			RadioButton thirdTab = (RadioButton) owner.navRadioGroup.getChildAt(2);
			// For tabs past the second, the strip scrolls so the checked tab lands where the third
			// tab starts; with 270 px tabs, tab 4 at 1080 minus 540 scrolls to 540.
			owner.navScrollView.smoothScrollTo((checkedId > 1?((RadioButton)owner.navRadioGroup.getChildAt(checkedId)).getLeft() : 0)
					- (thirdTab != null ? thirdTab.getLeft() : 0), 0);
		}
	}
    
}
