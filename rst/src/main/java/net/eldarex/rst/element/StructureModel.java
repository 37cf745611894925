/*
 * The top-level sequence of structure elements in a document. equals and toString work on the
 * whole array. Each gather method asks every element in order to add its own items, so the list
 * comes out in document order.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.RstUtils;

/**
 * 構造的要素の並びを表します。
 */
public class StructureModel {
    private StructureElement[] elements_;

    public StructureModel() {}

    public StructureModel(StructureElement[] elements) {
        elements_ = elements;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return RstUtils.equals(((StructureModel) o).elements_, elements_);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(RstUtils.getClassName(this)).append("]{elements=");
        return RstUtils.toString(sb, elements_).append("}").toString();
    }

    public void gatherReferences(List list) {
        // elements_ must be set; an empty array adds nothing.
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherReferences(list);
        }
    }

    public void gatherReferents(List list) {
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherReferents(list);
        }
    }

    public void gatherDirectives(List list) {
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherDirectives(list);
        }
    }

    public StructureElement[] getElements() {
        return elements_;
    }

    public StructureModel setElements(StructureElement[] elements) {
        elements_ = elements;
        return this;
    }
}
