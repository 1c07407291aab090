/*
 * One shared converter turns each char of a label into a Token. Its pinyin4j format is built once,
 * in the constructor, and get reads that format on every call.
 */
package com.mivarex.search.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a label into one token per character: a Chinese character becomes its upper-case pinyin
 * without tone (the first reading of a character with several), any other character stays as it is.
 */
public class ChinesePinyinConverter {

    public static class Token {
        public String target;

        Token(String target) {
            this.target = target;
        }
    }

    /**
     * Built once when the class loads; the format is not changed after the constructor.
     */
    private static final ChinesePinyinConverter sInstance = new ChinesePinyinConverter();

    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private ChinesePinyinConverter() {
        mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static ChinesePinyinConverter getInstance() {
        return sInstance;
    }

    public List<Token> get(String label) {
        List<Token> tokens = new ArrayList<>();
        // Walks UTF-16 chars, so an empty label gives an empty list and a character made of a
        // surrogate pair is looked up as two separate chars.
        for (char c : label.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On a format error the char falls through to its own text below.
                SLog.w("ChinesePinyinConverter", e.toString());
            }
            // A char with no reading, for which pinyin4j returns null, keeps its own text. Each
            // char adds exactly one token, so the list is as long as the label.
            tokens.add(new Token(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c)));
        }
        return tokens;
    }
}
