/*
 * Converts pinyin text into lowercase, search-friendly forms: initials, one index letter, or the
 * whole string without spaces. In every form, full-width punctuation is mapped to ASCII. It also
 * loads the library "a" and declares the native hz2py that produces the pinyin.
 */
package cn.com.evteria.common.utils;

public class Chinese2Pinyin {
    static {
        System.loadLibrary("a");
    }

    /**
     * Parallel to asciiPunctuation: the character at index i here is replaced by the character at
     * index i there, so both arrays must keep the same length and order.
     */
    private static final char[] fullWidthPunctuation = new char[] {'“', '”', '＂', '‘', '’', '＇', '，', '；', '：', '（', '）', '！', '、', '。'};
    private static final char[] asciiPunctuation = new char[] {'"', '"', '"', '\'', '\'', '\'', ',', ';', ':', '(', ')', '!', '.', '.'};

    private static int indexOfPunctuation(char c) {
        for (int i = 0; i < fullWidthPunctuation.length; i++) {
            if (c == fullWidthPunctuation[i]) {
                return i;
            }
        }
        return -1;
    }

    public static native String hz2py(String chinese, int unicodev, int multiprocess, int minprior, int maxprior);

    public static String getInitials(String pinyin) {
        // Splitting on single spaces yields empty pieces for runs of spaces; these are skipped. So
        // "Zhang  San" gives "zs".
        String[] germsPy = pinyin.split(" ");
        StringBuffer sb = new StringBuffer();
        for (String s : germsPy) {
            if (s.length() > 0) {
                sb.append(s.charAt(0));
            }
        }

        // Punctuation tokens are kept as initials and then converted, so "ni ， hao" gives "n,h".
        return toAsciiPunctuation(sb.toString().toLowerCase());
    }

    /**
     * The index letter of a pinyin string: its first letter lowercased, or "#" when it does not
     * start with a to z.
     */
    public static String getFirstLetter(String pinyin) {
        String py = normalizeWithoutSpaces(pinyin);
        if (py.length() > 0 && py.charAt(0) >= 'a' && py.charAt(0) <= 'z') {
            return py.substring(0, 1);
        }
        return "#";
    }

    public static String normalizeWithoutSpaces(String pinyin) {
        // For example, "Ni Hao。" becomes "nihao.".
        return toAsciiPunctuation(pinyin.replace(" ", "").toLowerCase());
    }

    /**
     * Works on a char copy, replacing each mapped character in place; the length never changes,
     * and unmapped characters pass through.
     */
    private static String toAsciiPunctuation(String input) {
        int length = input.length();
        char[] src = input.toCharArray();

        for (int i = 0; i < length; i++) {
            int index = indexOfPunctuation(src[i]);
            if (index > -1) {
                src[i] = asciiPunctuation[index];
            }
        }
        return new String(src);
    }
}
