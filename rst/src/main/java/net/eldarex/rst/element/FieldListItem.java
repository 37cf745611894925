/*
 * A field list item holds its body elements plus the field name as a TextModel, and it is compared
 * and converted like other items.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

public class FieldListItem extends ItemElement {
    private TextModel field_;

    public FieldListItem() {
        super();
    }

    public FieldListItem(BodyElement[] bodyElements) {
        super(bodyElements);
    }

    public boolean equals(Object o) {
        // The superclass check requires the same class, which makes the cast below safe. The field
        // text is then compared, and null matches only null.
        if (!super.equals(o)) {
            return false;
        }
        FieldListItem f = (FieldListItem) o;
        if (f.field_ == null) {
            if (this.field_ != null) {
                return false;
            }
        } else if (!f.field_.equals(this.field_)) {
            return false;
        }
        return true;
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public TextModel getField() {
        return field_;
    }

    public FieldListItem setField(TextModel field) {
        field_ = field;
        return this;
    }
}
