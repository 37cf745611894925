/*
 * A reference to a citation that accepts only a Citation, or null, as its referent.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 文献引用参照を表す文書構造モデル要素です。
 */
public class CitationReference extends ReferenceBase {

    public CitationReference() {}

    public CitationReference(String body) {
        super(body);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public Reference setReferent(Referent referent) {
        // A referent of any other type is rejected with IllegalArgumentException before the
        // superclass stores anything.
        if (referent != null && !(referent instanceof Citation)) {
            throw new IllegalArgumentException(
                    new StringBuffer().append("Logic error: illegal referent type: ").append(
                            referent.getClass()).toString());
        }
        return super.setReferent(referent);
    }
}
