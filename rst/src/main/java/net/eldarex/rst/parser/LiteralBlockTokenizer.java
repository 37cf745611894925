/*
 * Recognises a literal block introduced by a bare '::' line and at least one blank line, and keeps
 * its lines unparsed. tokenizeLiteralBlock accepts either an indented block or unindented lines
 * that all start with the same quoting character.
 */
package net.eldarex.rst.parser;

import java.util.ArrayList;
import java.util.List;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.LiteralBlock;
import net.eldarex.rst.element.StructureElement;

/**
 * This is the tokenizer for literal block(::).
 * 
 */
public class LiteralBlockTokenizer extends BodyElementTokenizerBase {
    static final String LITERALBLOCK_MARK = "::";
    
    private static final String LITERALBLOCK_QUOTING_CHARS = "'!\"#'," +
            "$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

    public String getName() {
        return "literal block";
    }

    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        int savepoint = lines.getPointer();
        // Anything other than a bare '::' line, or one not followed by a blank line, rewinds the
        // pointer and returns null.
        if (!LITERALBLOCK_MARK.equals(RstUtils.trimRight(lines.peekLine()))) {
            return null;
        }
        lines.readLine();
        if (!lines.skipBlankLines()) {
            lines.setPointer(savepoint);
            return null;
        }
        return new StructureElement[] { tokenizeLiteralBlock(lines) };
    }

    public LiteralBlock tokenizeLiteralBlock(LinesTokenizer lines) {
        String[] lineStrings;
        String line = lines.peekLine();
        int indent = RstUtils.getIndent(line);
        if (indent < 0) {
            throw new IllegalFormatRuntimeException("E10017").setPosition(lines);
        }
        // An unindented first line must begin with a character from LITERALBLOCK_QUOTING_CHARS.
        // The block then runs over the following non-blank, unindented lines that begin with that
        // same character.
        if (indent == 0) {
            char quotingChar = line.charAt(0);
            if (LITERALBLOCK_QUOTING_CHARS.indexOf(quotingChar) < 0) {
                throw new IllegalFormatRuntimeException("E10017").setPosition(lines);
            }
            List lineList = new ArrayList();
            while (!RstUtils.isBlankLine(line = lines.peekLine())
                    && RstUtils.getIndent(line) == indent
                    && line.charAt(0) == quotingChar) {
                lineList.add(removeLeftPadding(lines.readLine(), indent));
            }
            lineStrings = (String[]) lineList.toArray(new String[0]);
        } else {
            List lineList = new ArrayList();
            // Because && binds tighter than ||, a line is taken when it is indented, or when it is
            // blank and the next non-blank line is indented. Trailing blank lines are therefore
            // left unread.
            while ((line = lines.peekLine()) != null
                    && (RstUtils.getIndent(line) > 0
                            || RstUtils.isBlankLine(line)
                                    && RstUtils.getIndent(lines
                                            .peekNonBlankLine()) > 0)) {
                lineList.add(lines.readLine());
            }
            IndentedBlock block = RstUtils.readIndentedBlock(new LinesTokenizer(
                    (String[]) lineList.toArray(new String[0])));
            lineStrings = block.getLines();
        }
        // E10017 is raised when no lines were collected.
        if (lineStrings.length == 0) {
            throw new IllegalFormatRuntimeException("E10017").setPosition(lines);
        }
        return new LiteralBlock(lineStrings);
    }

    /**
     * Cuts length characters from the start. It returns the string unchanged for 0 and an empty
     * string once length reaches the string's length, so ("abc", 5) gives "".
     */
    String removeLeftPadding(String string, int length) {
        if (length == 0) {
            return string;
        }
        if (length >= string.length()) {
            return "";
        }
        return string.substring(length);
    }
}
