/*
 * An inline element carrying a body string; storage comes from InlineElementBase, and this class
 * adds only converter dispatch.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * インライン要素における文献器への参照を表す文書構造モデル要素です。
 */
public class Cite extends InlineElementBase {

    public Cite() {}

    public Cite(String body) {
        super(body);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
