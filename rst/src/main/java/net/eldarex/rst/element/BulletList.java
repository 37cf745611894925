/*
 * A list of bullet items built from item elements; apart from converter dispatch, all behaviour
 * comes from ItemListElement.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 箇条書きリストを表す文書構造モデル要素です。
 */
public class BulletList extends ItemListElement {

    public BulletList() {}

    public BulletList(ItemElement[] elements) {
        super(elements);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
