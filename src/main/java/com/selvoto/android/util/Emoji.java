package com.selvoto.android.util;

import com.selvoto.android.R;

/**
 * emoji表情
 */
public final class Emoji {
	
	/**
	 * 第一页 emoji表情ID
	 */
	public static int[] faceResIds = { R.drawable.f000,
			R.drawable.f001, R.drawable.f002, R.drawable.f003,
			R.drawable.f004, R.drawable.f005, R.drawable.f006,
			R.drawable.f007, R.drawable.f008, R.drawable.f009,
			R.drawable.f010, R.drawable.f011, R.drawable.f012,
			R.drawable.f013, R.drawable.f014, R.drawable.f015,
			R.drawable.f016, R.drawable.f017, R.drawable.f018,
			R.drawable.f019, R.drawable.f020, R.drawable.f021,
			R.drawable.f022, R.drawable.f023};
	
	/**
	 * 第一页 emoji表情ID
	 */
	public static int[] miniFaceResIds = { R.drawable.mf000,
			R.drawable.mf001, R.drawable.mf002, R.drawable.mf003,
			R.drawable.mf004, R.drawable.mf005, R.drawable.mf006,
			R.drawable.mf007, R.drawable.mf008, R.drawable.mf009,
			R.drawable.mf010, R.drawable.mf011, R.drawable.mf012,
			R.drawable.mf013, R.drawable.mf014, R.drawable.mf015,
			R.drawable.mf016, R.drawable.mf017, R.drawable.mf018,
			R.drawable.mf019, R.drawable.mf020, R.drawable.mf021,
			R.drawable.mf022, R.drawable.mf023};

	/**
	 * 第一页 emoji表情描述
	 */
	public static String[] faceTexts = { "[/笑脸]", "[/开心]", "[/大笑]",
			"[/热情]", "[/眨眼]", "[/色]", "[/接吻]", "[/亲吻]", "[/脸红]", "[/露齿笑]",
			"[/满意]", "[/戏弄]", "[/吐舌]", "[/无语]", "[/得意]", "[/汗]", "[/失望]",
			"[/低落]", "[/呸]", "[/焦虑]", "[/担心]", "[/震惊]", "[/悔恨]", "[/眼泪]" };

	/**
	 * 第二页 emoji表情ID
	 */
	public static int[] faceResIdsPage2 = { R.drawable.f024,
			R.drawable.f025, R.drawable.f026, R.drawable.f027,
			R.drawable.f028, R.drawable.f029, R.drawable.f030,
			R.drawable.f031, R.drawable.f032, R.drawable.f033,
			R.drawable.f034, R.drawable.f035, R.drawable.f036,
			R.drawable.f037, R.drawable.f038, R.drawable.f039,
			R.drawable.f040, R.drawable.f041, R.drawable.f042,
			R.drawable.f043, R.drawable.f044, R.drawable.f045,
			R.drawable.f046, R.drawable.f047};

	/**
	 * 第二页 emoji表情ID
	 */
	public static int[] miniFaceResIdsPage2 = { R.drawable.mf024,
			R.drawable.mf025, R.drawable.mf026, R.drawable.mf027,
			R.drawable.mf028, R.drawable.mf029, R.drawable.mf030,
			R.drawable.mf031, R.drawable.mf032, R.drawable.mf033,
			R.drawable.mf034, R.drawable.mf035, R.drawable.mf036,
			R.drawable.mf037, R.drawable.mf038, R.drawable.mf039,
			R.drawable.mf040, R.drawable.mf041, R.drawable.mf042,
			R.drawable.mf043, R.drawable.mf044, R.drawable.mf045,
			R.drawable.mf046, R.drawable.mf047 };

	/**
	 * 第二页 emoji表情描述
	 */
	public static String[] faceTextsPage2 = { "[/哭]", "[/破涕为笑]", "[/晕]",
			"[/恐惧]", "[/心烦]", "[/生气]", "[/睡觉]", "[/生病]", "[/恶魔]", "[/外星人]",
			"[/心]", "[/心碎]", "[/丘比特]", "[/闪烁]", "[/星星]", "[/叹号]", "[/问号]",
			"[/睡着]", "[/水滴]", "[/音乐]", "[/火]", "[/便便]", "[/强]", "[/弱]" };

	/**
	 * 第三页 emoji表情ID
	 */
	public static int[] faceResIdsPage3 = { R.drawable.f048,
			R.drawable.f049, R.drawable.f050, R.drawable.f051,
			R.drawable.f052, R.drawable.f053, R.drawable.f054,
			R.drawable.f055, R.drawable.f056, R.drawable.f057,
			R.drawable.f058, R.drawable.f059, R.drawable.f060,
			R.drawable.f061, R.drawable.f062, R.drawable.f063,
			R.drawable.f064, R.drawable.f065, R.drawable.f066,
			R.drawable.f067, R.drawable.f068, R.drawable.f069,
			R.drawable.f070, R.drawable.f071};

	/**
	 * 第三页 emoji表情ID
	 */
	public static int[] miniFaceResIdsPage3 = { R.drawable.mf048,
			R.drawable.mf049, R.drawable.mf050, R.drawable.mf051,
			R.drawable.mf052, R.drawable.mf053, R.drawable.mf054,
			R.drawable.mf055, R.drawable.mf056, R.drawable.mf057,
			R.drawable.mf058, R.drawable.mf059, R.drawable.mf060,
			R.drawable.mf061, R.drawable.mf062, R.drawable.mf063,
			R.drawable.mf064, R.drawable.mf065, R.drawable.mf066,
			R.drawable.mf067, R.drawable.mf068, R.drawable.mf069,
			R.drawable.mf070, R.drawable.mf071 };

	/**
	 * 第三页 emoji表情描述
	 */
	public static String[] gestureTexts = { "[/拳头]", "[/胜利]", "[/上]", "[/下]",
		"[/右]", "[/左]", "[/握手]", "[/强壮]", "[/拥抱]", "[/热恋]", "[/男孩]", "[/女孩]",
		"[/女士]", "[/男士]", "[/天使]", "[/鬼魂]", "[/红唇]", "[/太阳]", "[/下雨]",
		"[/多云]", "[/雪人]", "[/月亮]", "[/闪电]", "[/海浪]" }; 

}
