/*
 * A paragraph wrapping one TextModel. The reference and referent gathering calls pass straight
 * through to that text. A paragraph adds no directives. convert dispatches to the converter's
 * Paragraph overload.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * 段落を表す文書構造モデル要素です。
 */
public class Paragraph extends StructureElementBase implements BodyElement {
    private TextModel content_;

    public Paragraph() {}

    public Paragraph(TextModel content) {
        content_ = content;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return RstUtils.equals(((Paragraph) o).content_, content_);
    }

    public String toString() {
        return new StringBuffer().append("[Paragraph]{").append(content_).append("}").toString();
    }

    public void gatherReferences(List list) {
        // content_ must be set before gathering, or this throws NullPointerException.
        content_.gatherReferences(list);
    }

    public void gatherReferents(List list) {
        content_.gatherReferents(list);
    }

    /**
     * Paragraph text holds no directives, so nothing is added.
     */
    public void gatherDirectives(List list) {}

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public TextModel getContent() {
        return content_;
    }

    public Paragraph setContent(TextModel content) {
        content_ = content;
        return this;
    }
}
