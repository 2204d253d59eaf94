/*
 * Turns emoticon markup in message text into images or alternative text. The constructor zips
 * parallel arrays by index into lookup maps: each bracket key such as [/笑脸] and each face code
 * such as f000 maps to the drawable at the same position. The first 32 bracket keys also map to a
 * slash-name form and a bracketed-word form. toSpannable lays ImageSpans over matches, while
 * toSlashText and toPlainText rewrite bracket keys as text, falling back to dropping the square
 * brackets for keys without a mapping.
 */
package com.selvoto.android.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.selvoto.android.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmoticonParser {
	/**
	 * Face codes f000 to f071, one per drawable in faceDrawables.
	 */
	private static String[] faceCodes = new String[] { "f000", "f001", "f002",
			"f003", "f004", "f005", "f006", "f007", "f008", "f009", "f010",
			"f011", "f012", "f013", "f014", "f015", "f016", "f017", "f018",
			"f019", "f020", "f021", "f022", "f023", "f024", "f025", "f026",
			"f027", "f028", "f029", "f030", "f031", "f032", "f033", "f034",
			"f035", "f036", "f037", "f038", "f039", "f040", "f041", "f042",
			"f043", "f044", "f045", "f046", "f047", "f048", "f049", "f050",
			"f051", "f052", "f053", "f054", "f055", "f056", "f057", "f058",
			"f059", "f060", "f061", "f062", "f063", "f064", "f065", "f066",
			"f067", "f068", "f069", "f070", "f071" };

	/**
	 * All 72 keys map to drawables; only the first 32 have entries in slashNames and bracketWords,
	 * which share their index.
	 */
	private static String[] bracketKeys = new String[] { "[/笑脸]", "[/开心]",
			"[/大笑]", "[/热情]", "[/眨眼]", "[/色]", "[/接吻]", "[/亲吻]", "[/脸红]",
			"[/露齿笑]", "[/满意]", "[/戏弄]", "[/吐舌]", "[/无语]", "[/得意]",
			"[/汗]", "[/失望]", "[/低落]", "[/呸]", "[/焦虑]", "[/担心]", "[/震惊]",
			"[/悔恨]", "[/眼泪]", "[/哭]", "[/破涕为笑]", "[/晕]", "[/恐惧]", "[/心烦]",
			"[/生气]", "[/睡觉]", "[/生病]", "[/恶魔]", "[/外星人]", "[/心]", "[/心碎]",
			"[/丘比特]", "[/闪烁]", "[/星星]", "[/叹号]", "[/问号]", "[/睡着]",
			"[/水滴]", "[/音乐]", "[/火]", "[/便便]", "[/强]", "[/弱]", "[/拳头]",
			"[/胜利]", "[/上]", "[/下]", "[/右]", "[/左]", "[/握手]", "[/强壮]",
			"[/拥抱]", "[/热恋]", "[/男孩]", "[/女孩]", "[/女士]", "[/男士]",
			"[/天使]", "[/鬼魂]", "[/红唇]", "[/太阳]", "[/下雨]", "[/多云]",
			"[/雪人]", "[/月亮]", "[/闪电]", "[/海浪]" };

	/**
	 * Aligned by index with the first 32 bracketKeys; some names repeat, so different keys can
	 * yield the same text.
	 */
	private static String[] slashNames = new String[] { "/呲牙", "/可爱", "/坏笑",
			"/微笑", "/发呆", "/色", "/亲亲", "/亲亲", "/害羞", "/呲牙", "/强", "/扮鬼脸",
			"/调皮", "/流汗", "/激动", "/流汗", "/快哭了", "/委屈", "/咒骂", "/难过", "/撇嘴", "/石化",
			"/石化", "/流泪", "/大哭", "/憨笑", "/吐", "/惊恐", "/折磨", "/发怒", "/睡", "/吐" };

	private static String[] bracketWords = new String[] { "[呵呵]", "[阴险]",
			"[可爱]", "[嘻嘻]", "[呵呵]", "[花心]", "[亲亲]", "[亲亲]", "[害羞]",
			"[嘻嘻]", "[good]", "[挤眼]", "[挤眼]", "[汗]", "[太开心]", "[汗]",
			"[泪]", "[悲伤]", "[怒骂]", "[悲伤]", "[懒得理你]", "[晕]", "[晕]",
			"[泪]", "[泪]", "[哈哈]", "[吐]", "[吃惊]", "[呵呵]", "[怒]",
			"[打哈欠]", "[吐]" };

	private HashMap<String, Integer> textDrawables;
	private HashMap<String, Integer> codeDrawables;
	private HashMap<String, String> bracketToSlash;
	private HashMap<String, String> bracketToWord;
	/**
	 * Matches [/ then one to four CJK characters from 一 to 龥 then ], so a four-character key like
	 * [/破涕为笑] still matches.
	 */
	private String textPattern = "\\[\\/[一-龥]{1,4}\\]";
	/**
	 * Matches f000 to f099 and f100 to f107; matches with no map entry, such as f080, are skipped.
	 */
	private String codePattern = "f0[0-9]{2}|f10[0-7]";
	private Context context;

	/**
	 * 72 drawables, indexed like faceCodes and bracketKeys.
	 */
	private int[] faceDrawables = new int[] { R.drawable.mf000, R.drawable.mf001,
			R.drawable.mf002, R.drawable.mf003, R.drawable.mf004,
			R.drawable.mf005, R.drawable.mf006, R.drawable.mf007,
			R.drawable.mf008, R.drawable.mf009, R.drawable.mf010,
			R.drawable.mf011, R.drawable.mf012, R.drawable.mf013,
			R.drawable.mf014, R.drawable.mf015, R.drawable.mf016,
			R.drawable.mf017, R.drawable.mf018, R.drawable.mf019,
			R.drawable.mf020, R.drawable.mf021, R.drawable.mf022,
			R.drawable.mf023, R.drawable.mf024, R.drawable.mf025,
			R.drawable.mf026, R.drawable.mf027, R.drawable.mf028,
			R.drawable.mf029, R.drawable.mf030, R.drawable.mf031,
			R.drawable.mf032, R.drawable.mf033, R.drawable.mf034,
			R.drawable.mf035, R.drawable.mf036, R.drawable.mf037,
			R.drawable.mf038, R.drawable.mf039, R.drawable.mf040,
			R.drawable.mf041, R.drawable.mf042, R.drawable.mf043,
			R.drawable.mf044, R.drawable.mf045, R.drawable.mf046,
			R.drawable.mf047, R.drawable.mf048, R.drawable.mf049,
			R.drawable.mf050, R.drawable.mf051, R.drawable.mf052,
			R.drawable.mf053, R.drawable.mf054, R.drawable.mf055,
			R.drawable.mf056, R.drawable.mf057, R.drawable.mf058,
			R.drawable.mf059, R.drawable.mf060, R.drawable.mf061,
			R.drawable.mf062, R.drawable.mf063, R.drawable.mf064,
			R.drawable.mf065, R.drawable.mf066, R.drawable.mf067,
			R.drawable.mf068, R.drawable.mf069, R.drawable.mf070,
			R.drawable.mf071 };

	/**
	 * The two text maps are filled through their fields, which are still null here, so each of
	 * those builders creates a fresh map.
	 */
	public EmoticonParser(Context context) {
		this.context = context;
		textDrawables = buildTextDrawableMap();
		codeDrawables = buildCodeDrawableMap();
		bracketToSlash = buildBracketSlashMap();
		bracketToWord = buildBracketWordMap();
	}

	private HashMap<String, String> buildBracketWordMap() {
		// Reused if already set, so a second call would overwrite entries in place rather than
		// start fresh.
		if (bracketToWord == null) {
			bracketToWord = new HashMap<String, String>();
		}
		for (int i = 0; i < EmoticonParser.bracketWords.length; ++i) {
			// Loops over bracketWords, not bracketKeys, so keys past index 31 get no entry.
			bracketToWord.put(bracketKeys[i], bracketWords[i]);
		}
		return bracketToWord;
	}

	private HashMap<String, String> buildBracketSlashMap() {
		if (bracketToSlash == null) {
			bracketToSlash = new HashMap<String, String>();
		}
		for (int i = 0; i < EmoticonParser.slashNames.length; ++i) {
			bracketToSlash.put(bracketKeys[i], slashNames[i]);
		}
		return bracketToSlash;
	}

	private HashMap<String, Integer> buildTextDrawableMap() {
		HashMap<String, Integer> map = new HashMap<String, Integer>(
				bracketKeys.length);
		for (int i = 0; i < bracketKeys.length; ++i) {
			// Relies on faceDrawables being at least as long as bracketKeys; both hold 72.
			map.put(bracketKeys[i], faceDrawables[i]);
		}
		return map;
	}

	private HashMap<String, Integer> buildCodeDrawableMap() {
		HashMap<String, Integer> map = new HashMap<String, Integer>(
				faceCodes.length);
		for (int i = 0; i < faceCodes.length; ++i) {
			map.put(faceCodes[i], faceDrawables[i]);
		}
		return map;
	}

	public final CharSequence toSpannable(CharSequence s) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(s);
		try {
			Pattern pattern = Pattern.compile(textPattern);
			Matcher matcher = pattern.matcher(s);
			while (matcher.find()) {
				String target = matcher.group();
				// Unmapped bracket keys are left as plain text.
				if (!textDrawables.containsKey(target))
					continue;
				int resInt = textDrawables.get(target);
				ssb.setSpan(new ImageSpan(context, resInt), matcher.start(),
						matcher.end(), 33);
			}
			// Codes are only rendered when no bracketed emoticon was found.
			if (matcher.reset().find()) {
				// Any bracket match counts here, even one with no drawable, so a message holding
				// an unknown key like [/你好] shows no code images.
				return ssb;
			}

			pattern = Pattern.compile(this.codePattern);
			matcher = pattern.matcher(s);
			while (matcher.find()) {
				String target = matcher.group();
				if (!codeDrawables.containsKey(target))
					continue;
				int resInt = codeDrawables.get(target);
				ssb.setSpan(new ImageSpan(context, resInt), matcher.start(),
						matcher.end(), 33);
			}
		} catch (Exception e) {
			// A failure leaves the spans already set and still returns the builder.
			e.printStackTrace();
		}
		return ssb;
	}

	/**
	 * Each match replaces every occurrence of that key with String.replace; the matcher scans the
	 * unchanged input, so replacement text is never rescanned. For example [/笑脸] becomes /呲牙, and
	 * [/海浪], index 71, has no slash name and becomes /海浪.
	 */
	public final String toSlashText(String s) {
		String out = s;
		Pattern pattern = Pattern.compile(textPattern);
		Matcher matcher = pattern.matcher(s);
		while (matcher.find()) {
			String target = matcher.group();
			if (bracketToSlash.containsKey(target))
				out = out.replace(target, bracketToSlash.get(target).toString());
			else {
				out = out.replace(target,
						target.substring(1, target.length() - 1));
			}
		}
		return out;
	}

	/**
	 * Same scan as toSlashText but with the bracketed-word forms, so [/开心] becomes [阴险] and an
	 * unmapped key keeps only its inner /name.
	 */
	public final String toPlainText(String s) {
		String out = s;
		Pattern pattern = Pattern.compile(this.textPattern);
		Matcher matcher = pattern.matcher(s);
		while (matcher.find()) {
			String target = matcher.group();
			if (bracketToWord.containsKey(target))
				out = out.replace(target, bracketToWord.get(target).toString());
			else {
				out = out.replace(target,
						target.substring(1, target.length() - 1));
			}
		}
		return out;
	}
}
