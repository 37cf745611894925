/*
 * Item list used for field lists. convert passes this object to the converter, so the converter's
 * FieldList overload is the one chosen.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

public class FieldList extends ItemListElement {
    public FieldList() {
    }

    public FieldList(ItemElement[] elements) {
        super(elements);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
