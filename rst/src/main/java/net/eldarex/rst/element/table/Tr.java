/*
 * One table row, kept as an array of Td in column order. equals and toString work on the whole
 * array.
 */
package net.eldarex.rst.element.table;

import net.eldarex.rst.RstUtils;

/**
 * 表の1つの行です。
 */
public class Tr {
    private Td[] tds_;

    public Tr() {}

    public Tr(Td[] tds) {
        tds_ = tds;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && RstUtils.equals(((Tr) o).tds_, tds_);
    }

    public String toString() {
        return RstUtils.toString(new StringBuffer("[Tr]{tds="), tds_).append("}").toString();
    }

    public Td[] getTds() {
        return tds_;
    }

    public Tr setTds(Td[] tds) {
        tds_ = tds;
        return this;
    }
}
