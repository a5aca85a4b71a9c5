/*
 * Orders country entries by sortLetters, with "@" first, "#" last, and any other values by plain
 * string order.
 */
package com.telvevo.wmt.ui.Tools;

import java.util.Comparator;

// 排序

public class CountryComparator implements Comparator<CountrySortModel> {

    @Override
    public int compare(CountrySortModel o1, CountrySortModel o2) {
        // 按照首字母排序
        String sort1 = o1.sortLetters;
        String sort2 = o2.sortLetters;
        // Equality is checked first, so two "#" entries compare as 0. o1.sortLetters must be
        // non-null.
        if (sort1.equals(sort2)) {
            return 0;
        }
        if (sort1.equals("@") || sort2.equals("#")) {
            return -1;
        }
        if (sort1.equals("#") || sort2.equals("@")) {
            return 1;
        }
        return sort1.compareTo(sort2);
    }
}
