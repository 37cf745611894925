package net.eldarex.rst.element;

/**
 * List of field items; convert dispatches to the converter's FieldList overload.
 */
public class FieldList extends ItemListElement {
    public FieldList() {
    }

    public FieldList(ItemElement[] elements) {
        super(elements);
    }

    public void convert(net.eldarex.rst.converter.Converter converter, Object out) {
        converter.convert(this, out);
    }
}
