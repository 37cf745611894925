/*
 * Wraps the already unescaped body of a "*...*" span in an Emphasis element. The end string is
 * ignored and null is never returned, so every closed span is accepted.
 */
package net.eldarex.rst.parser.text;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.element.Emphasis;
import net.eldarex.rst.element.InlineElement;

/**
 * EmphasisGeneratorです。
 */
public class EmphasisGenerator implements InlineMarkupGenerator {
    /**
     * {@inheritDoc}
     * 
     * @return Emphasis
     */
    public InlineElement generate(String body, String endString) throws IllegalFormatException {
        return new Emphasis(body);
    }
}
