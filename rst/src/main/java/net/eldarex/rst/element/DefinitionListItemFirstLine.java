/*
 * First line of a definition list item, carrying the parsed term and classifiers with the content
 * indent; it passes null as the line text to FirstLine.
 */
package net.eldarex.rst.element;

/**
 * 定義リスト項目のコンテントの先頭行を表します。
 */
public class DefinitionListItemFirstLine extends FirstLine {
    private TextModel term_;

    private TextModel[] classifiers_;

    public DefinitionListItemFirstLine(TextModel term, TextModel[] classifiers, int contentIndent) {
        super(contentIndent, null);
        term_ = term;
        classifiers_ = classifiers;
    }

    public TextModel getTerm() {
        return term_;
    }

    public TextModel[] getClassifiers() {
        return classifiers_;
    }
}
