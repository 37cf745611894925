/*
 * Inline text with strong emphasis whose body is kept by InlineElementBase; convert dispatches to
 * the converter's StrongEmphasis overload.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * インラインに対する強い強調を表す文書構造モデル要素です。
 */
public class StrongEmphasis extends InlineElementBase {

    public StrongEmphasis() {}

    public StrongEmphasis(String body) {
        super(body);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
