/*
 * Small string helpers that strip phone separators and take the text after the last dot.
 */
package cn.com.evteria.common.utils;

public class StringUtils {
    public static String stripPhoneSeparators(String phone) {
        // Only '-', '(' and ')' are removed, so "(01) 23-45" becomes "01 2345", keeping spaces.
        return phone.replace("-", "").replace("(", "").replace(")", "");
    }


    /**
     * For example, "a.b.c" gives "c", "abc." gives "" and "abc" gives "".
     */
    public static String getLastSegment(String originValue) {
        int index = originValue.lastIndexOf('.');
        if (index == -1) {
            return "";
        } else {
            return originValue.substring(index + 1);
        }
    }
}
