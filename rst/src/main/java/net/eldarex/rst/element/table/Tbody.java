/*
 * The body rows of a table, kept as an array of Tr. equals and toString work on the whole array.
 */
package net.eldarex.rst.element.table;

import net.eldarex.rst.RstUtils;

/**
 * 表の本体行の並びです。
 */
public class Tbody {
    private Tr[] trs_;

    public Tbody() {}

    public Tbody(Tr[] trs) {
        trs_ = trs;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && RstUtils.equals(((Tbody) o).trs_, trs_);
    }

    public String toString() {
        return RstUtils.toString(new StringBuffer("[Tbody]{trs="), trs_).append("}").toString();
    }

    public Tr[] getTrs() {
        return trs_;
    }

    public Tbody setTrs(Tr[] trs) {
        trs_ = trs;
        return this;
    }
}
