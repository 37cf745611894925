/*
 * Joins several source lines into one string and maps positions in it back to line and column
 * numbers. init appends the lines and skips empty ones. It puts one space between two lines only
 * when the character before the break and the one after are both ASCII. lengths_ records where
 * each source line ends in the joined string; getLineNumber and getColumnNumber search that table,
 * and the other methods read the joined string as a String.
 */
package net.eldarex.rst.parser;

import net.eldarex.rst.RstUtils;

/**
 * <p>
 * 結合された文字列を表現します。全角文字の後に全角文字が来る場合、そのあいだに半角スペースがある場合は、 その半角スペースを削除した文字列が返されます。
 * </p>
 */
public class Text {
    /**
     * Added to the 1-based line index found in lengths_.
     */
    int lineNumberOffset_;

    private String line_;
    private int[] lengths_;
    /**
     * One entry per source line, added to the 1-based column within that line.
     */
    private int[] columnNumberOffsets_;

    public Text(String line) {
        this(line, 0);
    }

    public Text(String line, int lineNumberOffset) {
        this(new String[] { line }, lineNumberOffset);
    }

    public Text(String[] lines, int lineNumberOffset) {
        this(lines, lineNumberOffset, 0);
    }

    public Text(String line, int lineNumberOffset, int columnNumberOffset) {
        this(new String[] { line }, lineNumberOffset, columnNumberOffset);
    }

    public Text(String[] lines, int lineNumberOffset, int columnNumberOffset) {
        int[] columnNumberOffsets = new int[lines.length];
        for (int i = 0; i < columnNumberOffsets.length; i++) {
            columnNumberOffsets[i] = columnNumberOffset;
        }
        init(lines, false, lineNumberOffset, columnNumberOffsets);
    }

    public Text(String[] lines, int lineNumberOffset, int[] columnNumberOffsets) {
        init(lines, false, lineNumberOffset, columnNumberOffsets);
    }

    public Text(String[] lines, boolean concatenateDirectly, int lineNumberOffset,
                    int[] columnNumberOffsets) {
        init(lines, concatenateDirectly, lineNumberOffset, columnNumberOffsets);
    }

    void init(String[] lines, boolean concatenateDirectly,
                    int lineNumberOffset, int[] columnNumberOffsets) {
        lineNumberOffset_ = lineNumberOffset;
        columnNumberOffsets_ = columnNumberOffsets;

        StringBuffer sb = new StringBuffer();
        // lengths_[i + 1] is the joined-string offset just past source line i, including any space
        // added after it, and lengths_[0] is 0. Empty lines cover no characters.
        lengths_ = new int[lines.length + 1];
        lengths_[0] = 0;
        int total = 0;
        int idx = 1;

        if (concatenateDirectly) {
            for (int i = 0; i < lines.length; i++) {
                sb.append(lines[i]);
                total += lines[i].length();
                lengths_[idx++] = total;
            }
        } else {
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].length() == 0) {
                    lengths_[idx++] = total;
                } else {
                    sb.append(lines[i]);
                    total += lines[i].length();

                    char pre = lines[i].charAt(lines[i].length() - 1);
                    int j;
                    // Looks past empty lines for the next line with text, so the space decision
                    // spans them.
                    for (j = i + 1; j < lines.length; j++) {
                        if (lines[j].length() > 0) {
                            break;
                        }
                    }

                    if (j < lines.length && shouldInsertSpace(pre, lines[j].charAt(0))) {
                        sb.append(' ');
                        total += 1;
                    }

                    // The current line and the empty lines after it all end at this offset.
                    for (int k = i; k < j; k++) {
                        lengths_[idx++] = total;
                    }

                    // Resumes after the skipped empty lines.
                    i = j - 1;
                }
            }
        }

        line_ = sb.toString();
    }

    /**
     * Returns the 1-based index of the first table entry greater than idx, plus the offset. Lines
     * "ab" and "cd" join as "ab cd" with lengths_ [0,3,5], so index 4 gives offset + 2. An index
     * at or past the end gives offset + lengths_.length.
     */
    public int getLineNumber(int idx) {
        for (int i = 0; i < lengths_.length; i++) {
            if (idx < lengths_[i]) {
                return lineNumberOffset_ + i;
            }
        }
        return lineNumberOffset_ + lengths_.length;
    }

    /**
     * The column is idx minus its line's start, plus 1, plus that line's offset, so index 4 in "ab
     * cd" gives offset + 2. Indexes at or past the end give 1.
     */
    public int getColumnNumber(int idx) {
        for (int i = 0; i < lengths_.length; i++) {
            if (idx < lengths_[i]) {
                return columnNumberOffsets_[i - 1] + (idx - lengths_[i - 1] + 1);
            }
        }
        return 1;
    }

    /**
     * A space goes only between two ASCII characters, so other characters join with nothing
     * between them; NUL on either side also gives no space.
     */
    boolean shouldInsertSpace(char pre, char ch) {
        if (pre == '\0') {
            return false;
        } else if (ch == '\0') {
            return false;
        } else if (RstUtils.isAscii(pre) && RstUtils.isAscii(ch)) {
            return true;
        } else {
            return false;
        }
    }

    public String getConcatenatedLine() {
        return line_;
    }

    public int indexOf(String str, int fromIndex) {
        return line_.indexOf(str, fromIndex);
    }

    public int indexOf(char ch, int fromIndex) {
        return line_.indexOf(ch, fromIndex);
    }

    public String substring(int beginIndex) {
        return line_.substring(beginIndex);
    }

    public String substring(int beginIndex, int endIndex) {
        return line_.substring(beginIndex, endIndex);
    }

    public int length() {
        return line_.length();
    }

    public boolean startsWith(String prefix, int toffset) {
        return line_.startsWith(prefix, toffset);
    }

    public char charAt(int index) {
        return line_.charAt(index);
    }
}
