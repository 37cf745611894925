/*
 * Unformatted inline text whose body is kept by InlineElementBase; convert dispatches to the
 * converter's PlainText overload.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 修飾のないテキストを表す文書構造モデル要素です。
 */
public class PlainText extends InlineElementBase {

    public PlainText() {}

    public PlainText(String body) {
        super(body);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
