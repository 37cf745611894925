package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 置換参照(|name|)を表す文書構造モデル要素です。
 */
public class SubstitutionReference extends ReferenceBase {
    /**
     * 0 for |name|, 1 for |name|_ and 2 for |name|__.
     */
    private int hyperlinkType_;

    /**
     * Unlike the hyperlink type, this is not part of equals or toString.
     */
    private Directive substitutionReferent_;

    public SubstitutionReference() {}

    /**
     * The body doubles as the refname, as in ReferenceBase.
     */
    public SubstitutionReference(String body) {
        super(body);
    }

    public boolean equals(Object o) {
        // super compares the id and refname; the type is added so that |name| and |name|_ differ.
        return super.equals(o) && ((SubstitutionReference) o).hyperlinkType_ == hyperlinkType_;
    }

    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb).append(", hyperlinkType=").append(hyperlinkType_);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    /**
     * The link target's URI for |name|_ and |name|__, else null.
     */
    public String getRefuri() {
        // For a plain |name|, any referent that is set is ignored.
        return (hyperlinkType_ != 0 ? super.getRefuri() : null);
    }

    public int getHyperlinkType() {
        return hyperlinkType_;
    }

    public SubstitutionReference setHyperlinkType(int hyperlinkType) {
        hyperlinkType_ = hyperlinkType;
        return this;
    }

    /**
     * The substitution definition: the directive whose refname is this reference's name.
     */
    public Directive getSubstitutionReferent() {
        return substitutionReferent_;
    }

    public SubstitutionReference setSubstitutionReferent(Directive substitutionReferent) {
        substitutionReferent_ = substitutionReferent;
        return this;
    }
}
