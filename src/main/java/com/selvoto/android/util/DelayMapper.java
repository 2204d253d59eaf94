/*
 * Maps a level number to a delay value, which is computed on the first call and cached in the
 * instance.
 */
package com.selvoto.android.util;

public final class DelayMapper {
	public static final Integer LEVEL_1 = 1;
	public static final Integer LEVEL_2 = 2;
	public static final Integer LEVEL_3 = 3;
	public static final Integer LEVEL_4 = 4;
	public static final Integer LEVEL_5 = 5;
	public static final Integer LEVEL_6 = 6;
	public static final Integer LEVEL_7 = 7;

	private Integer level;
	private Integer cachedDelay;

	public DelayMapper(Integer level) {
		this.level = level;
	}

	public final Integer getDelay() {
		// Because of the cache, later changes to level would not affect the result. A null level
		// throws NullPointerException when unboxed.
		if (cachedDelay != null) {
			return cachedDelay;
		}

		// Levels 1 to 6 map to 2000, 200, 500, 800, 1000 and 1200. LEVEL_7 and any other value
		// keep 1.
		int val = 1;
		if (level.intValue() == LEVEL_1.intValue()) {
			val = 2000;
		} else if (level.intValue() == LEVEL_2.intValue()) {
			val = 200;
		} else if (level.intValue() == LEVEL_3.intValue()) {
			val = 500;
		} else if (level.intValue() == LEVEL_4.intValue()) {
			val = 800;
		} else if (level.intValue() == LEVEL_5.intValue()) {
			val = 1000;
		} else if (level.intValue() == LEVEL_6.intValue()) {
			val = 1200;
		}

		cachedDelay = val;

		return cachedDelay;
	}
}
