/*
 * Hyperlink reference that can carry an explicit target URI. Without one, its URI comes from the
 * referent it was resolved to.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * ハイパーリンク参照。
 */
public class HyperlinkReference extends ReferenceBase {
    private String refuri_;

    public HyperlinkReference() {
    }

    public HyperlinkReference(String body) {
        super(body);
    }

    public boolean equals(Object o) {
        // After the superclass check, the refuri values must also be equal. The cast is made only
        // after that check has passed.
        if (!super.equals(o)) {
            return false;
        }
        HyperlinkReference h = (HyperlinkReference) o;
        if (!RstUtils.equals(h.refuri_, this.refuri_)) {
            return false;
        }
        return true;
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.ReferenceBase#toString(java.lang.StringBuffer)
     */
    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb).append(", refuri=").append(refuri_);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public String getRefuri() {
        // An explicit refuri takes priority. Otherwise the resolved referent's getUri is used, and
        // when there is neither, the result is null.
        if (refuri_ != null) {
            return refuri_;
        }
        if (this.getReferent() != null) {
            return this.getReferent().getUri();
        }
        return null;
    }

    public Reference setRefuri(String refuri) {
        this.refuri_ = refuri;
        return this;
    }
}
