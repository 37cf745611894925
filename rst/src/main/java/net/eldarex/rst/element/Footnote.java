/*
 * Footnote block whose constructor sorts the label text into the numbered, auto-numbered and
 * symbolic forms. convert and isReference connect the footnote to converters and to footnote
 * references.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 脚注。
 * 
 */
public class Footnote extends Citation {
    private Object label_;

    private boolean symbolic_;

    public Footnote() {
    }

    /**
     * For example, "#note" becomes refname "note", and its id is taken from the normalized form. A
     * lone "#" clears the refname and id, and "*" does the same but also sets symbolic. "3" keeps
     * its refname, clears the id and gets label 3. Any other text makes new Integer throw
     * NumberFormatException, and a null refname must not be passed.
     */
    public Footnote(String refname) {
        super(refname);
        if (refname.startsWith("#")) { // 自動付番
            if (refname.length() > "#".length()) { // 手動指定の自動付番
                String label = refname.substring("#".length());
                setRefname(label);
                setId(getNormalizedRefname());
            } else { // ラベル自動付番
                setRefname(null);
                setId(null);
            }
        } else if (refname.equals("*")) { // 記号文字列の自動付番
            setRefname(null);
            setId(null);
            setSymbolic(true);
        } else {
            setId(null);
            setLabel(new Integer(refname));
        }
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    /**
     * Only footnote references can point at a footnote.
     */
    public boolean isReference(Reference reference) {
        return reference instanceof FootnoteReference;
    }

    public Object getLabel() {
        return label_;
    }

    public Footnote setLabel(Object label) {
        label_ = label;
        return this;
    }

    public boolean isSymbolic() {
        return symbolic_;
    }

    public Footnote setSymbolic(boolean symbolic) {
        symbolic_ = symbolic;
        return this;
    }
}
