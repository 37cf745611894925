/*
 * Reference to a footnote. The constructor reads the same label forms as Footnote, but it sets no
 * id or number.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 脚注参照。
 * 
 */
public class FootnoteReference extends CitationReference {
    private boolean symbolic_;

    public FootnoteReference() {
    }

    /**
     * "#note" becomes refname "note", "#" clears the refname, and "*" clears it and also sets
     * symbolic. Any other text, such as "3", keeps the refname that was handed to the superclass.
     */
    public FootnoteReference(String body) {
        super(body);
        if (body.startsWith("#")) { // 自動付番
            if (body.length() > "#".length()) { // 手動指定の自動付番
                String label = body.substring("#".length());
                setRefname(label);
            } else { // ラベル自動付番
                setRefname(null);
            }
        } else if (body.equals("*")) { // 記号文字列の自動付番
            setRefname(null);
            setSymbolic(true);
        }
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.Reference#setReferent(net.eldarex.rst.element.ExplicitMarkupBlock)
     */
    public Reference setReferent(ExplicitMarkupBlock referent) {
        // A null referent is passed on. Any referent that is not a Footnote throws
        // IllegalArgumentException before the superclass can store it.
        if (referent != null && !(referent instanceof Footnote)) {
            throw new IllegalArgumentException(
                    "Logic error: illegal referent type: " + referent.getClass());
        }
        return super.setReferent(referent);
    }

    public boolean isSymbolic() {
        return symbolic_;
    }

    public FootnoteReference setSymbolic(boolean symbolic) {
        symbolic_ = symbolic;
        return this;
    }
}
