/*
 * Checks for a new version and then shows the outcome. runInBackground stores the result of
 * owner.checkUpdate in two flags, off the UI thread. onFinished then reads those flags on the UI
 * thread. It acts only while owner.checkJob still points at this job. It shows a network toast,
 * the update dialog or the already-latest toast, in that order of precedence.
 */
package com.selvoto.android.update;

import android.widget.Toast;

import com.selvoto.android.util.BackgroundJob;

/**   
 * 类描述: 在后台检查新版本,结束后显示更新提示框或已是最新版本
 */
final class VersionCheckJob implements BackgroundJob {

    final UpdateManager owner;
    private boolean hasNewVersion = false;
    /**
     * Set when checkUpdate throws for any reason, and then hasNewVersion is ignored.
     */
    private boolean failed = false;

    VersionCheckJob(final UpdateManager theOwner) {
        owner = theOwner;
    }

    @Override
    public final void runInBackground() {
        try {
            hasNewVersion = owner.checkUpdate();
        } catch (Exception e) {
            failed = true;
        }
    }

    @Override
    public final void onFinished() {
        // 已取消或已有新的检查时不显示结果
        if (owner.checkJob != this) {
            return;
        }
        // Cleared before showing anything, so the owner no longer holds a finished job.
        owner.checkJob = null;
        if (failed) {
            Toast.makeText(owner.context, "网络不可用", Toast.LENGTH_SHORT).show();
        } else if (hasNewVersion) {
            owner.showUpdateDialog();
        } else {
            owner.showAlreadyLatestToast();
        }
    }
}
