/*
 * Explicit markup block that also has an id. From that id it derives a fragment URI whenever no
 * explicit URI has been set.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;

public abstract class HyperlinkableMarkupBlock extends ExplicitMarkupBlockBase implements
        HyperlinkableReferent {
    private String id_;

    private String uri_;

    public HyperlinkableMarkupBlock() {
    }

    /**
     * The id comes from the raw body through normalizeId, separately from the normalized refname
     * that the superclass constructor sets.
     */
    public HyperlinkableMarkupBlock(String body) {
        super(body);
        this.id_ = RstUtils.normalizeId(body);
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.ExplicitMarkupBlockBase#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        // Adds the id to the inherited comparison. The explicit URI plays no part in equality.
        if (!super.equals(o)) {
            return false;
        }
        HyperlinkableMarkupBlock r = (HyperlinkableMarkupBlock) o;
        if (!RstUtils.equals(r.id_, this.id_)) {
            return false;
        }
        return true;
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.ExplicitMarkupBlockBase#toString(java.lang.StringBuffer)
     */
    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb).append(", id=").append(id_);
    }

    public String getId() {
        return id_;
    }

    public HyperlinkableReferent setId(String id) {
        id_ = id;
        return this;
    }

    /**
     * Returns the explicit URI first, then "#" plus the id, so id "intro" gives "#intro". With
     * neither set, it returns null.
     */
    public String getUri() {
        if (uri_ != null) {
            return uri_;
        }
        if (id_ != null) {
            return "#" + id_;
        }
        return null;
    }

    public Referent setUri(String uri) {
        this.uri_ = uri;
        return this;
    }
}
