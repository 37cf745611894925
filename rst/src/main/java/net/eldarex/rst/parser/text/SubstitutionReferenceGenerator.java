/*
 * Builds a SubstitutionReference from the body between "|" delimiters and records how the span
 * ended, so a trailing underscore marks it as a hyperlink as well.
 */
package net.eldarex.rst.parser.text;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.SubstitutionReference;

/**
 * SubstitutionReferenceGeneratorです。
 */
public class SubstitutionReferenceGenerator implements InlineMarkupGenerator {
    /**
     * {@inheritDoc}
     * 
     * @return SubstitutionReference
     */
    public InlineElement generate(String body, String endString) throws IllegalFormatException {
        // 不正文字のチェック(u001等)は字句解析後に実施する。
        // ここでチェックすると。"|ham|, |eggs|"のような文字列を正しく判定できない。
        // また正規化もここでは実施しない。(パースした後に実行するのが一番)

        // reference_type decision
        int hyperlinkType;
        // The tokenizer tries "|__" before "|_", so "|name|__" gives type 2, "|name|_" gives type
        // 1 and a bare "|" gives type 0.
        if (endString.equals("|_")) {
            hyperlinkType = 1;
        } else if (endString.equals("|__")) {
            hyperlinkType = 2;
        } else {
            hyperlinkType = 0;
        }
        return new SubstitutionReference(body).setHyperlinkType(hyperlinkType);
    }
}
