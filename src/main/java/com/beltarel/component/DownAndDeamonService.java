/*
 * Runs the app's update check and behavior upload as a foreground service. A start command whose
 * version_info extra is true runs VersionCheckTask, which fetches version info and posts back to
 * handler to compare it with the installed versionCode, then either shows the update dialog or
 * downloads directly. startDownload picks a target file and builds the notification, and
 * ApkDownloadCallback reports progress, installs the file and clears updateRequested. The
 * listener, handler and callback classes share state only through the package-private fields here,
 * chiefly updateRequested, skipUpdatePrompt, the notification fields and preferences.
 */
package com.beltarel.component;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.beltarel.R;
import com.beltarel.api.ShopHelper;
import com.beltarel.base.BaseAplication;
import com.beltarel.entity.TVersionInfo;
import com.beltarel.entity.WebResult;
import com.beltarel.entity.utils.UserBehavi;
import com.beltarel.net.MultipartUploader;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.TaskExecutor;
import com.beltarel.utils.ViewUtils;

import java.io.File;
import java.util.List;

public class DownAndDeamonService extends Service {
    NotificationManager notificationManager;
    Notification notification;
    RemoteViews notificationViews;
    /**
     * Id of the download notification; the foreground notification uses notificationId + 1, which
     * is 2, so the two never replace each other.
     */
    int notificationId = 1;
    protected DataBase database;
    PrefsHelper preferences;
    private PackageManager packageManager;
    private TaskExecutor taskRunner;
    private ShopHelper apiClient;
    private TVersionInfo versionInfo;

    /**
     * 升级
     */
    boolean updateRequested;
    private LayoutInflater layoutInflater;
    /**
     * Checkbox state of the update dialog, loaded from the show_update preference in onCreate and
     * flipped and saved by UpdateCheckBoxListener.
     */
    boolean skipUpdatePrompt = false;
    private net.tsz.afinal.a_2 finalHttp;
    /**
     * Holds the update directory only briefly inside startDownload, then the absolute path of the
     * target file that installApk opens.
     */
    private String apkPath;
    /**
     * Copied from the version_info extra on each start; it decides whether a cached versionInfo is
     * fetched again and whether the up-to-date toast appears.
     */
    private boolean showDialogOnResult;

    private AlarmManager alarmManager;

    /**
     * The service is constructed on the main thread, so the default Handler constructor binds this
     * handler to the main looper; VersionCheckTask posts its UI work here and ApkDownloadCallback
     * sends 20480 here.
     */
    Handler handler = new StartDownloadHandler(this);

