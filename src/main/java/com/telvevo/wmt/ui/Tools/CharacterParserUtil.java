/*
 * Turns Chinese characters into lowercase, toneless pinyin with pinyin4j through one shared
 * instance. Its output format is fixed in the private constructor. getSelling goes one char at a
 * time and keeps any char that pinyin4j gives no reading for.
 */
package com.telvevo.wmt.ui.Tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

// 汉字转拼音（用于排序和搜索）
public class CharacterParserUtil {

    private static final CharacterParserUtil INSTANCE = new CharacterParserUtil();

    /**
     * Shared by every call and changed only in the constructor, so every caller gets the same
     * output style.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParserUtil() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParserUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 把字符串中的汉字换成拼音（取第一个读音），其他字符原样保留
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        // chs must not be null; an empty string yields an empty result.
        for (char c : chs.toCharArray()) {
            String[] pinyins = null;
            try {
                // For a char with several readings the array holds all of them, and only index 0
                // is appended.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
