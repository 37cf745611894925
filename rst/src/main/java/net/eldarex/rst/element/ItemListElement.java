/*
 * Body element made of an ordered array of list items, and the base class of FieldList. Equality
 * and toString walk the array. The three gather methods pass the shared list to each item, and
 * each item passes it on to its body elements, so one call on the list collects everything beneath
 * it.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.RstUtils;

public abstract class ItemListElement extends StructureElementBase implements BodyElement {
    /**
     * コンストラクタ
     */
    public ItemListElement() {
    }

    public ItemListElement(ItemElement[] elements) {
        setElements(elements);
    }

    private ItemElement[] elements_;

    /**
     * Arrays are equal when both are null, or when they have the same length and equal entries at
     * each position. A null entry matches only null.
     */
    public boolean equals(Object o) {
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        ItemListElement e = (ItemListElement) o;
        if (e.elements_ == null) {
            if (this.elements_ != null) {
                return false;
            }
        } else {
            if (this.elements_ == null) {
                return false;
            }
            if (e.elements_.length != this.elements_.length) {
                return false;
            }
            for (int i = 0; i < e.elements_.length; i++) {
                if (e.elements_[i] == null) {
                    if (this.elements_[i] != null) {
                        return false;
                    }
                } else if (!e.elements_[i].equals(this.elements_[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * With two items, this prints the name from RstUtils.getClassName followed by "{elements=[a,
     * b]}", where each item is shown through its own toString. A null array prints as
     * "elements=null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(RstUtils.getClassName(this)).append("]{");
        toString(sb).append("}");
        return sb.toString();
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.ElementBase#toString(java.lang.StringBuffer)
     */
    protected StringBuffer toString(StringBuffer sb) {
        sb.append("elements=");
        if (elements_ != null) {
            sb.append('[');
            // The delimiter is empty before the first item and ", " after it, so no separator
            // appears at the start or the end.
            String delim = "";
            for (int i = 0; i < elements_.length; i++) {
                sb.append(delim).append(elements_[i]);
                delim = ", ";
            }
            sb.append(']');
        } else {
            sb.append("null");
        }
        return sb;
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.StructureElement#gatherReferences(java.util.List)
     */
    public void gatherReferences(List list) {
        // Items must not be null, because each one is called directly; a null array gathers
        // nothing.
        if (elements_ != null) {
            for (int i = 0; i < elements_.length; i++) {
                elements_[i].gatherReferences(list);
            }
        }
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.StructureElement#gatherReferents(java.util.List)
     */
    public void gatherReferents(List list) {
        if (elements_ != null) {
            for (int i = 0; i < elements_.length; i++) {
                elements_[i].gatherReferents(list);
            }
        }
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.StructureElement#gatherDirectives(java.util.List)
     */
    public void gatherDirectives(List list) {
        if (elements_ != null) {
            for (int i = 0; i < elements_.length; i++) {
                elements_[i].gatherDirectives(list);
            }
        }
    }

    public ItemElement[] getElements() {
        return elements_;
    }

    public ItemListElement setElements(ItemElement[] elements) {
        this.elements_ = elements;
        return this;
    }
}
