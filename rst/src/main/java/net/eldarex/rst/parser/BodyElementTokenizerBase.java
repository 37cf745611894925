package net.eldarex.rst.parser;

/**
 * The base of the tokenizers that yield body elements: they may be used inside list items, block
 * quotes and table cells, and their element must be followed by a blank line or the end of input.
 */
public abstract class BodyElementTokenizerBase extends StructureElementTokenizerBase {
    /**
     * Every body element must be followed by a blank line or the end of input.
     */
    public boolean isBlankLineNecessaryAfterToken() {
        return true;
    }

    /**
     * Returning false lets this element appear inside list items, block quotes and table cells.
     */
    public boolean isTokenizingNonBodyElement() {
        return false;
    }
}
