package net.eldarex.rst.parser;

import net.eldarex.rst.RstUtils;

/**
 * A class to manipulate String[] of lines.
 * 
 */
public class LinesTokenizer {
    private String[] lines_;
    private int ptr_;

    /**
     * Preparation of LinesTokenizer.
     * 
     * @param lines
     *            String[] of raw lines.
     */
    public LinesTokenizer(String[] lines) {
        // The array is changed in place: trailing whitespace is removed from each line once, here.
        lines_ = lines;
        for (int i = 0; i < lines_.length; i++) {
            lines_[i] = RstUtils.trimRight(lines_[i]);
        }
    }

    /**
     * Get the line on the specified pointer.
     * 
     * @param ptr
     *            The index to indicate the specified line.
     * @return The specified line. Return null when ptr is invalid.
     */
    public String getLine(int ptr) {
        if (ptr < 0 || ptr >= lines_.length) {
            return null;
        }
        return lines_[ptr];
    }

    /**
     * Get the position pointer of the current line.
     * 
     * @return Position pointer. Note that Position pointer starts with zero.
     *         (It is one less than humans starts counting from one.)
     */
    public int getPointer() {
        return ptr_;
    }

    /**
     * Set the position pointer of the current line.
     * 
     * @param ptr
     *            The set value. No range check is done by this routine.
     * @return The previous value of position pointer.
     */
    public int setPointer(int ptr) {
        int oldPtr = ptr_;
        ptr_ = ptr;
        return oldPtr;
    }

    /**
     * Get the line number of the current line.
     * 
     * @return Line number. Note that Line number starts with one. (It is one
     *         more than position pointer.)
     */
    public int getLineNumber() {
        return ptr_ + 1;
    }

    /**
     * Check the content of the current line is exists.
     * 
     * @return ture: When the content of the current line is not exists. false:
     *         otherwise.
     */
    public boolean isEmpty() {
        return peekLine() == null;
    }

    /**
     * Look at the current line. This routine does not move the position pointer
     * to the next line.
     * 
     * @return The current line string. null is returned when line does not
     *         exist.
     */
    public String peekLine() {
        if (ptr_ >= lines_.length) {
            return null;
        }
        return lines_[ptr_];
    }

    /**
     * Get the current line. This routine moves the position pointer to the next
     * line.
     * 
     * @return The current line string. null is returned when line does not
     *         exist.
     */
    public String readLine() {
        if (isEmpty()) {
            return null;
        }
        return lines_[ptr_++];
    }

    /**
     * Skip lines which contains no character (in other words, white-space only
     * lines).
     * 
     * @return ture: at least one blank line was skipped. false: otherwise.
     */
    public boolean skipBlankLines() {
        boolean skipped = false;
        String line;
        // A line is blank when it holds only whitespace; null means the end of input.
        while ((line = peekLine()) != null && line.trim().length() <= 0) {
            readLine();
            skipped = true;
        }
        return skipped;
    }

    /**
     * Get the position pointer where the current line is not blank.
     * 
     * @return The position pointer where the current line is not blank .
     */
    public int getNonBlankLinePointer() {
        // Looks ahead without moving the pointer, by restoring it after skipping blank lines.
        int savepoint = ptr_;
        skipBlankLines();
        int nonBlankLinePointer = ptr_;
        ptr_ = savepoint;
        return nonBlankLinePointer;
    }
    
    /**
     * Look at the current non-blank line. This routine does not move the position pointer
     * to the next line.
     * 
     * @return The current non-blank line string. null is returned when line does not
     *         exist.
     */
    public String peekNonBlankLine() {
        return getLine(getNonBlankLinePointer());
    }

    /**
     * Get the current non-blank line. This routine moves the position pointer to the next
     * line.
     * 
     * @return The current line string. null is returned when line does not
     *         exist.
     */
    public String readNonBlankLine() {
        skipBlankLines();
        return readLine();
    }

    /**
     * Check the content of the current non-blank line is exists.
     * 
     * @return true: When a non-blank line exists. false: otherwise.
     */
    public boolean nonBlankLineExists() {
        // This depends on RstUtils.getIndent returning a negative value for null or blank input.
        return RstUtils.getIndent(peekNonBlankLine()) >= 0;
    }
}
