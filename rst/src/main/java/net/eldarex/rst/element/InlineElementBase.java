/*
 * Base for inline elements that hold a body string. Equality requires the exact same class, and
 * subclasses extend toString through toString(StringBuffer).
 */
package net.eldarex.rst.element;

public abstract class InlineElementBase extends ElementBase implements InlineElement {
    private String body_;

    protected InlineElementBase() {
    }

    protected InlineElementBase(String body) {
        setBody(body);
    }

    public boolean equals(Object o) {
        // Because the class must match exactly, two inline elements of different types with the
        // same body are not equal.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        InlineElementBase i = (InlineElementBase) o;
        if (i.body_ == null) {
            if (this.body_ != null) {
                return false;
            }
        } else if (!i.body_.equals(this.body_)) {
            return false;
        }
        return true;
    }

    /**
     * Strips the package from the class name. For example, net.eldarex.rst.element.InlineLiteral
     * prints as "[InlineLiteral]{body=...}".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String className = this.getClass().getName();
        int dot = className.lastIndexOf('.');
        if (dot >= 0) {
            className = className.substring(dot + 1);
        }
        sb.append("[").append(className).append("]{");
        return toString(sb).append("}").toString();
    }

    /**
     * 構成要素を表す文字列を生成する。 このメソッドはtoStringメソッドが主に使用する。
     * 
     * @param sb
     *            文字列を生成するバッファ
     * @return sb
     */
    protected StringBuffer toString(StringBuffer sb) {
        return sb.append("body=").append(body_);
    }

    public String getBody() {
        return body_;
    }

    public InlineElement setBody(String body) {
        this.body_ = body;
        return this;
    }
}
