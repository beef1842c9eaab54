/*
 * Responds to the update library's integer callback on the main tab screen.
 */
package com.beltarel.ui;

/**
 * 处理版本更新回调 并根据回调结果 做相应的操作
 */
class MainTabUpdateCallback implements com.umeng.update.a
{
    final MainTabActivity activity;
    MainTabUpdateCallback(MainTabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(int i)
    {
        switch(i)
        {
        // Every value except 5 only releases the activity's resources.
        default:
            activity.releaseResources();
            break;

        // The value 5 finishes every activity held in activityStack.
        case 5: // '\005'
            activity.activityStack.finishAll();
            break;
        }
    }
}
