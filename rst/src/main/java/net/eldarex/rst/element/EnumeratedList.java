/*
 * An enumerated list that records its enumeration type beside the items from ItemListElement and
 * includes that type in equality and string output.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * 順序付きリストを表す文書構造モデル要素です。
 */
public class EnumeratedList extends ItemListElement {
    /**
     * Defaults to the decimal type and keeps it when the constructor finds nothing to copy.
     */
    private String type_ = EnumeratedListItem.Decimal.TYPE;

    public EnumeratedList() {}

    public EnumeratedList(ItemElement[] elements) {
        super(elements);
        // Only the first item decides the type, and it must be an EnumeratedListItem or the cast
        // fails. A first item using UpperRoman sets "upper-roman", while a null or empty array or
        // a null enumerator leaves "decimal".
        if (elements != null && elements.length > 0) {
            EnumeratedListItem.Enumerator enumerator = ((EnumeratedListItem) elements[0]).getEnumerator();
            if (enumerator != null) {
                setType(enumerator.getType());
            }
        }
    }

    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        EnumeratedList other = (EnumeratedList) o;
        if (!RstUtils.equals(other.type_, type_)) {
            return false;
        }

        return true;
    }

    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb)
                .append(", type=").append(type_);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    // ビルダ用のメソッド

    public String getType() {
        return type_;
    }

    public EnumeratedList setType(String type) {
        type_ = type;
        return this;
    }
}
