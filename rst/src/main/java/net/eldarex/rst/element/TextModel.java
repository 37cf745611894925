/*
 * A run of inline elements forming one piece of text. The gather methods pick out the elements
 * that are references or referents by their runtime type and keep them in order. convert
 * dispatches to the converter's TextModel overload.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * インライン要素の並びを表す文書構造モデル要素です。
 */
public class TextModel {
    private InlineElement[] elements_;

    public TextModel() {}

    public TextModel(InlineElement[] elements) {
        elements_ = elements;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return RstUtils.equals(((TextModel) o).elements_, elements_);
    }

    public String toString() {
        return RstUtils.toString(new StringBuffer().append("[TextModel]{elements="), elements_)
            .append("}").toString();
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    /**
     * Adds the references among the elements, in order.
     */
    public void gatherReferences(List list) {
        // Only the direct elements are examined. elements_ must be set, or this throws
        // NullPointerException.
        for (int i = 0; i < elements_.length; i++) {
            if (elements_[i] instanceof Reference) {
                list.add(elements_[i]);
            }
        }
    }

    /**
     * Adds the referents (inline targets) among the elements, in order.
     */
    public void gatherReferents(List list) {
        for (int i = 0; i < elements_.length; i++) {
            // An element that implements both Reference and Referent is added by both gather
            // methods.
            if (elements_[i] instanceof Referent) {
                list.add(elements_[i]);
            }
        }
    }

    public InlineElement[] getElements() {
        return elements_;
    }

    public TextModel setElements(InlineElement[] elements) {
        elements_ = elements;
        return this;
    }
}
