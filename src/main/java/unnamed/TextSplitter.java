/*
 * Splits text at each '\n' using indexOf and substring, collects the pieces in a Vector and copies
 * them into an array. The empty string gives an empty array.
 */
package unnamed;

import java.util.Vector;

/**
 * 按换行符把文本分成行。
 */
public final class TextSplitter {
    /** 换行符之间的各行；空行保留，末尾的换行不再多出一行 */
    public static String[] split(String text) {
        Vector lines = new Vector();
        int start = 0;
        // The loop stops when start reaches the length, so a final newline starts no extra line:
        // "a\n" gives ["a"].
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
