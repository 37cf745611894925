/*
 * An option list whose items are held by ItemListElement; convert passes it to the converter's
 * OptionList overload.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * オプションリストを表す文書構造モデル要素です。
 */
public class OptionList extends ItemListElement {
    public OptionList() {}

    public OptionList(ItemElement[] elements) {
        super(elements);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
