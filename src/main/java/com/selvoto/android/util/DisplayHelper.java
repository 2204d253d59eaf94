/*
 * Maps numeric and string codes from the app's data to display pieces: HTML-colored level
 * prefixes, and drawable ids for sex and for help-task state.
 */
package com.selvoto.android.util;

import android.text.Html;
import android.text.Spanned;

import com.selvoto.android.R;

public final class DisplayHelper {
	
	/**
	 * Level 0 gets the blue label, and any other level, negatives included, gets the red one. tag
	 * is appended unescaped, so Html.fromHtml renders any HTML in it.
	 */
	public static Spanned levelTag(int level, String tag) {
		if(level == 0) {
			return Html.fromHtml("<font color=\"#0000ff\">[一般]</font>" + tag);
		}
		return Html.fromHtml(
				"<font color=\"#ff0000\">[紧急]</font>" + tag);
	}
	
	public static Spanned levelTagWithTitle(int level, String title, String content) {
		if(level == 0) {
			return Html.fromHtml(
					"<font color=\"#0000ff\">[一般]</font>" +
					"/<font color=\"#f27930\">["+title+"]</font> " + content);
		}
		return Html.fromHtml(
				"<font color=\"#ff0000\">[紧急]</font>" +
				"/<font color=\"#f27930\">["+title+"]</font> " + content);
	}
	
	/**
	 * Only 1 selects the female icon; 0 and every other value give the male one.
	 */
	public static Integer sexIcon(int sex) {
		return sex == 1 ? R.drawable.appitem_sex_female : R.drawable.appitem_sex_male;
	}
	
	/**
	 * Only "1" gives the female name. "0" and any other string give the male name, and null throws
	 * NullPointerException.
	 */
	public static String sexName(String _sex) {
		if(_sex.equals("0")) {
			return "男";
		} else if(_sex.equals("1")) {
			return "女";
		} else {
			return "男";
		}
	}
	
	/**
	 * Codes 0, 1 and 2 each pick their own icon, and any other code falls back to the code-0 icon;
	 * helpScheduleIcon follows the same rule.
	 */
	public static Integer helpStateIcon(int taskType) {
		if(taskType == 0) {
			return R.drawable.help_state_forhelping;
		} else if(taskType == 1) {
			return R.drawable.help_state_solving;
		} else if(taskType == 2) {
			return R.drawable.help_state_solved;
		} else {
			return R.drawable.help_state_forhelping;
		}
	}
	
	public static Integer helpScheduleIcon(int taskType) {
		if(taskType == 0) {
			return R.drawable.help_state_forhelping_schedule;
		} else if(taskType == 1) {
			return R.drawable.help_state_solving_schedule;
		} else if(taskType == 2) {
			return R.drawable.help_state_solved_schedule;
		} else {
			return R.drawable.help_state_forhelping_schedule;
		}
	}
	

}
