/*
 * Saves the silent period chosen on CommonSilenceActivity. It reads the hour from each picker,
 * writes both to the activity's preferences under silenceBeginKey and silenceEndKey, then returns
 * them to the caller as "timeInterval" text in the result intent and closes the screen. When no
 * account is set, the click does nothing at all.
 */
package com.selvoto.android.activity.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

final class SilenceTimeSaveListener implements android.view.View.OnClickListener
{
@Override
public final void onClick(View view)
{
    Object account = activity.account;
    // With a null or empty account the click neither saves, returns a result nor closes the
    // screen.
    if(account != null && !"".equals(account))
    {
        Integer begin = activity.silenceStartPicker.getCurrentHour();
        Integer end = activity.silenceEndPicker.getCurrentHour();
        String beginKey = activity.silenceBeginKey;
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putInt(beginKey, begin.intValue());
        String endKey = activity.silenceEndKey;
        editor.putInt(endKey, end.intValue());
        // commit writes synchronously, so both hours are stored before the result is sent back.
        editor.commit();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // 结果格式: "开始时:00-结束时:00"
        StringBuilder builder = new StringBuilder();
        String beginHour = begin.toString();
        StringBuilder beginPart = builder.append(beginHour).append(":");
        String separator = "00-";
        StringBuilder rangePart = beginPart.append(separator);
        String endHour = end.toString();
        StringBuilder endPart = rangePart.append(endHour).append(":");
        String minutes = "00";
        // For a start hour of 22 and an end hour of 7 this yields "22:00-7:00"; hours are not
        // zero-padded.
        String timeInterval = endPart.append(minutes).toString();
        bundle.putString("timeInterval", timeInterval);
        intent.putExtras(bundle);
        // -1 equals Activity.RESULT_OK.
        activity.setResult(-1, intent);
        activity.finish();
    }
}

    SilenceTimeSaveListener(CommonSilenceActivity val)
    {
        activity = val;
    }

    final CommonSilenceActivity activity;
}
