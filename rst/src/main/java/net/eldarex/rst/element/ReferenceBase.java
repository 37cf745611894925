package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;

/**
 * Base for references. The body is kept as the refname too; setRefname keeps the refname and its
 * normalized form in step.
 */
public abstract class ReferenceBase extends InlineElementBase implements Reference {
    private String id_;

    private String refname_;

    private String normalizedRefname_;

    private Referent referent_;

    /**
     * The refname and its normalized form stay null until setRefname is called.
     */
    protected ReferenceBase() {
    }

    /**
     * The body doubles as the refname, so the normalized refname is set from it here.
     */
    protected ReferenceBase(String body) {
        super(body);
        setRefname(body);
    }

    /**
     * The referent is not compared, since it holds this reference in turn.
     */
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        ReferenceBase r = (ReferenceBase) o;
        // The normalized refname is not compared, since it follows from the refname.
        return RstUtils.equals(r.id_, id_) && RstUtils.equals(r.refname_, refname_);
    }

    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb).append(", id=").append(id_).append(", refname=").append(
            refname_);
    }

    public String getId() {
        return id_;
    }

    public Reference setId(String id) {
        id_ = id;
        return this;
    }

    public String getRefname() {
        return refname_;
    }

    public Reference setRefname(String refname) {
        refname_ = refname;
        normalizedRefname_ = RstUtils.normalizeRefname(refname);
        return this;
    }

    public String getNormalizedRefname() {
        return normalizedRefname_;
    }

    public Referent getReferent() {
        return referent_;
    }

    /**
     * Only this reference's link is set; the referent's own list of references is left unchanged
     * here.
     */
    public Reference setReferent(Referent referent) {
        referent_ = referent;
        return this;
    }

    /**
     * The referent's URI, or null while no referent is set.
     */
    public String getRefuri() {
        return (referent_ != null ? referent_.getUri() : null);
    }
}
