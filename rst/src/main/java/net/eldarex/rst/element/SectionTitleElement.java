package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.converter.Converter;

/**
 * セクションタイトルを表す、構文解析中の要素です。フィルタでセクションに組み立てられます。
 */
public class SectionTitleElement extends SectionBase {
    public SectionTitleElement() {}

    public SectionTitleElement(TextModel title) {
        super(title);
    }

    /**
     * While it is still a title, only the title can hold references.
     */
    public void gatherReferences(List list) {
        getTitle().gatherReferences(list);
    }

    public void gatherReferents(List list) {
        getTitle().gatherReferents(list);
    }

    /**
     * Only the title is held, so there are no directives.
     */
    public void gatherDirectives(List list) {}

    /**
     * A title is always built into a section before conversion, so this call always throws.
     */
    public void convert(Converter converter, Object out) {
        throw new UnsupportedOperationException();
    }
}
