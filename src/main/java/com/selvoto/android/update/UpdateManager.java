/*
 * Coordinates in-app updates. checkUpdate posts the module name to the latest-version URL, keeps
 * the returned VersionInfo and compares its version with the installed versionName.
 * showUpdateDialog shows the changelog with buttons that dismiss or start a download, and
 * installApk opens the downloaded file. Download state lives in package-private fields shared with
 * DownloadTask, StartDownloadListener and UpdateHandler. The handler is created with the manager,
 * so the manager must be built on a thread with a Looper.
 */
package com.selvoto.android.update;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.version.VersionInfo;
import com.selvoto.android.util.AppClient;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.TaskRunner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**   
 * 类描述:版本更新
 */
public final class UpdateManager {

    Context context;
    NotificationManager notificationManager;// 状态栏通知
    Notification notification;
    ProgressDialog progressDialog = null;
    /**
     * Written by the download thread and read by UpdateHandler; totalBytes is -1 when the server
     * gives no length.
     */
    int downloadedBytes = 0;
    int totalBytes = 0;
    /**
     * Used as the notification id and PendingIntent request code, and sent in every message's
     * arg1.
     */
    int notificationId = 100;
    VersionInfo versionInfo;
    SelvotoData responseSelvotoData;
    /**
     * These equal the what codes that DownloadTask sends and UpdateHandler switches on, where they
     * appear as the literals 1, 2 and 3.
     */
    private final int progressWhat = 1;
    private final int completeWhat = 2;
    private final int errorWhat = 3;

    Handler handler = new UpdateHandler(this);
    VersionCheckJob checkJob;// 正在进行的检查,取消后为null

    public UpdateManager(final Context con) {
        this.context = con;
    }

    /**
     * 是否正在检查新版本
     */
    public final boolean isChecking() {
        return checkJob != null;
    }

    /**
     * 在后台线程检查新版本,结果在界面线程显示
     */
    public final void check() {
        // A new job replaces any earlier one, so isChecking() reflects only the latest call.
        checkJob = new VersionCheckJob(this);
        TaskRunner.executeTask(checkJob);
    }

    /**
     * 取消检查,正在进行的请求返回后不再显示结果
     */
    public final void cancel() {
        checkJob = null;
    }

    public final void setVersionInfo(final VersionInfo version) {
        this.versionInfo = version;
    }

    /**
     * 检查是否有新版本可用
     */
    public final boolean checkUpdate() throws PackageManager.NameNotFoundException, IOException {
        Map<String, String> postParams = new HashMap<String, String>();// 参数

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("moduleName", "yuanzqAndroid");
        paramsMap.put("fileSubfix", ".apk");
        SelvotoData body = new SelvotoData();
        body.setContent(paramsMap);
        // The request has one form field, paramString, holding the JSON of a SelvotoData whose
        // content names the module and the file suffix.
        postParams.put("paramString", JsonUtil.toJson2(body));
        String jsonString =
            AppClient.httpPost(ConsumerUrls.lastVersionUrl, postParams);
        responseSelvotoData =
            JsonUtil.fromJson3(jsonString, SelvotoData.class);
        String versionJson =
            responseSelvotoData.getContentString("versionInfo");
        // Kept for showUpdateDialog, which needs versionInfo set by this method or by
        // setVersionInfo first.
        this.versionInfo = JsonUtil.fromJson3(versionJson, VersionInfo.class);

        String newVersion = versionInfo.getVersion();
        return isNewerVersion(newVersion);
    }

    /**
     * 判断是否有新版本存在 如果新版本号,大于现在版本号,则返回true,否则返回false
     * @param newVersion 新版本号
     */
    public final boolean isNewerVersion(final String newVersion)
        throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        PackageInfo info =
            manager.getPackageInfo(context.getPackageName(), 0);
        String currentVersion = info.versionName;// 当前客户端版本
        // Only a strictly greater version counts, so 1.2 against an installed 1.2.0 is not an
        // update.
        return compareVersions(newVersion, currentVersion) > 0;// 判断是否是新版
    }

    /**
     * 按点分隔的各段逐段比较版本号,数字段按数值比较
     */
    private static int compareVersions(final String a, final String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Missing segments count as 0, so 1.2 equals 1.2.0, and numeric segments compare by value,
        // so 1.10 beats 1.9. If either segment is not a number, such as 2b, the two compare as
        // case-insensitive strings.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                c = p.compareToIgnoreCase(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 显示提示框
     */
    public final void showUpdateDialog() {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(versionInfo.getChangelog());

            Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("缘助圈更新");
            alert.setMessage(sb.toString());
            alert.setPositiveButton("更新", new StartDownloadListener(this));
            alert.setNegativeButton("暂不更新", new DismissListener(this));
            Dialog dialog = alert.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示当前是最新版本
     */
    public final void showAlreadyLatestToast() {
        Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
    }

    /**
     * 安装APK文件
     */
    public final void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 执行动作
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Must match the directory and file name that DownloadTask writes to.
        Uri uri = Uri.fromFile(new File(
            Environment.getExternalStorageDirectory() + "/yuanzq/",
            "yuanzq.apk"));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
