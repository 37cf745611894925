/*
 * A list item holding a directive option's field and body strings on top of ItemElement's body
 * elements; equality checks the superclass first and then both strings.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * ディレクティブオプションを表す文書構造モデル要素です。
 */
public class DirectiveOptionListItem extends ItemElement {
    private String field_;

    private String body_;

    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        DirectiveOptionListItem other = (DirectiveOptionListItem) o;
        if (!RstUtils.equals(other.field_, field_)) {
            return false;
        }
        if (!RstUtils.equals(other.body_, body_)) {
            return false;
        }

        return true;
    }

    /**
     * Throws UnsupportedOperationException on every call, so this item cannot be passed through a
     * converter.
     */
    public void convert(Converter converter, Object out) {
        throw new UnsupportedOperationException();
    }

    // ビルダ用のメソッド

    public String getField() {
        return field_;
    }

    /**
     * The setters return this so that an item can be built in one expression.
     */
    public DirectiveOptionListItem setField(String field) {
        field_ = field;
        return this;
    }

    public String getBody() {
        return body_;
    }

    public DirectiveOptionListItem setBody(String body) {
        body_ = body;
        return this;
    }
}
