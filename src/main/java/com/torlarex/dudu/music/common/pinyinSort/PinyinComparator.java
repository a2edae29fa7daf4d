package com.torlarex.dudu.music.common.pinyinSort;

import java.util.Comparator;

/**
 * Orders by the sort letters in natural String order, the same order as the side bar letters;
 * items without letters go last.
 */
public class PinyinComparator implements Comparator<PinyinComparator.PinyinSortModel> {

    public interface PinyinSortModel {
        String getPinyinSortLetters();
    }

    @Override
    public int compare(PinyinSortModel o1, PinyinSortModel o2) {
        String l1 = o1.getPinyinSortLetters();
        String l2 = o2.getPinyinSortLetters();
        if (l1 == null) {
            return l2 == null ? 0 : 1;
        }
        if (l2 == null) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
