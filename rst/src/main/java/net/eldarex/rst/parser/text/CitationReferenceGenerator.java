/*
 * Turns the text between "[" and a closing "]_" into a FootnoteReference when RstUtils accepts it
 * as a footnote name, and otherwise into a CitationReference when it is a valid reference name.
 * Any other input, including a bare "]" ending, yields null, so the tokenizer backs out of the
 * match.
 */
package net.eldarex.rst.parser.text;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.CitationReference;
import net.eldarex.rst.element.FootnoteReference;
import net.eldarex.rst.element.InlineElement;

/**
 * CitationReferenceGeneratorです。
 */
class CitationReferenceGenerator implements InlineMarkupGenerator {
    /**
     * {@inheritDoc}
     * 
     * @return FootnoteReference or CitationReference
     */
    public InlineElement generate(String body, String endString) throws IllegalFormatException {
        // embedded annotationsは実装しない。

        if ("]_".equals(endString)) {
            if (RstUtils.isValidFootnoteReferenceName(body)) {
                return new FootnoteReference(body);
            }
            if (RstUtils.isValidReferenceName(body)) {
                return new CitationReference(body);
            }
        }

        return null;
    }
}
