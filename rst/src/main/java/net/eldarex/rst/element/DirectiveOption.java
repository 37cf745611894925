/*
 * A name and content pair for one directive option, with value equality and a string form.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;

/**
 * ディレクティブオプションの情報を表すクラスです。
 */
public class DirectiveOption {
    private String name_;

    private String content_;

    public DirectiveOption() {}

    public DirectiveOption(String name, String content) {
        name_ = name;
        content_ = content;
    }

    /**
     * Equal only for the exact same class with equal name and content, as judged by
     * RstUtils.equals.
     */
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }

        DirectiveOption other = (DirectiveOption) o;
        if (!RstUtils.equals(other.name_, name_)) {
            return false;
        }
        if (!RstUtils.equals(other.content_, content_)) {
            return false;
        }

        return true;
    }

    /**
     * Wraps the field text from toString(StringBuffer) in the class name; for example, a name of
     * width and content of 200 end in "{name=width, content=200}".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(RstUtils.getClassName(this)).append("]{");
        toString(sb).append('}');
        return sb.toString();
    }

    /**
     * Subclasses can append their own fields by extending this method and returning the same
     * buffer.
     */
    protected StringBuffer toString(StringBuffer sb) {
        return sb.append("name=").append(name_).append(", content=").append(content_);
    }

    // ビルダ用メソッド

    public String getName() {
        return name_;
    }

    public DirectiveOption setName(String name) {
        name_ = name;
        return this;
    }

    public String getContent() {
        return content_;
    }

    public DirectiveOption setContent(String content) {
        content_ = content;
        return this;
    }
}
