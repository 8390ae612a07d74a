/*
 * Cuts the smallest leading-whitespace width shared by the non-blank lines from every line, and
 * drops a blank first or last line. The input is split into lines, widths are measured on
 * non-blank lines only, and each kept line is then cut by the minimum width before the lines are
 * joined back into one string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextIndentKt extends TextIndentBase {
    public static String trimIndent(String str) {
        LineIterator lineIterator = new LineIterator(str);
        List lines;
        // Input with no lines yields the empty list, and a single line avoids building an
        // ArrayList.
        if (!lineIterator.hasNext()) {
            lines = EmptyItemList.INSTANCE;
        } else {
            Object firstLine = lineIterator.next();
            if (!lineIterator.hasNext()) {
                lines = ListUtils.listOf(firstLine);
            } else {
                ArrayList collected = new ArrayList();
                collected.add(firstLine);
                while (lineIterator.hasNext()) {
                    collected.add(lineIterator.next());
                }
                lines = collected;
            }
        }
        ArrayList nonBlankLines = new ArrayList();
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Blank lines are excluded so they cannot pull the minimum width down to their own
            // length.
            if (!TextChecks.isBlank((String) next)) {
                nonBlankLines.add(next);
            }
        }
        ArrayList indents = new ArrayList(CollectionUtils.sizeOrDefault(nonBlankLines));
        int size = nonBlankLines.size();
        int lineIndex = 0;
        while (lineIndex < size) {
            String line = (String) nonBlankLines.get(lineIndex);
            lineIndex++;
            int length = line.length();
            int indent = 0;
            while (true) {
                // A line of whitespace only would report -1 and then its full length. For other
                // lines the width is the count of leading whitespace characters, so "    x" gives
                // 4.
                if (indent >= length) {
                    indent = -1;
                    break;
                }
                if (!CharChecks.isWhitespace(line.charAt(indent))) {
                    break;
                }
                indent++;
            }
            if (indent == -1) {
                indent = line.length();
            }
            indents.add(Integer.valueOf(indent));
        }
        Iterator indentIterator = indents.iterator();
        Comparable smallest;
        // With no non-blank lines the minimum is null, so the width becomes 0 and lines lose only
        // a blank first or last line. Example: widths 4, 2 and 6 give 2.
        if (!indentIterator.hasNext()) {
            smallest = null;
        } else {
            smallest = (Comparable) indentIterator.next();
            while (indentIterator.hasNext()) {
                Comparable candidate = (Comparable) indentIterator.next();
                if (smallest.compareTo(candidate) > 0) {
                    smallest = candidate;
                }
            }
        }
        Integer num = (Integer) smallest;
        int intValue = num != null ? num.intValue() : 0;
        // Only a capacity hint for the builder; multiplying by zero leaves it at the input length.
        int capacity = str.length() + (lines.size() * 0);
        int lastIndex = lines.size() - 1;
        ArrayList trimmedLines = new ArrayList();
        int index = 0;
        for (Object obj : lines) {
            int nextIndex = index + 1;
            // Guards against the running index overflowing past Integer.MAX_VALUE.
            if (index < 0) {
                ListUtils.throwIndexOverflow();
                throw null;
            }
            String line = (String) obj;
            // A blank first or last line is set to null and left out, while blank lines in the
            // middle are kept and cut like any other. With a single line, index 0 is also
            // lastIndex.
            if ((index == 0 || index == lastIndex) && TextChecks.isBlank(line)) {
                line = null;
            } else {
                line.getClass();
                if (intValue < 0) {
                    Errors.illegalArgument("Requested character count ", intValue, " is less than zero.");
                    return null;
                }
                int length = line.length();
                // A line shorter than the width, such as a middle line of spaces only, is cut to
                // empty rather than throwing: width 4 on "  " gives "".
                int cut = length < intValue ? length : intValue;
                line = line.substring(cut);
            }
            if (line != null) {
                trimmedLines.add(line);
            }
            index = nextIndex;
        }
        StringBuilder sb = new StringBuilder(capacity);
        JoinUtils.joinTo(trimmedLines, sb, null, 124);
        return sb.toString();
    }
}
