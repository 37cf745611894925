/*
 * Adds the parsed field name to the first-line result, so the field can be read together with its
 * content indent and text.
 */
package net.eldarex.rst.element;

/**
 * フィールドリスト項目の最初の行の構文解析中間結果。
 * 
 */
public class FieldListItemFirstLine extends FirstLine {
    private TextModel field_;

    public FieldListItemFirstLine(TextModel field, int contentIndent, String line) {
        super(contentIndent, line);
        this.field_ = field;
    }

    public TextModel getField() {
        return field_;
    }
}
