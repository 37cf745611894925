/*
 * A citation block that acts as a hyperlink target and owns its own array of body elements, which
 * it compares, prints and walks in addition to the superclass fields. It pairs only with
 * CitationReference, which rejects any other referent type.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * 文献引用を表す文書構造モデル要素です。
 */
public class Citation extends HyperlinkableMarkupBlock {
    private BodyElement[] elements_;

    public Citation() {}

    public Citation(String refname) {
        super(refname);
    }

    /**
     * The child arrays are compared with RstUtils.equals only after the superclass comparison has
     * passed.
     */
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        Citation other = (Citation) o;
        if (!RstUtils.equals(other.elements_, elements_)) {
            return false;
        }

        return true;
    }

    /**
     * Adds the child elements after the superclass fields.
     */
    protected StringBuffer toString(StringBuffer sb) {
        super.toString(sb).append(", elements=");
        // No children gives ", elements=null", and children a and b give ", elements=[a, b]".
        if (elements_ == null) {
            sb.append("null");
        } else {
            sb.append("[");
            String delim = "";
            for (int i = 0; i < elements_.length; i++) {
                sb.append(delim);
                delim = ", ";
                sb.append(elements_[i]);
            }
            sb.append("]");
        }
        return sb;
    }

    public void gatherReferences(List list) {
        // Superclass entries go into the list before those of the children, so the list order
        // follows this sequence.
        super.gatherReferences(list);
        if (elements_ == null) {
            return;
        }
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherReferences(list);
        }
    }

    public void gatherReferents(List list) {
        super.gatherReferents(list);
        if (elements_ == null) {
            return;
        }
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherReferents(list);
        }
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    /**
     * True only for CitationReference instances; any other reference type gives false.
     */
    public boolean isReference(Reference reference) {
        return (reference instanceof CitationReference);
    }

    // ビルダ用のメソッド

    public BodyElement[] getElements() {
        return elements_;
    }

    public Citation setElements(BodyElement[] elements) {
        elements_ = elements;
        return this;
    }
}
