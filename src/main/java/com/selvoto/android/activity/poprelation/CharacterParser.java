/*
 * Converts Chinese text into lowercase, toneless pinyin through pinyin4j. One shared instance is
 * used, and its output format is set once in the private constructor and then read by every
 * getSpelling call. Characters without a pinyin reading pass through unchanged, so letters, digits
 * and symbols in mixed text are kept.
 */
package com.selvoto.android.activity.poprelation;

import lombok.SneakyThrows;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音，用于好友按字母排序和搜索
 * @ClassName: CharacterParser
 */
public final class CharacterParser {

	private static CharacterParser instance;

	/** 小写、不带声调，ü 写作 v */
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The instance is created lazily on the first call, and the method is synchronized so two
	 * threads cannot each build one.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 每个汉字换成其拼音（多音字取第一个读音），其他字符原样保留；例如 "周杰a" 得到 "zhoujiea"
	 */
	@SneakyThrows
	public String getSpelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			// pinyin4j returns null for characters that are not Chinese. @SneakyThrows rethrows
			// its checked format exception unchecked. chs must not be null.
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(chs.charAt(i), format);
			buffer.append(readings == null || readings.length == 0 ? String.valueOf(chs.charAt(i)) : readings[0]);
		}
		return buffer.toString();
	}
}
