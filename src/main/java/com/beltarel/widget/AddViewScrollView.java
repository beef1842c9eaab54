/*
 * A horizontal scroll view that lays children out in one scrollable row. Children added through
 * the two overridden addView calls go into a single inner LinearLayout, which is horizontal and
 * centred vertically. onMeasure records the frame size in fixedWidth and fixedHeight: the given
 * size for EXACTLY specs, the measured size otherwise. onLayout then grows the row's minimum width
 * and height to reach the farthest child edge, pins its own frame to the recorded size and runs
 * the default layout. This relies on measure running before layout, which is the framework's
 * normal order.
 */
package com.beltarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class AddViewScrollView extends HorizontalScrollView
{
    /**
     * The only direct child of the scroll view; every routed child lives inside it.
     */
    private LinearLayout container;

    /**
     * Largest child right edge seen so far. It only grows and is never reset, so the row's minimum
     * width does not shrink when children go away.
     */
    private int contentWidth = 0;

    /**
     * Set to an added child's measured height in addView and then raised in onLayout to the lowest
     * child bottom edge.
     */
    private int contentHeight = 0;

    private int left;
    private int top;

    /**
     * Written by onMeasure and read by the next onLayout to size the frame.
     */
    int fixedWidth = 0;
    int fixedHeight = 0;

    int indexOfSelChild = 0;

    public AddViewScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        // Uses the superclass call because this class's own addView forwards into container, which
        // would place the container inside itself.
        super.addView(container);
    }

    @Override
    public void addView(View child)
    {
        this.contentHeight = child.getMeasuredHeight();

        if (child != null)
        {
            container.addView(child);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        // The params are applied inside the LinearLayout, so they act as that row's child layout
        // params.
        container.addView(child, params);
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int childCount = container.getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            View child = container.getChildAt(i);
            // An edge is the child's current position plus its measured size. For example, a child
            // at x 120 with width 80 gives 200; if contentWidth was 150, both it and the row's
            // minimum width become 200.
            int rightSide = ((int) child.getX() + child.getMeasuredWidth());
            int belowSide = ((int) child.getY() + child.getMeasuredHeight());

            if (rightSide > contentWidth)
            {
                contentWidth = rightSide;

                container.setMinimumWidth(rightSide);
            }

            if (belowSide > contentHeight)
            {
                contentHeight = belowSide;

                container.setMinimumHeight(belowSide);
            }
        }

        // Pins the frame to left/top plus the size from the last measure, before the
        // default layout places the row.
        left = l;
        top = t;
        setLeft(left);
        setRight(left + fixedWidth);
        setTop(top);
        setBottom(top + fixedHeight);

        // Lays out the row inside the pinned frame and handles the scroll position.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Must run first so getMeasuredWidth and getMeasuredHeight hold this pass's result for the
        // non-EXACTLY branches below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY specs keep the given size. AT_MOST and UNSPECIFIED use the measured size.
        if (widthSpecMode == MeasureSpec.EXACTLY)
        {
            fixedWidth = widthSize;
        }
        else
        {
            fixedWidth = getMeasuredWidth();
        }

        if (heightSpecMode == MeasureSpec.EXACTLY)
        {
            fixedHeight = heightSize;
        }
        else
        {
            fixedHeight = getMeasuredHeight();
        }
    }

    public void setIndexOfSelChild(int index)
    {
        indexOfSelChild = index;
    }
}
