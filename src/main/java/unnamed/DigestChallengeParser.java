package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Splits a DIGEST-MD5 challenge into its directives: name=value or name="quoted value",
 * separated by commas.
 */
class DigestChallengeParser {
    private final String text;
    private final List<DigestDirective> directives = new ArrayList<DigestDirective>();

    DigestChallengeParser(byte[] data) {
        String s;
        try {
            s = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            s = new String(data);
        }
        text = s;
    }

    void parseDirectives() throws ParseException {
        int i = 0;
        int n = text.length();
        while (i < n) {
            while (i < n && (text.charAt(i) == ',' || Character.isWhitespace(text.charAt(i))))
                i++;
            if (i >= n)
                break;
            int eq = text.indexOf('=', i);
            if (eq < 0)
                throw new ParseException("Directive without value: " + text.substring(i));
            String name = text.substring(i, eq).trim();
            StringBuilder value = new StringBuilder();
            i = eq + 1;
            if (i < n && text.charAt(i) == '"') {
                for (i++; i < n && text.charAt(i) != '"'; i++) {
                    if (text.charAt(i) == '\\' && i + 1 < n)
                        i++;
                    value.append(text.charAt(i));
                }
                if (i >= n)
                    throw new ParseException("Unterminated quoted value of " + name);
                i++;
            } else {
                for (; i < n && text.charAt(i) != ','; i++)
                    value.append(text.charAt(i));
            }
            directives.add(new DigestDirective(name, value.toString().trim()));
        }
    }

    Iterator<DigestDirective> getDirectives() {
        return directives.iterator();
    }
}
