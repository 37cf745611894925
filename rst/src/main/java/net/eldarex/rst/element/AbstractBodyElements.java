/*
 * Base for elements whose content is an array of body elements: subclasses pass the array through
 * the constructor or setElements0, and equals, toString and the three gather methods all walk that
 * one array. The gather methods let each child append to the shared list in array order, so a
 * caller collects entries from the whole subtree.
 */
package net.eldarex.rst.element;

import java.util.List;

/**
 * 複数の構造的要素を持つ要素の基本クラスです。
 */
public abstract class AbstractBodyElements extends StructureElementBase {
    /**
     * Child elements in document order; may be null, which equals, toString and the gather methods
     * treat as having no children.
     */
    private BodyElement[] elements_;

    protected AbstractBodyElements() {}

    protected AbstractBodyElements(BodyElement[] elements) {
        setElements0(elements);
    }

    /**
     * Equal only for the exact same class, with arrays that are both null or of equal length with
     * pairwise equal entries, where a null entry matches only null.
     */
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }

        AbstractBodyElements other = (AbstractBodyElements) o;
        if (other.elements_ == null) {
            if (elements_ != null) {
                return false;
            }
        } else {
            if (elements_ == null) {
                return false;
            }

            if (other.elements_.length != elements_.length) {
                return false;
            }
            for (int i = 0; i < other.elements_.length; i++) {
                if (other.elements_[i] == null) {
                    if (elements_[i] != null) {
                        return false;
                    }
                } else if (!other.elements_[i].equals(elements_[i])) {
                    return false;
                }
            }
        }

        return true;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        String className = getClass().getName();
        int dot = className.lastIndexOf('.');
        if (dot >= 0) {
            className = className.substring(dot + 1);
        }
        // Uses the simple class name: a BlockQuote with children a and b gives "[BlockQuote]{a,
        // b}", and a null array gives "[BlockQuote]{(null)}".
        sb.append("[").append(className).append("]{");
        if (elements_ == null) {
            sb.append("(null)");
        } else {
            String delim = "";
            for (int i = 0; i < elements_.length; i++) {
                sb.append(delim);
                delim = ", ";
                sb.append(elements_[i]);
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public void gatherReferences(List list) {
        if (elements_ == null) {
            return;
        }
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherReferences(list);
        }
    }

    public void gatherReferents(List list) {
        if (elements_ == null) {
            return;
        }
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherReferents(list);
        }
    }

    public void gatherDirectives(List list) {
        if (elements_ == null) {
            return;
        }
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherDirectives(list);
        }
    }

    /**
     * Returns the stored array itself, so changing its entries changes this element.
     */
    public BodyElement[] getElements() {
        return elements_;
    }

    public void setElements0(BodyElement[] elements) {
        elements_ = elements;
    }
}
