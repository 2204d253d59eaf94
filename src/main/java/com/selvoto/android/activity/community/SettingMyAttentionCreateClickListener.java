/*
 * Gates community creation on the user's score. A score under 50 shows a warning dialog. Otherwise
 * the GradeLevel type for that score caps how many communities may be created, and reaching the
 * cap shows a toast instead of opening the creation screen.
 */
package com.selvoto.android.activity.community;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.selvoto.android.util.GradeLevel;
import com.selvoto.android.util.ViewUtil;

final class SettingMyAttentionCreateClickListener implements OnClickListener {

	final SettingMyAttentionCommunityActivity activity;
	
	SettingMyAttentionCreateClickListener(SettingMyAttentionCommunityActivity activity) {
		this.activity = activity;
	}
	
	/**创建社区*/
	public final void onClick(View v) {
		try {
			int score = activity.customer.getPopScore();
			
			if(score < 50) {
				activity.showWarningDialog("您的积分尚未达到50分，无法创建社区，您可通过帮助别人或分享求助赚取积分");
			} else {
				GradeLevel g = new GradeLevel(score);
				Integer maxCount = g.getType();
				// For example, a cap of 2 with 2 communities already created shows the toast.
				if(activity.customer.getCreateCmyCount() >= maxCount) {
					String warning = "你最多能创建" + maxCount + "个社区";
					ViewUtil.cancelToast(activity.toast);
					activity.toast = Toast.makeText(activity, warning, Toast.LENGTH_SHORT);
					activity.toast.show();
				} else {
					CmyCreateActivity.launch(activity);
				}
			}
		} catch (Exception e) {
		}
	}
}
