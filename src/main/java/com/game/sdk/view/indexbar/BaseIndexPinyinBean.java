package com.game.sdk.view.indexbar;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 索引栏列表项：按 getTarget() 的拼音排序，归入拼音首字母（非字母归入 #）
 */
public abstract class BaseIndexPinyinBean {
    private static Transliterator toPinyin;
    private transient String baseIndexPinyin;

    public abstract String getTarget();

    public String getBaseIndexPinyin() {
        if (baseIndexPinyin == null) {
            if (toPinyin == null) {
                toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            baseIndexPinyin = toPinyin.transliterate(getTarget()).toUpperCase(Locale.ROOT);
        }
        return baseIndexPinyin;
    }

    public String getBaseIndexTag() {
        String pinyin = getBaseIndexPinyin();
        return pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z'
                ? pinyin.substring(0, 1) : "#";
    }
}
