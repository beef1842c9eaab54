/*
 * Keeps the activity's payType in step with the radio group: rdb_pay_online sets 0 and rdb_cod
 * sets 1.
 */
package com.beltarel.ui;

import android.widget.RadioGroup;

import com.beltarel.R;

class PayTypeRadioListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    final PayTypeSelectActivity activity;

    PayTypeRadioListener(PayTypeSelectActivity activity)
    {
        super();
        this.activity = activity;
    }
/**
 * 判断点击的是哪个单选框，然后操作不同的方式
 */
    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        // The code reads the group's checked id instead of the i argument. Any other id leaves
        // payType unchanged.
        switch(radiogroup.getCheckedRadioButtonId())
        {
        case R.id.rdb_pay_online: 
            activity.payType = 0;
            break;

        case R.id.rdb_cod: 
            activity.payType = 1;
            break;
        }
    }
}
