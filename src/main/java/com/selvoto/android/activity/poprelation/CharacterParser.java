package com.selvoto.android.activity.poprelation;

import java.text.Collator;
import java.util.Locale;

/**
 * 汉字转拼音首字母，用于好友按字母排序和搜索
 * @ClassName: CharacterParser
 */
public final class CharacterParser {

	/** 各拼音首字母在中文排序中的第一个汉字 */
	private static final String[] BOUNDARIES = { "啊", "芭", "擦", "搭", "蛾", "发", "噶", "哈", "击",
			"喀", "垃", "妈", "拿", "哦", "啪", "期", "然", "撒", "塌", "挖", "昔", "压", "匝" };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	/** 常用汉字中排在最后的一个，其后的生僻字无拼音顺序 */
	private static final String LAST = "座";

	private static CharacterParser instance;

	private final Collator collator;

	private CharacterParser() {
		collator = Collator.getInstance(Locale.CHINA);
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 每个汉字换成其拼音首字母（小写），其他字符原样保留；例如 "张三a" 得到 "zsa"
	 */
	public String getSpelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(getLetter(chs.charAt(i)));
		}
		return buffer.toString();
	}

	private String getLetter(char ch) {
		String s = String.valueOf(ch);
		if (Character.UnicodeScript.of(ch) != Character.UnicodeScript.HAN) {
			return s;
		}
		// 生僻字不知读音，原样返回
		if (collator.compare(s, LAST) > 0) {
			return s;
		}
		for (int i = BOUNDARIES.length - 1; i > 0; i--) {
			if (collator.compare(s, BOUNDARIES[i]) >= 0) {
				return LETTERS.substring(i, i + 1);
			}
		}
		return LETTERS.substring(0, 1);
	}
}
