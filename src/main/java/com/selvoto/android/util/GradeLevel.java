/*
 * Sorts a score into one of seven 50-point ranges and derives a level, a type and an icon number
 * from that range. Each result is computed on first use and then cached. The score is fixed at
 * construction, so the caches never need clearing.
 */
package com.selvoto.android.util;

public final class GradeLevel {
	public static final Integer LEVEL_1 = 1;
	public static final Integer LEVEL_2 = 2;
	public static final Integer LEVEL_3 = 3;
	public static final Integer LEVEL_4 = 4;
	public static final Integer LEVEL_5 = 5;
	public static final Integer LEVEL_6 = 6;
	public static final Integer LEVEL_7 = 7;
	
	private Integer score;
	private Integer rangeCache;
	private Integer typeCache;
	private Integer iconCache;
	private Integer levelCache;

	public GradeLevel(Integer score) {
		// A null score counts as 0, which falls in range 1.
		this.score = score == null ? 0 : score;
	}

	/**
	 * getRange only ever returns 1 to 7, so the level always equals the range number; score 175
	 * gives 4.
	 */
	public final Integer getLevel() {
		if(levelCache != null) return levelCache;
		Integer range = getRange();
		int level = 0;
		if(range.intValue() == LEVEL_1) {
			level = 1;
		} else if(range.intValue() == LEVEL_2) {
			level = 2;
		} else if(range.intValue() == LEVEL_3) {
			level = 3;
		} else if(range.intValue() == LEVEL_4) {
			level = 4;
		} else if(range.intValue() == LEVEL_5) {
			level = 5;
		} else if(range.intValue() == LEVEL_6) {
			level = 6;
		} else if(range.intValue() == LEVEL_7) {
			level = 7;
		}
		levelCache = level;
		return levelCache;
	}
	
	/**
	 * Ranges are 50 wide: below 50, negatives included, is 1, 50 to 99 is 2, and so on up to 300
	 * and above, which is 7. Every score matches one branch, so the 0 set first is never returned.
	 */
	public final Integer getRange() {
		if(rangeCache != null) return rangeCache;
		rangeCache = 0;
		if(score < 50) {
			rangeCache = LEVEL_1;
		} else if(score >= 50 && score < 100) {
			rangeCache = LEVEL_2;
		} else if(score >= 100 && score < 150) {
			rangeCache = LEVEL_3;
		} else if(score >= 150 && score < 200) {
			rangeCache = LEVEL_4;
		} else if(score >= 200 && score < 250) {
			rangeCache = LEVEL_5;
		} else if(score >= 250 && score < 300) {
			rangeCache = LEVEL_6;
		} else if(score >= 300) {
			rangeCache = LEVEL_7;
		}
		return rangeCache;
	}
	
	/**
	 * Ranges 1 to 3 give type 1, ranges 4 and 5 give 2, and ranges 6 and 7 give 3; score 260 is
	 * range 6, so type 3.
	 */
	public final Integer getType() {
		if(typeCache != null) return typeCache;
		typeCache = 0;
		Integer range = getRange();
		if(range.intValue() == LEVEL_1) {
			typeCache = 1;
		} else if(range.intValue() == LEVEL_2 || range.intValue() == LEVEL_3) {
			typeCache = 1;
		} else if(range.intValue() == LEVEL_4 || range.intValue() == LEVEL_5) {
			typeCache = 2;
		} else if(range.intValue() == LEVEL_6 || range.intValue() == LEVEL_7) {
			typeCache = 3;
		}
		return typeCache;
	}
	
	/**
	 * Ranges 1, 2–3, 4–5 and 6–7 give icons 3, 4, 5 and 6; score 120 is range 3, so icon 4.
	 */
	public final Integer getIcon() {
		if(iconCache != null) return iconCache;
		iconCache = 0;
		Integer range = getRange();
		if(range.intValue() == LEVEL_1) {
			iconCache = 3;
		} else if(range.intValue() == LEVEL_2 || range.intValue() == LEVEL_3) {
			iconCache = 4;
		} else if(range.intValue() == LEVEL_4 || range.intValue() == LEVEL_5) {
			iconCache = 5;
		} else if(range.intValue() == LEVEL_6 || range.intValue() == LEVEL_7) {
			iconCache = 6;
		}
		return iconCache;
	}

}
