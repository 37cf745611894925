/*
 * A comment block holding its raw body text, which is added to equality and string output after
 * the superclass fields.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * コメントを表す文書構造モデル要素です。
 */
public class Comment extends ExplicitMarkupBlockBase {
    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    String body_;

    public Comment(String body) {
        setBody(body);
    }

    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        Comment other = (Comment) o;
        if (!RstUtils.equals(other.body_, body_)) {
            return false;
        }

        return true;
    }

    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb)
                .append(", body=").append(body_);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    /**
     * Throws UnsupportedOperationException on every call, so callers must not ask a comment for a
     * URI.
     */
    public String getUri() {
        throw new UnsupportedOperationException();
    }

    // ビルダ用のメソッド

    public String getBody() {
        return body_;
    }

    public Comment setBody(String body) {
        body_ = body;
        return this;
    }
}
