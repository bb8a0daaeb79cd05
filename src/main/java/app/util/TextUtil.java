package app.util;

public class TextUtil {
    public static boolean isBlank(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        for (int i = 0, len = str.length(); i < len; ++i) {
            if (!isWhitespaceCodePoint(str.codePointAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isWhitespaceCodePoint(int codePoint) {
        return codePoint == ' '    /* 0x20 */
                || codePoint == '\t'   /* 0x09 */
                || codePoint == '\n'   /* 0x0A */
                || codePoint == '\u000C'   /* 0x0C */
                || codePoint == '\r';  /* 0x0D */
    }
}
