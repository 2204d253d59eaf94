/*
 * Applies DownloadTask events to the status-bar notification on the thread whose Looper it was
 * created on. Code 1 refreshes the percentage. Code 2 shows completion, cancels the notification
 * and starts the install. Code 3 shows the failure text as a toast and cancels. msg.arg1 carries
 * the notification id used for every notify and cancel.
 */
package com.selvoto.android.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**   
 * 类描述: 处理下载进度、完成与失败消息
 */
final class UpdateHandler extends Handler {

    final UpdateManager owner;

    UpdateHandler(final UpdateManager theOwner) {
        owner = theOwner;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 1:
                    // 用于进度通知
                    int progress = owner.totalBytes > 0
                            ? owner.downloadedBytes * 100 / owner.totalBytes : 0;

                    PendingIntent contentIntent =
                            PendingIntent.getActivity(owner.context, msg.arg1, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                    owner.notification = Notification.Builder.recoverBuilder(owner.context, owner.notification)
                        .setContentTitle("缘助圈正在下载").setContentText(progress + "%")
                        .setContentIntent(contentIntent).build();
                    owner.notificationManager.notify(msg.arg1, owner.notification);
                    break;
                case 2:
                    // 下载完成
                    owner.downloadedBytes = 0;
                    owner.totalBytes = 0;

                    contentIntent =
                            PendingIntent.getActivity(owner.context, msg.arg1, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                    owner.notification = Notification.Builder.recoverBuilder(owner.context, owner.notification)
                        .setContentTitle("缘助圈下载完成").setContentText("100%")
                        .setContentIntent(contentIntent).build();
                    owner.notificationManager.notify(msg.arg1, owner.notification);
                    // 取消通知
                    owner.notificationManager.cancel(msg.arg1);
                    owner.installApk();
                    break;
                case 3:
                    Toast.makeText(owner.context, msg.obj.toString(),
                        Toast.LENGTH_SHORT).show();
                    owner.notificationManager.cancel(msg.arg1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions are printed and dropped so an error in one message does not propagate out
            // of the Looper.
            e.printStackTrace();
        }

    }
}
