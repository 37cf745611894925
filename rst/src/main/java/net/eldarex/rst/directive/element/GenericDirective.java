/*
 * Carries a directive whose kind is given as a plain string, holding the parsed argument, options
 * and content until a generator turns it into a specific element.
 */
package net.eldarex.rst.directive.element;

/**
 * 汎用のディレクティブ要素.
 */
public class GenericDirective extends DirectiveBase {
    private String type_;

    public GenericDirective() {
    }

    public GenericDirective(String type) {
        setType(type);
    }

    public String getDirectiveType() {
        return type_;
    }

    /**
     * ディレクティブの種類を設定します.
     * @param type ディレクティブの種類
     * @return このインスタンス
     */
    public GenericDirective setType(String type) {
        type_ = type;
        return this;
    }
}
