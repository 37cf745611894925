/*
 * The root document: the structure elements from StructureModel plus an optional title and
 * subtitle, both of which take part in equality and in reference and referent gathering.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * 文書を表す文書構造モデル要素です。
 */
public class Document extends StructureModel {
    private TextModel title_;

    private TextModel subtitle_;

    public Document() {}

    public Document(StructureElement[] elements) {
        super(elements);
    }

    /**
     * The title and the subtitle are compared besides the elements.
     */
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        Document other = (Document) o;
        // A null title matches only a null title, while the subtitle is compared with
        // RstUtils.equals instead.
        if (other.title_ == null) {
            if (title_ != null) {
                return false;
            }
        } else if (!other.title_.equals(title_)) {
            return false;
        }
        if (!RstUtils.equals(other.subtitle_, subtitle_)) {
            return false;
        }

        return true;
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public void gatherReferences(List list) {
        // The list order is the body's entries, then the title's, then the subtitle's; a null
        // title or subtitle is skipped.
        super.gatherReferences(list);
        if (title_ != null) {
            title_.gatherReferences(list);
        }
        if (subtitle_ != null) {
            subtitle_.gatherReferences(list);
        }
    }

    public void gatherReferents(List list) {
        // Referents are gathered in the same order as references.
        super.gatherReferents(list);
        if (title_ != null) {
            title_.gatherReferents(list);
        }
        if (subtitle_ != null) {
            subtitle_.gatherReferents(list);
        }
    }

    // ビルダ用のメソッド

    public TextModel getTitle() {
        return title_;
    }

    /**
     * The setters return this so that a document can be built in a chain.
     */
    public Document setTitle(TextModel title) {
        title_ = title;
        return this;
    }

    public TextModel getSubtitle() {
        return subtitle_;
    }

    public Document setSubtitle(TextModel subtitle) {
        subtitle_ = subtitle;
        return this;
    }
}
