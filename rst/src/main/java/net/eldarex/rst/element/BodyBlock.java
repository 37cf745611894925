/*
 * A plain block of body elements; storage, equality and gathering come from the body-elements
 * base, and this class adds converter dispatch and a chaining setter.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 本体となる要素を表す文書構造モデル要素です。
 */
public class BodyBlock extends AbstractBodyElements implements BodyElement {
    public BodyBlock() {}

    public BodyBlock(BodyElement[] elements) {
        super(elements);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    // ビルダ用のメソッド

    public BodyBlock setElements(BodyElement[] elements) {
        setElements0(elements);
        return this;
    }
}
