/*
 * Builds an InlineInternalTarget from the unescaped text between "_`" and "`". It ignores the end
 * string and never returns null, so every such span the tokenizer closes is kept.
 */
package net.eldarex.rst.parser.text;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.InlineInternalTarget;

/**
 * InlineInternalTargetGeneratorです。
 */
public class InlineInternalTargetGenerator implements InlineMarkupGenerator {
    /**
     * {@inheritDoc}
     * 
     * @return InlineInternalTarget
     */
    public InlineElement generate(String body, String endString) throws IllegalFormatException {
        return new InlineInternalTarget(body);
    }
}
