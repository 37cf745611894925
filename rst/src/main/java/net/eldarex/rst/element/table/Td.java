/*
 * One table cell: its body elements plus column and row spans. Both spans start at 1, so a cell
 * covers one column and one row unless a setter changes that. equals compares the spans and the
 * elements.
 */
package net.eldarex.rst.element.table;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.BodyElement;

/**
 * 表の1つのセルです。colspanとrowspanは指定がなければ1です。
 */
public class Td {
    private BodyElement[] elements_;

    /**
     * setColspan and setRowspan store any value without checking it.
     */
    private int colspan_ = 1;

    private int rowspan_ = 1;

    public Td() {}

    public Td(BodyElement[] elements) {
        elements_ = elements;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Td t = (Td) o;
        // Two cells with the same content but different spans are not equal.
        return t.colspan_ == colspan_ && t.rowspan_ == rowspan_
            && RstUtils.equals(t.elements_, elements_);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer().append("[Td]{colspan=").append(colspan_).append(
            ", rowspan=").append(rowspan_).append(", elements=");
        return RstUtils.toString(sb, elements_).append("}").toString();
    }

    public BodyElement[] getElements() {
        return elements_;
    }

    public Td setElements(BodyElement[] elements) {
        elements_ = elements;
        return this;
    }

    public int getColspan() {
        return colspan_;
    }

    public Td setColspan(int colspan) {
        colspan_ = colspan;
        return this;
    }

    public int getRowspan() {
        return rowspan_;
    }

    public Td setRowspan(int rowspan) {
        rowspan_ = rowspan;
        return this;
    }
}
