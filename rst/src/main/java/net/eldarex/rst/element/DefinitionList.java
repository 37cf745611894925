/*
 * A definition list of item elements; everything except converter dispatch comes from
 * ItemListElement.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 定義リストを表す文書構造モデル要素です。
 */
public class DefinitionList extends ItemListElement {

    public DefinitionList() {}

    public DefinitionList(ItemElement[] elements) {
        super(elements);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
