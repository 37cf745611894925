/*
 * Inline literal text where only the body matters; convert dispatches to the converter's
 * InlineLiteral overload.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

public class InlineLiteral extends InlineElementBase {
    public InlineLiteral() {
    }

    public InlineLiteral(String body) {
        super(body);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
