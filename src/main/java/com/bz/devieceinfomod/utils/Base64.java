package com.bz.devieceinfomod.utils;

/**
 * 标准字母表的 Base64（不含 '-'，本地文件以 '-' 分隔内容与 md5），不折行
 */
public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
