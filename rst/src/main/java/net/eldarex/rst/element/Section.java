/*
 * A section: the level, title and refname kept by SectionBase, plus its child structure elements.
 * It is also a referent, addressed by an id whose URI is "#" followed by the id. The gather
 * methods walk the title first and then each child, so nested sections are visited in document
 * order. The references pointing at the section are stored here by setReferences.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * セクションを表す文書構造モデル要素です。タイトルへの参照の参照先になります。
 */
public class Section extends SectionBase implements HyperlinkableReferent {
    private StructureElement[] elements_;

    private String id_;

    /**
     * Filled in from outside through setReferences; equals and toString leave it out.
     */
    private Reference[] references_;

    public Section() {}

    public Section(StructureElement[] elements) {
        elements_ = elements;
    }

    public boolean equals(Object o) {
        // Compares the inherited level, title and refname, then the children and the id; the
        // references are not compared.
        return super.equals(o) && RstUtils.equals(((Section) o).elements_, elements_)
            && RstUtils.equals(((Section) o).id_, id_);
    }

    protected StringBuffer toString(StringBuffer sb) {
        super.toString(sb).append(", id=").append(id_).append(", elements=");
        return RstUtils.toString(sb, elements_);
    }

    /**
     * The title's references come first, then the elements'.
     */
    public void gatherReferences(List list) {
        // Both the title and elements_ must be set, or this throws NullPointerException.
        getTitle().gatherReferences(list);
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherReferences(list);
        }
    }

    /**
     * The section is itself a referent, so it adds itself first.
     */
    public void gatherReferents(List list) {
        // Adding itself before the title's inline targets and the children keeps an outer section
        // ahead of the sections nested in it.
        list.add(this);
        getTitle().gatherReferents(list);
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherReferents(list);
        }
    }

    public void gatherDirectives(List list) {
        // Only the children are walked, since the title text holds no directives.
        for (int i = 0; i < elements_.length; i++) {
            elements_[i].gatherDirectives(list);
        }
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public StructureElement[] getElements() {
        return elements_;
    }

    public Section setElements(StructureElement[] elements) {
        elements_ = elements;
        return this;
    }

    public String getId() {
        return id_;
    }

    public HyperlinkableReferent setId(String id) {
        id_ = id;
        return this;
    }

    public String getUri() {
        // An id of "intro" gives "#intro". Without an id the result is null.
        return (id_ != null ? "#" + id_ : null);
    }

    public Reference[] getReferences() {
        return references_;
    }

    public Referent setReferences(Reference[] references) {
        references_ = references;
        return this;
    }
}
