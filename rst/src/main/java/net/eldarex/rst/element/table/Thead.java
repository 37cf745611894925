/*
 * The header rows of a table, kept as an array of Tr. equals and toString work on the whole array.
 */
package net.eldarex.rst.element.table;

import net.eldarex.rst.RstUtils;

/**
 * 表の見出し行の並びです。
 */
public class Thead {
    private Tr[] trs_;

    public Thead() {}

    public Thead(Tr[] trs) {
        trs_ = trs;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && RstUtils.equals(((Thead) o).trs_, trs_);
    }

    public String toString() {
        return RstUtils.toString(new StringBuffer("[Thead]{trs="), trs_).append("}").toString();
    }

    public Tr[] getTrs() {
        return trs_;
    }

    public Thead setTrs(Tr[] trs) {
        trs_ = trs;
        return this;
    }
}
