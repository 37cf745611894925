/*
 * The column list of a table. equals and toString work on the whole Col array.
 */
package net.eldarex.rst.element.table;

import net.eldarex.rst.RstUtils;

/**
 * 表の列の並びです。
 */
public class Colgroup {
    /**
     * One Col per column, in order.
     */
    private Col[] cols_;

    public Colgroup() {}

    public Colgroup(Col[] cols) {
        cols_ = cols;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && RstUtils.equals(((Colgroup) o).cols_, cols_);
    }

    public String toString() {
        return RstUtils.toString(new StringBuffer("[Colgroup]{cols="), cols_).append("}").toString();
    }

    public Col[] getCols() {
        return cols_;
    }

    public Colgroup setCols(Col[] cols) {
        cols_ = cols;
        return this;
    }
}
