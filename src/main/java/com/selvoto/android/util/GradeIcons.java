/*
 * Turns a score into three rank icons drawn as backgrounds on a ViewGroup's children.
 * gradeThresholds places the score in a band, and the band selects a row of gradeLayouts that
 * gives a count for each icon kind. applyGrade then paints the children in column order. A static
 * block fills in empty hearts once, at class load, so that each row totals three icons.
 */
package com.selvoto.android.util;

import android.view.View;
import android.view.ViewGroup;

import com.selvoto.android.R;

import java.util.Arrays;
import java.util.List;

public final class GradeIcons {
	
	/**
	 * 46 ascending upper bounds. Index i covers scores above the previous bound up to and
	 * including this one, and selects gradeLayouts row i.
	 */
	private static Integer[] gradeThresholds = new Integer[]{
			0, 60, 130, 250, 350, 450, 600, 1000, 1300, 1600,
			1900, 2200, 2600, 3000, 3400, 3800, 4200, 4600, 5000,
			5400, 6000, 6400, 6800, 7600, 8400, 9200, 10000, 10800,
			11600, 12400, 13200, 14000, 16000, 18000, 20000, 22000, 24000,
			26000, 28000, 30000, 32000, 34000, 36000, 38000, 40000, 42000
	};
	
	/**
	 * Created on the first applyGrade call as a fixed-size list view over gradeThresholds.
	 */
	private static List<Integer> grades = null;

	// columns: crown, diamond medal, gold medal, silver medal, full heart, half heart, empty heart
	private static final int[][] gradeLayouts = new int[][]{
		{0,	0,	0,	0,	0,	0,	0}, 
		{0,	0,	0,	0,	0,	1,	0}, 
		{0,	0,	0,	0,	1,	0,	0}, 
		{0,	0,	0,	0,	1,	1,	0}, 
		{0,	0,	0,	0,	2,	0,	0}, 
		{0,	0,	0,	0,	2,	1,	0}, 
		{0,	0,	0,	0,	3,	0,	0}, 
		{0,	0,	0,	1,	0,	0,	0}, 
		{0,	0,	0,	1,	1,	0,	0}, 
		{0,	0,	0,	1,	2,	0,	0}, 
		{0,	0,	0,	2,	0,	0,	0},
		{0,	0,	0,	2,	1,	0,	0}, 
		{0,	0,	0,	3,	0,	0,	0}, 
		{0,	0,	1,	0,	0,	0,	0}, 
		{0,	0,	1,	0,	1,	0,	0}, 
		{0,	0,	1,	0,	2,	0,	0}, 
		{0,	0,	1,	1,	0,	0,	0}, 
		{0,	0,	1,	1,	1,	0,	0}, 
		{0,	0,	1,	2,	0,	0,	0}, 
		{0,	0,	2,	0,	0,	0,	0},
		{0,	0,	2,	0,	1,	0,	0},  
		{0,	0,	2,	1,	0,	0,	0}, 
		{0,	0,	3,	0,	0,	0,	0}, 
		{0,	1,	0,	0,	0,	0,	0}, 
		{0,	1,	0,	1,	0,	0,	0}, 
		{0,	1,	0,	2,	0,	0,	0}, 
		{0,	1,	1,	0,	0,	0,	0}, 
		{0,	1,	1,	1,	0,	0,	0}, 
		{0,	1,	2,	0,	0,	0,	0}, 
		{0,	2,	0,	0,	0,	0,	0}, 
		{0,	2,	0,	1,	0,	0,	0}, 
		{0,	2,	1,	0,	0,	0,	0}, 
		{0,	3,	0,	0,	0,	0,	0}, 
		{1,	0,	0,	0,	0,	0,	0}, 
		{1,	0,	0,	1,	0,	0,	0}, 
		{1,	0,	1,	0,	0,	0,	0}, 
		{1,	0,	1,	1,	0,	0,	0}, 
		{1,	0,	2,	0,	0,	0,	0},
		{1,	1,	0,	0,	0,	0,	0},
		{1,	1,	0,	1,	0,	0,	0}, 
		{1,	1,	1,	0,	0,	0,	0}, 
		{1,	2,	0,	0,	0,	0,	0}, 
		{2,	0,	0,	0,	0,	0,	0}, 
		{2,	0,	0,	1,	0,	0,	0}, 
		{2,	0,	1,	0,	0,	0,	0}, 
		{2,	1,	0,	0,	0,	0,	0}, 
		{3,	0,	0,	0,	0,	0,	0}
	};

	static {
		// rows with fewer than three icons are padded with empty hearts
		for(int i=0;i<gradeLayouts.length;i++) {
			// The last column starts at 0 in every row, so sum counts only the other icons. For
			// example, a row with one full heart gives sum 1 and two empty hearts.
			int[] row = gradeLayouts[i];
			int sum = 0;
			for(int j=0;j<row.length;j++) {
				sum += row[j];
			}
			int empty = 3 - sum;
			if(empty > 0) {
				row[row.length - 1] = empty;
			}
		}
	}

	/**
	 * Example: score 100 is above 0 and 60 but not above 130, so level is 2, whose padded row
	 * gives one full heart and two empty hearts. Scores at or below 0 show three empty hearts, and
	 * scores above 42000 reach level 46, the last row.
	 */
	public static void applyGrade(int score, ViewGroup gradeSection) {
		if(grades == null)
			grades = Arrays.asList(gradeThresholds);
		int level = 0;
		
		for(;level<grades.size();level++) {
			if(score <= grades.get(level)) {
				break;
			}
		}
		// scores above the highest threshold use the last layout
		if(level >= gradeLayouts.length) level = gradeLayouts.length - 1;
		int[] levelIcons = gradeLayouts[level];
		int childCount = gradeSection.getChildCount();
		if(childCount == 0) return;
		int i = 0;
		for(int j=0;j<levelIcons.length;j++) {
			int count = levelIcons[j];
			if(count == 0) continue;
			for(int k=0;k<count;k++){
				// Icons beyond the number of children are dropped, and children after the last
				// icon keep their earlier background.
				if(i < childCount) {
					View v = gradeSection.getChildAt(i);
					// j is the gradeLayouts column, so the cases follow that array's column order,
					// with column 6 falling to default.
					switch(j) {
					case 0:
						v.setBackgroundResource(R.drawable.grade_crown);
						break;
					case 1:
						v.setBackgroundResource(R.drawable.grade_medal_diamond);
						break;
					case 2:
						v.setBackgroundResource(R.drawable.grade_medal_gold);
						break;
					case 3:
						v.setBackgroundResource(R.drawable.grade_medal_silver);
						break;
					case 4:
						v.setBackgroundResource(R.drawable.grade_heart_full);
						break;
					case 5:
						v.setBackgroundResource(R.drawable.grade_heart_half);
						break;
					default:
						v.setBackgroundResource(R.drawable.grade_heart_null);
						break;
					}
					i++;
				}
			}
		}
	}
	
}
