package net.eldarex.rst.parser;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.Transition;

/**
 * This is the tokenizer for transition: a line of four or more repeats of one punctuation
 * character, between blank lines. A transition is not a body element.
 */
public class TransitionTokenizer extends StructureElementTokenizerBase {
    /** Tells adornment lines, which transitions are made of too. */
    private SectionTitleElementTokenizer sectionTitleTokenizer_
        = new SectionTitleElementTokenizer();

    /**
     * Three-character lines such as "---" are rejected here even when they are valid adornment.
     */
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
        // Only the transition line is consumed; the blank line after it is left in place.
        lines.readLine();
        return wrapAsArray(new Transition());
    }

    /**
     * A null line gives false rather than an exception.
     */
    boolean isTransitionLine(String line) {
        return line != null && line.length() >= MIN_TRANSITION_LENGTH
            && sectionTitleTokenizer_.isSectionAdornment(line);
    }
}
