/*
 * Stand-in for the ipaynow plugin's StringUtils (the plugin is not served).
 */
package com.ipaynow.plugin.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
