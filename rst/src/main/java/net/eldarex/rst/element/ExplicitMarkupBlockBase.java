/*
 * Base for explicit markup blocks that act as referents: it keeps a refname, the normalized form
 * of that refname, and the references that point at the block. setRefname is the one place where
 * both names are written, so they stay in step. Equality, toString and gathering build on these
 * fields, and subclasses extend toString(StringBuffer) and equals by calling the superclass
 * versions first.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.RstUtils;

public abstract class ExplicitMarkupBlockBase extends StructureElementBase implements
        ExplicitMarkupBlock {
    private String normalizedRefname_;

    private String refname_;

    private Reference[] references_;

    public ExplicitMarkupBlockBase() {
    }

    /**
     * Sets both the refname and the normalized refname from the block body; the no-argument
     * constructor leaves all three fields null.
     */
    public ExplicitMarkupBlockBase(String body) {
        setRefname(body);
    }

    /**
     * The runtime classes must match exactly, so a subclass instance never equals a parent-class
     * instance. After that it compares the normalized refname, then the raw refname, then the
     * references, and two nulls count as equal.
     */
    public boolean equals(Object o) {
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        ExplicitMarkupBlockBase e = (ExplicitMarkupBlockBase) o;
        if (e.normalizedRefname_ == null) {
            if (this.normalizedRefname_ != null) {
                return false;
            }
        } else if (!e.normalizedRefname_.equals(this.normalizedRefname_)) {
            return false;
        }
        if (e.refname_ == null) {
            if (this.refname_ != null) {
                return false;
            }
        } else if (!e.refname_.equals(this.refname_)) {
            return false;
        }
        if (!RstUtils.equals(e.references_, this.references_)) {
            return false;
        }
        return true;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(RstUtils.getClassName(this)).append("]{");
        return toString(sb).append("}").toString();
    }

    protected StringBuffer toString(StringBuffer sb) {
        sb.append("refname=").append(refname_).append(", reference=");
        RstUtils.toString(sb, references_);
        return sb;
    }

    public void gatherReferences(List list) {
        // Do nothing by default
    }

    /**
     * Each block adds itself as a referent. It adds no references or directives unless a subclass
     * overrides those methods.
     */
    public void gatherReferents(List list) {
        list.add(this);
    }

    public void gatherDirectives(List list) {
        // Do nothing by default
    }

    public String getNormalizedRefname() {
        return normalizedRefname_;
    }

    public String getRefname() {
        return refname_;
    }

    public Referent setRefname(String refname) {
        this.refname_ = refname;
        this.normalizedRefname_ = RstUtils.normalizeRefname(refname);
        return this;
    }

    /**
     * Throws for any block that does not override it; HyperlinkableMarkupBlock overrides it with a
     * URI built from its id.
     */
    public String getUri() {
        throw new UnsupportedOperationException();
    }

    public Reference[] getReferences() {
        return references_;
    }

    public Referent setReferences(Reference[] references) {
        this.references_ = references;
        return this;
    }
}
