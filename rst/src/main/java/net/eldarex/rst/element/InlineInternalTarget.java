/*
 * Inline target that is both an inline element and a hyperlinkable referent. Its body text also
 * serves as its name, and the id, refname and normalized refname are all derived from it. Since it
 * extends InlineElementBase, it keeps its own copies of the refname and reference fields that
 * ExplicitMarkupBlockBase would otherwise provide. getUri builds a fragment URI from the id.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * 内部ターゲット参照。
 *
 */
public class InlineInternalTarget extends InlineElementBase implements HyperlinkableReferent {
    private String id_;
    private String normalizedRefname_;
    private String refname_;
    private Reference[] references_;

    public InlineInternalTarget() {
    }

    /**
     * A body such as "My Target" sets the body, an id from normalizeId, and the refname;
     * setRefname also stores the normalized form next to the refname.
     */
    public InlineInternalTarget(String body) {
        super(body);
        setId(RstUtils.normalizeId(body));
        setRefname(body);
    }

    public boolean equals(Object o) {
        // The superclass checks the class and body. The normalized refname is not compared
        // directly, because it follows from the refname.
        if (!super.equals(o)) {
            return false;
        }
        InlineInternalTarget i = (InlineInternalTarget) o;
        if (!RstUtils.equals(i.id_, id_)) {
            return false;
        }
        if (!RstUtils.equals(i.refname_, refname_)) {
            return false;
        }
        if (!RstUtils.equals(i.references_, references_)) {
            return false;
        }
        return true;
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.InlineElementBase#toString(java.lang.StringBuffer)
     */
    protected StringBuffer toString(StringBuffer sb) {
        sb.append("id=").append(id_).append(", refname=").append(refname_).append(", references=");
        RstUtils.toString(sb, references_);
        return sb;
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public String getId() {
        return id_;
    }

    public HyperlinkableReferent setId(String id) {
        this.id_ = id;
        return this;
    }

    public String getRefname() {
        return refname_;
    }

    public Referent setRefname(String refname) {
        this.refname_ = refname;
        this.normalizedRefname_ = RstUtils.normalizeRefname(refname);
        return this;
    }

    public String getNormalizedRefname() {
        return normalizedRefname_;
    }

    public String getUri() {
        // Returns "#" plus the id, or null when no id is set. Unlike HyperlinkableMarkupBlock,
        // there is no explicit URI to prefer here.
        String id = getId();
        if (id == null) {
            return null;
        }
        return "#" + id;
    }

    public Reference[] getReferences() {
        return references_;
    }

    public Referent setReferences(Reference[] references) {
        this.references_ = references;
        return this;
    }
}
