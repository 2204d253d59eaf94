/*
 * Handles the dialog's update button. It posts an ongoing download notification through the
 * owner's NotificationManager and then starts a DownloadTask.
 */
package com.selvoto.android.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**   
 * 类描述: 点击更新后显示下载通知并开始下载
 */
final class StartDownloadListener implements DialogInterface.OnClickListener {

    final UpdateManager owner;

    StartDownloadListener(final UpdateManager theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Both notificationManager and notification must be set before the download starts,
        // because UpdateHandler rebuilds and reposts them on every message.
        owner.notificationManager =
                (NotificationManager) owner.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        owner.notification = new Notification();
        // 设置图标
        owner.notification.icon = android.R.drawable.stat_sys_download;
        // 设置滚动提示文字
        owner.notification.tickerText = "缘助圏开始下载";
        owner.notification.when = System.currentTimeMillis();
        owner.notification.defaults = Notification.DEFAULT_LIGHTS;
        // These flags stop the user from swiping the notification away; UpdateHandler cancels it
        // on completion or failure.
        owner.notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        PendingIntent contentIntent =
                PendingIntent.getActivity(owner.context,
                    owner.notificationId, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // recoverBuilder carries the icon, ticker, time and flags set above into a builder that
        // adds the title, the 0% text and the intent. notificationId serves as both the request
        // code and the notification id.
        owner.notification = Notification.Builder.recoverBuilder(owner.context, owner.notification)
            .setContentTitle("缘助圏").setContentText("0%")
            .setContentIntent(contentIntent).build();
        owner.notificationManager.notify(owner.notificationId, owner.notification);
        new DownloadTask(owner).start();
    }

}
