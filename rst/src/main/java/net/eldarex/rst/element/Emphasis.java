/*
 * An inline emphasis element carrying a body string; storage comes from InlineElementBase, and
 * this class adds only converter dispatch.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * インラインに対する追加の強調を表す文書構造モデル要素です。
 */
public class Emphasis extends InlineElementBase {

    public Emphasis() {}

    public Emphasis(String body) {
        super(body);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
