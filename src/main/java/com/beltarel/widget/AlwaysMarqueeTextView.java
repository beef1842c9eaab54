/*
 * A TextView that always reports itself focused, so a marquee ellipsize setting keeps scrolling
 * without real input focus.
 */
package com.beltarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终处于焦点状态的textview
 * 
 */
public class AlwaysMarqueeTextView extends TextView
{

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context)
    {
        super(context);
    }

    @Override
    public boolean isFocused()
    {
        return true;
    }

}
