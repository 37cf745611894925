/*
 * Turns consecutive lines starting with '|' into a LineBlock with one TextModel per marked line.
 * An indented line continues the previous marked line, and the block ends at the first blank line.
 */
package net.eldarex.rst.parser;

import java.util.ArrayList;
import java.util.List;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.LineBlock;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.TextModel;

/**
 * This is the tokenizer for line block.
 * 
 */
public class LineBlockTokenizer extends BodyElementTokenizerBase {
    private static final String LINEBLOCK_MARK = "|";

    /** {@inheritDoc} */
    public String getName() {
        return "line block";
    }

    /** {@inheritDoc} */
    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        String line = lines.peekLine();
        if (!isLineBlockLine(line)) {
            return null;
        }
        List lineList = new ArrayList();
        TextBuilder builder = null;
        while (!RstUtils.isBlankLine(line = lines.peekLine())) {
            line = lines.readLine();
            int indent = RstUtils.getIndent(line);
            // Indented lines are appended to the current builder with their indent. The first line
            // is always a mark line, so a builder already exists by then.
            if (indent > 0) {
                builder.add(RstUtils.trimLeft(line, indent), indent);
                continue;
            }
            if (!isLineBlockLine(line)) {
                throw new IllegalFormatRuntimeException("E10007")
                        .setPreviousPosition(lines);
            }
            if (builder == null) {
                // The builder starts at the index of the line just read, because readLine has
                // already moved the pointer.
                builder = new TextBuilder(lines.getPointer() - 1);
            } else {
                lineList.add(RstUtils.tokenizeTextModel(builder.build()));
                builder.clear();
            }
            // The indent is taken by passing the mark's length to RstUtils.getIndent, and that
            // many characters are trimmed before the text is added.
            indent = RstUtils.getIndent(line, LINEBLOCK_MARK.length());
            builder.add(RstUtils.trimLeft(line, indent), indent);
        }
        if (builder != null) {
            lineList.add(RstUtils.tokenizeTextModel(builder.build()));
        }
        return wrapAsArray(new LineBlock((TextModel[]) lineList
                .toArray(new TextModel[0])));
    }

    /**
     * True for a lone '|' or for '|' followed by a space; '|text' and null are rejected.
     */
    boolean isLineBlockLine(String line) {
        if (line == null) {
            return false;
        }
        if (!line.startsWith(LINEBLOCK_MARK)) {
            return false;
        }
        if (line.length() == LINEBLOCK_MARK.length()) {
            return true;
        }
        return line.charAt(LINEBLOCK_MARK.length()) == ' ';
    }
}
