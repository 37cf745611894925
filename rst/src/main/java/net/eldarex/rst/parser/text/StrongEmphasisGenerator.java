package net.eldarex.rst.parser.text;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.StrongEmphasis;

/**
 * StrongEmphasisGeneratorです。
 */
public class StrongEmphasisGenerator implements InlineMarkupGenerator {
    /**
     * {@inheritDoc}
     * 
     * @return StrongEmphasis
     */
    public InlineElement generate(String body, String endString) throws IllegalFormatException {
        // The body is unescaped before it arrives, and "**" is the only end string.
        return new StrongEmphasis(body);
    }
}
