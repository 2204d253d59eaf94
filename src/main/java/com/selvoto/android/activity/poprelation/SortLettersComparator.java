/*
 * Orders friends by the sort letter that sortByLetters sets: "@" comes before everything, "#"
 * comes after everything, other letters follow String.compareTo, and equal letters count as ties.
 */
package com.selvoto.android.activity.poprelation;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.Comparator;

/**
 * @see 根据中文本地化进行排序
 * @ClassName: SortLettersComparator
 */
public final class SortLettersComparator implements Comparator<Object> {

    @Override
    public final int compare(Object o1, Object o2) {
        ConsumerUseraccount c1 = (ConsumerUseraccount) o1;
        ConsumerUseraccount c2 = (ConsumerUseraccount) o2;
        String letters1 = c1.getSortLetters();
        String letters2 = c2.getSortLetters();
        // Both objects must be ConsumerUseraccount with sortLetters set, or the cast or the equals
        // call throws. For example, "A" against "#" returns -1 and "#" against "B" returns 1.
        if (letters1.equals(letters2)) {
            return 0;
        } else if (letters1.equals("@") || letters2.equals("#")) {
            return -1;
        } else if (letters1.equals("#") || letters2.equals("@")) {
            return 1;
        } else {
            return letters1.compareTo(letters2);
        }
    }
}
