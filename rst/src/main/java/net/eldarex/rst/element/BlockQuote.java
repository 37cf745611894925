/*
 * A block quote whose children are kept, compared and gathered by the shared body-elements base;
 * this class adds only converter dispatch and a chaining setter.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * ブロック引用を表す文書構造モデル要素です。
 */
public class BlockQuote extends AbstractBodyElements implements BodyElement {
    public BlockQuote() {}

    public BlockQuote(BodyElement[] elements) {
        super(elements);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    // ビルダ用のメソッド

    public BlockQuote setElements(BodyElement[] elements) {
        setElements0(elements);
        return this;
    }
}
