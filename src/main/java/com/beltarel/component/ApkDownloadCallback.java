/*
 * Updates the service's download notification from the three overrides: formatted sizes and a
 * percentage while data arrives, a completion state followed by install, and a restart message on
 * error. It writes straight into the service's package-private notification fields, so
 * startDownload must have created them before these run.
 */
package com.beltarel.component;

import com.beltarel.R;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.ViewUtils;

import java.io.File;

import net.tsz.afinal.http.a_2;

class ApkDownloadCallback extends a_2<File> {
    final DownAndDeamonService service;

    ApkDownloadCallback(DownAndDeamonService service) {
        this.service = service;
    }

    @Override
    public void a(long count, long current) {
        LogUtils.logDebugTag("NewApkDownLoadService", "count=  " + count);
        //相应的进度条
        service.notificationViews.setTextViewText(R.id.down_notification_tv, FormatUtils.formatSize(current) + "/" + FormatUtils.formatSize(count));
        // The percentage is 100 * current / count in long arithmetic, truncated before the int
        // cast: current 512 of count 2048 gives 25, and 1023 of 2048 gives 49. count must be
        // nonzero here.
        service.notificationViews.setProgressBar(R.id.down_notification_pg, 100, (int) (100 * current / count), false);
        service.notification.contentView = service.notificationViews;
        service.notificationManager.notify(service.notificationId, service.notification);
        super.a(count, current);
    }

    @Override
    public void a(File t) {
        service.notificationViews.setTextViewText(R.id.down_notification_tv, "全部下载完成");
        service.notificationViews.setProgressBar(R.id.down_notification_pg, 100, 100, false);
        service.notification.contentView = service.notificationViews;
        service.notificationManager.notify(service.notificationId, service.notification);
        // Clearing updateRequested afterwards lets the next version check show the dialog again
        // instead of downloading directly.
        service.installApk();
        service.updateRequested = false;
        service.notificationManager.cancel(service.notificationId);
        super.a(t);
    }

    @Override
    public void a(Throwable t, int errorNo, String strMsg) {
        t.printStackTrace();
        // Sends 20480 to the service handler, whose StartDownloadHandler calls startDownload
        // again; that step picks a timestamp-prefixed file name if the earlier file exists.
        ViewUtils.sendMessage(service.handler, 20480);
        super.a(t, errorNo, strMsg);
    }
}
