/*
 * Runs startDownload on the handler's looper when a message with what 20480 arrives, as
 * ApkDownloadCallback sends after a failed download; all other codes are ignored.
 */
package com.beltarel.component;

import android.os.Handler;
import android.os.Message;

class StartDownloadHandler extends Handler {
    final DownAndDeamonService service;

    StartDownloadHandler(DownAndDeamonService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            //开始下载啦
            case 20480:
                service.startDownload();
                break;
        }
    }
}
