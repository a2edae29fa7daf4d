/*
 * Turns text into pinyin through pinyin4j with one shared output format, set in the private
 * constructor: lower case, no tone marks, and ü written as v. getSpelling looks up each char on
 * its own. Where pinyin4j gives readings, only the first is appended, so a character with several
 * readings gets whichever is listed first; any other char is copied as it is.
 */
package com.torlarex.dudu.music.common.pinyinSort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in pinyin (lower case, no tones); other characters are kept as they are.
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static CharacterParser instance() {
        return instance;
    }

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * For example "周杰伦Jay" gives "zhoujielunJay".
     */
    public String getSpelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // chs must not be null; an empty string gives an empty result.
        for (char c : chs.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid one
            }
            // pinyin4j returns null for chars it has no reading for, such as Latin letters and
            // digits.
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
