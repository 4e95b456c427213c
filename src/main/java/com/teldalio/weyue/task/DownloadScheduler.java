/*
 * Every minute, starts BookDownloadService once for each book that DownBookHelper lists as not
 * done downloading. A daemon Timer posts message 1 to a Handler, and the Handler, running on the
 * Looper of the thread that built this object, reads the list and sends one start intent per book.
 * Nothing runs until startPeriodicCheck is called, and each call adds another repeating task to
 * the same timer.
 */
package com.teldalio.weyue.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.helper.DownBookHelper;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.view.service.BookDownloadService;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadScheduler {

    private Context context;
    Timer timer = new Timer(true);


    public DownloadScheduler(Context context) {
        this.context = context;
    }

    /**
     * Built with the no-argument Handler constructor, so the scheduler must be created on a thread
     * that has a Looper; only message 1 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // 开始下载
                    startUndoneDownloads();
                } catch (Exception e) {
                    LogUtils.error("缓存书籍失败", e);
                }
            }
        }
    };

    /**
     * 为未完成的书籍启动下载服务
     */
    private void startUndoneDownloads() {
        try {
            for (DownBookBean downBookBean : DownBookHelper.getsInstance().queryUnDoneDownBookList()) {
                // Each book travels as a Serializable under "downTask" inside the "taskBundle"
                // Bundle, with downType set to "task".
                Intent intent = new Intent(context, BookDownloadService.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("downTask", downBookBean);
                intent.putExtra("taskBundle", mBundle);
                intent.putExtra("downType", "task");
                context.startService(intent);
            }
        } catch (Exception e) {
            LogUtils.error("下载书籍异常，e", e);
        }
    }

    public void startPeriodicCheck() {
        TimerTask timerTaskA = new TimerTask() {
        @Override
        public void run() {
                handler.sendEmptyMessage(1);
        }
    };
        // First run after one minute, then one minute apart.
        timer.schedule(timerTaskA, 1000 * 60, 1000 * 60);
    }
}
