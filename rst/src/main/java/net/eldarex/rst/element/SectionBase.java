/*
 * Holds the heading data shared by a section title and the section built from it: level, title
 * text and refname. The normalized refname is kept in step through setRefname. toString prints the
 * class name and then calls the protected toString(StringBuffer), which subclasses extend to add
 * their own fields after these.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;

/**
 * The level, title and refname shared by a section title and the section built from it.
 */
public abstract class SectionBase extends StructureElementBase {
    /**
     * Stays 0 until setLevel is called.
     */
    private int level_;

    private TextModel title_;

    private String refname_;

    /**
     * Set only by setRefname, so it stays null while no refname has been set.
     */
    private String normalizedRefname_;

    protected SectionBase() {}

    protected SectionBase(TextModel title) {
        title_ = title;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        SectionBase s = (SectionBase) o;
        // The normalized refname is derived from refname_, so comparing refname_ covers it too.
        return s.level_ == level_ && RstUtils.equals(s.title_, title_)
            && RstUtils.equals(s.refname_, refname_);
    }

    protected StringBuffer toString(StringBuffer sb) {
        return sb.append("level=").append(level_).append(", title=").append(title_).append(
            ", refname=").append(refname_);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The name comes from the runtime object, so a subclass prints under its own name.
        sb.append("[").append(RstUtils.getClassName(this)).append("]{");
        return toString(sb).append("}").toString();
    }

    public int getLevel() {
        return level_;
    }

    public SectionBase setLevel(int level) {
        level_ = level;
        return this;
    }

    public TextModel getTitle() {
        return title_;
    }

    public SectionBase setTitle(TextModel title) {
        title_ = title;
        return this;
    }

    public String getRefname() {
        return refname_;
    }

    /**
     * Keeps the refname and its normalized form in step.
     */
    public SectionBase setRefname(String refname) {
        refname_ = refname;
        // Recomputed on every set, so getNormalizedRefname always matches the refname stored last.
        normalizedRefname_ = RstUtils.normalizeRefname(refname);
        return this;
    }

    public String getNormalizedRefname() {
        return normalizedRefname_;
    }
}
