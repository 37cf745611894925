/*
 * A directive block that reports its type and can also be converted as inline content.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * ディレクティブを表す明示要素です。
 */
public interface Directive extends ExplicitMarkupBlock {
    String getDirectiveType();

    void convertAsInline(Converter converter, Object out);
}
