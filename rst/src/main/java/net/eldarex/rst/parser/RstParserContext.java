package net.eldarex.rst.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The state of one parse: the stack of lines being read, nested blocks on top, and the section
 * levels given to each title style so far.
 */
public class RstParserContext {
    /**
     * The head of the list is the current block of lines. getLines throws NoSuchElementException
     * once every pushed block has been popped.
     */
    private LinkedList linesStack_ = new LinkedList();

    /**
     * Title style (adornment character, doubled when the title has an overline) to its level.
     */
    private Map sectionLevelMap_ = new HashMap();

    /**
     * Reads the whole input; the line breaks are removed.
     */
    public RstParserContext(Reader reader)
        throws IOException {
        // BufferedReader.readLine accepts \n, \r and \r\n line endings. The reader is not closed
        // here.
        BufferedReader in = new BufferedReader(reader);
        List lineList = new ArrayList();
        String line;
        while ((line = in.readLine()) != null) {
            lineList.add(line);
        }
        pushLines((String[]) lineList.toArray(new String[0]));
    }

    public RstParserContext(String[] lines) {
        pushLines(lines);
    }

    public LinesTokenizer getLines() {
        return (LinesTokenizer) linesStack_.getFirst();
    }

    public void pushLines(String[] lines) {
        pushLines(new LinesTokenizer(lines));
    }

    /**
     * Makes a nested block the current lines until {@link #popLines()}.
     */
    public void pushLines(LinesTokenizer lines) {
        linesStack_.addFirst(lines);
    }

    public LinesTokenizer popLines() {
        return (LinesTokenizer) linesStack_.removeFirst();
    }

    /**
     * Levels are numbered from 1 in the order in which each title style first appears.
     */
    public int getSectionLevel(char adornment, boolean overline) {
        // For example, an '=' underline alone gives the style "=", and with an overline it gives
        // "==". The two forms get separate levels.
        String style = overline ? "" + adornment + adornment : String.valueOf(adornment);
        Integer level = (Integer) sectionLevelMap_.get(style);
        if (level == null) {
            // size() + 1 is the next free level because entries are never removed.
            level = Integer.valueOf(sectionLevelMap_.size() + 1);
            sectionLevelMap_.put(style, level);
        }
        return level.intValue();
    }
}
