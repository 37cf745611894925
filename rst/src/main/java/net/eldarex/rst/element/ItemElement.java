/*
 * Base for one item of a list: its body elements plus flags that mark whether it is the first or
 * the last item. The gather methods walk the body elements in order and pass the same list down,
 * so nested references, referents and directives collect in document order.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.RstUtils;

public abstract class ItemElement extends StructureElementBase implements BodyElement {
    /** 第1番目のアイテムか */
    private boolean first_;

    /** 最後のアイテムか */
    private boolean last_;

    private BodyElement[] elements_;

    public ItemElement() {
    }

    public ItemElement(BodyElement[] bodyElements) {
        setElements(bodyElements);
    }

    public boolean equals(Object o) {
        // The exact class, both position flags and the element arrays must all match. Items at
        // different positions with equal bodies are therefore not equal.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        ItemElement e = (ItemElement) o;
        if (e.first_ != this.first_) {
            return false;
        }
        if (e.last_ != this.last_) {
            return false;
        }
        if (!RstUtils.equals(e.elements_, this.elements_)) {
            return false;
        }
        return true;
    }

    /**
     * (非 Javadoc)
     *
     * @see net.eldarex.rst.element.StructureElement#gatherReferences(java.util.List)
     */
    public void gatherReferences(List list) {
        // A null array gathers nothing. The entries must not be null, because each one is called
        // directly.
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

    public boolean isFirst() {
        return first_;
    }

    /**
     * The setters return this, so flags can be chained, for example
     * item.setFirst(true).setLast(true) for a list with one item.
     */
    public ItemElement setFirst(boolean first) {
        first_ = first;
        return this;
    }

    public boolean isLast() {
        return last_;
    }

    public ItemElement setLast(boolean last) {
        last_ = last;
        return this;
    }

    public BodyElement[] getElements() {
        return elements_;
    }

    public ItemElement setElements(BodyElement[] elements) {
        this.elements_ = elements;
        return this;
    }
}