    /**
     * 显示更新的通知框
     */
    private Dialog showUpdateDialog(String downUrl, String versionName, TVersionInfo info) {
        // Not cancelable, so the back key cannot dismiss it and the user must press one of the two
        // buttons, each of which cancels the dialog itself.
        final Dialog dialog = new Dialog(this, R.style.CustomProgressDialog);
        View dialogView = layoutInflater.inflate(R.layout.component_update_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        TextView dialog_message_tv = (TextView) dialogView.findViewById(R.id.update_dialog_title);
        //更新提示内容
        TextView update_dialog_message = (TextView) dialogView.findViewById(R.id.update_dialog_message);
        LinearLayout componet_update_lay = (LinearLayout) dialogView.findViewById(R.id.componet_update_lay);
        //这个是判断是否显示升级的复选框
        final CheckBox update_dialog_cb = (CheckBox) dialogView.findViewById(R.id.update_dialog_cb);
        ViewUtils.setWidthByScreenRatio(getApplicationContext(), 0.8, componet_update_lay);
        update_dialog_cb.setText("不再提示升级");
        update_dialog_cb.setChecked(skipUpdatePrompt);
        Button update_dialog_update_bt = (Button) dialogView.findViewById(R.id.update_dialog_update_bt);
        Button update_dialog_cancel_bt = (Button) dialogView.findViewById(R.id.update_dialog_cancel_bt);
        dialog_message_tv.setText("有新版本 V" + info.getvName());
        update_dialog_message.setText(info.getvRemark());

        update_dialog_cb.setOnClickListener(new UpdateCheckBoxListener(this, update_dialog_cb));
        update_dialog_update_bt.setOnClickListener(new UpdateNowListener(this, dialog));
        update_dialog_cancel_bt.setOnClickListener(new UpdateLaterListener(this, dialog));
        // A Service has no activity window to attach to, so the dialog is raised as a system alert
        // window, which needs the system alert window permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        return dialog;
    }

    private NotificationManager foregroundNotificationManager;
    private Notification foregroundNotification;

    /**
     * 创建通知让当前service提升为前台服务
     */
    private void startForegroundNotice() {
        foregroundNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        foregroundNotification = new Notification();
        // Runs from onCreate, so the service is in the foreground before any start command is
        // handled; the manager kept above is the one onDestroy clears.
        startForeground(notificationId + 1, foregroundNotification);
    }

    /**
     * 开始下载通知的处理方法
     */
    final void startDownload() {
        // Precondition: versionInfo is non-null, because its app name and download URL are read.
        // Callers are UpdateNowListener, StartDownloadHandler, and the version check when an
        // upgrade is already requested.
        apkPath = MultipartUploader.getStoragePath() + "/update";
        File dirApkFile = new File(MultipartUploader.getStoragePath() + "/update");
        if (!dirApkFile.exists()) {
            // mkdir creates only the last level, so the storage path itself must already exist.
            dirApkFile.mkdir();
        }
        File tmpApkFile = new File(apkPath + "/" + versionInfo.getAppName());
        // An existing file with the same name is left alone and the new one gets a millisecond
        // timestamp prefix, so name.apk becomes <millis>_name.apk; the same rule applies when the
        // error path restarts the download.
        if (tmpApkFile.exists()) {
            tmpApkFile = new File(apkPath + "/" + System.currentTimeMillis() + "_" + versionInfo.getAppName());
        }

        apkPath = tmpApkFile.getAbsolutePath();

        notification = new Notification();
        notification.icon = R.drawable.app_notify_icon;
        notification.tickerText = "下载最新门店助手";
        notificationViews = new RemoteViews(getPackageName(), R.layout.component_down_notification);
        notificationViews.setImageViewResource(R.id.down_notification_iv, R.drawable.app_notify_icon);
        notificationViews.setTextViewText(R.id.down_notification_tv, "正在准备下载...");
        notificationViews.setProgressBar(R.id.down_notification_pg, 100, 0, false);
        notification.contentView = notificationViews;

        // The views and notification are built before downloadApk because ApkDownloadCallback
        // writes into these same objects.
        notificationManager.notify(notificationId, notification);

        downloadApk();
    }

    private net.tsz.afinal.http.c downloadHandle;

    /**
     * 下载新版本
     */
    private void downloadApk() {
        // The returned handle is kept so onDestroy can call a(true) on it; each new download
        // replaces the previous handle.
        downloadHandle = finalHttp.a(versionInfo.getDownUrl(), apkPath, true, new ApkDownloadCallback(this));
    }

    /**
     * 安装apk的操作
     */
    final void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Needed because an activity is started from a Service context, which has no task of its
        // own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new PrefsHelper(getApplicationContext(), "setting");
        database = LiteOrm.newInstance(this, "shophelper.db");
        packageManager = getPackageManager();
        taskRunner = new TaskExecutor();
        finalHttp = new net.tsz.afinal.a_2();
        apiClient = ShopHelper.getInstance(this, BaseAplication.getInstance().getUserEntity() == null ? "" : BaseAplication.getInstance().getUserEntity().getUserId());
        updateRequested = false;
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        skipUpdatePrompt = (Boolean) preferences.get("show_update", Boolean.class);
        //把当前service设置为前台服务
        startForegroundNotice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the download notification and, only if downloadApk ever ran, calls a(true) on
        // its handle before leaving the foreground.
        notificationManager.cancel(notificationId);
        if (null != downloadHandle) {
            downloadHandle.a(true);
        }
        foregroundNotificationManager.cancelAll();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default return value asks for a sticky restart, and on such a restart the system
        // passes a null intent; both the check and the upload are then skipped.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        // 按需检查新版本，并上传用户行为信息
        showDialogOnResult = intent.getBooleanExtra("version_info", false);
        if (showDialogOnResult) {
            // While an upgrade is under way, no second check runs and the user only gets a wait
            // toast.
            if (!updateRequested) {
                // A fresh executor is made for every manual check, and the upload below then runs
                // on that same executor.
                taskRunner = new TaskExecutor();
                taskRunner.execute(new VersionCheckTask());
            } else {
                LogUtils.showCustomToast(this, "正在升级,请稍候...", Toast.LENGTH_SHORT);
            }
        }
        // Stored behavior records are uploaded on every non-null start, whether or not a version
        // check was asked for.
        List<UserBehavi> behavis = database.b(UserBehavi.class);
        taskRunner.execute(new UploadBehaviorTask(behavis));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Fetches version info on the executor, then moves every decision that touches the UI onto
     * handler, where the dialog and toasts are created.
     */
    private class VersionCheckTask implements Runnable {

        @Override
        public void run() {
            try {
                final int curVersion = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
                getPackageName();
                //判断是否为自动检查，如果是自动检查，则看是否已经检查过，如果已经检查过就不请求了
                if (null == versionInfo) {
                    versionInfo = apiClient.getAppVersion(getPackageName());
                } else if (showDialogOnResult) {
                    //如果用户点击检查更新，则重新请求接口获取地址url
                    versionInfo = apiClient.getAppVersion(getPackageName());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == versionInfo) {
                            LogUtils.showCustomToast(DownAndDeamonService.this, "检测新版本失败，请手动升级", Toast.LENGTH_SHORT);
                            return;
                        } else {
                            // Only a strictly greater remote number counts as newer: vNo 12
                            // against installed 11 offers the update, while 11 against 11 at most
                            // shows the up-to-date toast.
                            String vName = versionInfo.getvName();
                            //判断是否为最新版本
                            if (versionInfo.getvNo() > curVersion) {
                                //未在升级中则弹出提示框，否则直接下载
                                String downUrl = versionInfo.getDownUrl();
                                if (!updateRequested) {
                                    showUpdateDialog(downUrl, vName, versionInfo);
                                } else {
                                    startDownload();
                                }
                            } else {
                                if (showDialogOnResult) {
                                    LogUtils.showCustomToast(DownAndDeamonService.this, "已经是最新版本,无需升级!", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                });
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    private class UploadBehaviorTask implements Runnable {
        private List<UserBehavi> behavis;

        public UploadBehaviorTask(List<UserBehavi> behavis) {
            this.behavis = behavis;
        }

        @Override
        public void run() {
            Gson gson = new Gson();
            String strJson = gson.toJson(behavis);
            WebResult result = apiClient.monitorUserBehavior(strJson);
            // database.a(UserBehavi.class) runs only for a non-null result whose code is the
            // string 113; any other result ends the task with nothing more done.
            if (null != result && "113".equals(result.getCode())) {
                //清除缓存
                database.a(UserBehavi.class);
            }
        }
    }
}
