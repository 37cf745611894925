/*
 * Internal hyperlink target whose URI can be taken from another block, called the propagation
 * target, when one is set.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 内部ハイパーリンク参照先。
 */
public class InternalHyperlinkTarget extends HyperlinkableMarkupBlock {
    private ExplicitMarkupBlock propagationTarget_;

    public InternalHyperlinkTarget() {
    }

    public InternalHyperlinkTarget(String body) {
        super(body);
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.HyperlinkableMarkupBlock#toString(java.lang.StringBuffer)
     */
    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb).append(", propagationTarget=").append(propagationTarget_);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public String getUri() {
        // When a propagation target is set, its URI is returned, even if that URI is null.
        // Otherwise the method returns "#" plus this block's id, or null when there is no id.
        if (propagationTarget_ == null) {
            String id = getId();
            if (id == null) {
                return null;
            }
            return "#" + id;
        } else {
            return propagationTarget_.getUri();
        }
    }

    /**
     * Accepts any kind of reference, unlike Footnote, which accepts only footnote references.
     */
    public boolean isReference(Reference reference) {
        return true;
    }

    public ExplicitMarkupBlock getPropagationTarget() {
        return propagationTarget_;
    }

    public InternalHyperlinkTarget setPropagationTarget(ExplicitMarkupBlock propagationTarget) {
        this.propagationTarget_ = propagationTarget;
        return this;
    }
}
