package net.eldarex.rst.parser;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.Transition;

/**
 * This is the tokenizer for transition: a line of four or more repeats of one punctuation
 * character, between blank lines. A transition is not a body element.
 */
public class TransitionTokenizer extends StructureElementTokenizerBase {
    /** The same characters as the section title adornments. */
    private static final String TRANSITION_CHARS = "'!\"#',$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

    private static final int MIN_TRANSITION_LENGTH = 4;

    public String getName() {
        return "transition";
    }

    public boolean isBlankLineNecessaryAfterToken() {
        return true;
    }

    /**
     * The line before is always blank or absent here. A non-blank line after it means an overline
     * or underline, which is left to SectionTitleElementTokenizer.
     */
    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        if (!isTransitionLine(lines.peekLine())
                || !RstUtils.isBlankLine(lines.getLine(lines.getPointer() + 1))) {
            return null;
        }
        lines.readLine();
        return wrapAsArray(new Transition());
    }

    boolean isTransitionLine(String line) {
        if (line == null || line.length() < MIN_TRANSITION_LENGTH) {
            return false;
        }
        char ch = line.charAt(0);
        if (TRANSITION_CHARS.indexOf(ch) < 0) {
            return false;
        }
        for (int i = 1; i < line.length(); i++) {
            if (line.charAt(i) != ch) {
                return false;
            }
        }
        return true;
    }
}
