/*
 * Makes random alphanumeric strings and uses them to pad Base64 text. encode wraps the content's
 * Base64 in random prefix and suffix characters and Base64-encodes the whole again. decode
 * reverses this when given the same lengths.
 */
package com.bz.devieceinfomod.utils;

import java.util.Random;

public class StringUtils {
    /**
     * 生成指定位数的随机字符串
     *
     * @param length 要生成的字符串的长度
     * @return String 生成的随机字符串
     */
    public static String getRandomString(int length) {
        // Picks an uppercase letter, lowercase letter or digit with equal chance. Rounding makes
        // the first and last letters half as likely. A length of 0 or less yields "".
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int flag = random.nextInt(3);
            switch (flag) {
                case 0:
                    buffer.append((char) (Math.round(Math.random() * 25 + 65)));
                    break;
                case 1:
                    buffer.append((char) (Math.round(Math.random() * 25 + 97)));
                    break;
                case 2:
                    buffer.append(String.valueOf(new Random().nextInt(10)));
                    break;
            }
        }
        return buffer.toString();
    }


    public static String encode(String content, int bits) {
        return encode(content, bits, bits);
    }

    public static String decode(String content, int bits) {
        return decode(content, bits, bits);
    }

    public static String encode(String content, int bitsstart, int bitsend) {
        String enconent = Base64.encode(content.getBytes());
        String s1 = getRandomString(bitsstart);
        String s2 = getRandomString(bitsend);
        String result = Base64.encode((s1 + enconent + s2).getBytes());
        return result;
    }

    /**
     * The lengths must match those passed to encode, e.g. decode(s, 3, 5) for encode(x, 3, 5).
     * Only a failure of the inner decode becomes "".
     */
    public static String decode(String content, int bitsstart, int bitsend) {
        String declar = new String(Base64.decode(content));
        declar = declar.substring(bitsstart, declar.length() - bitsend);
        String baseres = "";
        try {
            baseres = new String(Base64.decode(declar));
        }catch (Exception e){
            baseres="";
        }
        return baseres;
    }


}
