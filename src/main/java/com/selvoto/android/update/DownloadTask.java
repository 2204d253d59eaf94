/*
 * Runs on its own thread to fetch the APK from the server's download path and write it to a fixed
 * file on external storage. Progress is kept in the owner's downloadedBytes and totalBytes fields.
 * The thread reports through owner.handler with what code 1 for progress, 2 for completion and 3
 * for failure, each carrying owner.notificationId in arg1. UpdateHandler reads the shared counters
 * on its own thread to redraw the notification.
 */
package com.selvoto.android.update;

import android.os.Environment;
import android.os.Message;

import com.selvoto.android.api.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**   
 * 类描述: 下载新版本APK并通过Handler通知进度
 */
final class DownloadTask extends Thread {

    final UpdateManager owner;

    DownloadTask(final UpdateManager theOwner) {
        owner = theOwner;
    }

    @Override
    public final void run() {
        File file = null;
        FileOutputStream fileOutput = null;
        InputStream input = null;
        // 仅在捕获到异常时置为false
        boolean isSuccess = true;
        try {

            HttpClient client = new DefaultHttpClient();
            HttpGet get =
                    new HttpGet(ServerConfig.baseUrl + "download/yuanzqAndroid.apk");
            HttpResponse response;
            response = client.execute(get);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    // getContentLength() is -1 when the server sends no length, and the handler
                    // then shows 0% because it divides only when totalBytes is above zero.
                    owner.totalBytes = (int) entity.getContentLength();
                    owner.downloadedBytes = 0;
                    input = entity.getContent();
                    if (input != null) {
                        file =
                                new File(Environment.getExternalStorageDirectory()
                                        + "/yuanzq/", "yuanzq.apk");
                        // Creates the yuanzq directory if absent, since FileOutputStream cannot
                        // create a file in a missing directory.
                        file.getParentFile().mkdirs();
                        fileOutput = new FileOutputStream(file);
                        int bufferSize = 1024;
                        int count = 0;
                        byte[] buffer = new byte[bufferSize];
                        while ((count = input.read(buffer)) != -1) {
                            fileOutput.write(buffer, 0, count);
                            // One progress message goes out per read, and each read returns at
                            // most 1024 bytes, so a 1 MiB file sends at least 1024 messages.
                            owner.downloadedBytes += count;
                            // 进度消息
                            Message updateMsg =
                                    owner.handler.obtainMessage(1);
                            updateMsg.arg1 = owner.notificationId;
                            owner.handler.sendMessage(updateMsg);
                        }

                        fileOutput.flush();
                        fileOutput.close();
                    }
                }
            } else {
                // A non-200 status becomes an IOException so it takes the file-transfer failure
                // branch below; no file exists yet at that point.
                throw new IOException("HTTP status "
                        + response.getStatusLine().getStatusCode());
            }

        } catch (ClientProtocolException e) {
            isSuccess = false;
            // Removes the partial download so the fixed path does not hold an incomplete APK.
            if (file != null && file.exists()) {
                file.delete();// 删除掉不完全的apk文件
            }
            String mes = "网络异常，缘助圈下载失败";
            Message updateMsg = owner.handler.obtainMessage(3, mes);
            updateMsg.arg1 = owner.notificationId;
            owner.handler.sendMessage(updateMsg);
        } catch (IOException e) {
            isSuccess = false;
            if (file != null && file.exists()) {
                file.delete();// 删除掉不完全的apk文件
            }
            String mes = "文件传输异常,缘助圈下载失败";
            Message updateMsg = owner.handler.obtainMessage(3, mes);
            updateMsg.arg1 = owner.notificationId;
            owner.handler.sendMessage(updateMsg);
        } catch (Exception e) {
            isSuccess = false;
            if (file != null && file.exists()) {
                file.delete();
            }
            String mes = "缘助圏下载失败";
            Message updateMsg = owner.handler.obtainMessage(3, mes);
            updateMsg.arg1 = owner.notificationId;
            owner.handler.sendMessage(updateMsg);
        } finally {
            // Closed again here because a failure mid-copy skips the close in the try block;
            // closing an already closed FileOutputStream is harmless.
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            // Completion is reported whenever no exception was caught, including a 200 response
            // that had no body.
            if (isSuccess) {
                // 下载完成消息
                Message updateMsg = owner.handler.obtainMessage(2);
                updateMsg.arg1 = owner.notificationId;
                owner.handler.sendMessage(updateMsg);
            }
        }

    }
}
