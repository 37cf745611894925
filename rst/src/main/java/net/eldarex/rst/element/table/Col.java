/*
 * One table column whose width is kept as text, such as "25%", without being parsed. equals
 * compares the width.
 */
package net.eldarex.rst.element.table;

import net.eldarex.rst.RstUtils;

/**
 * 表の1つの列です。幅は"25%"のように表します。
 */
public class Col {
    private String width_;

    public Col() {}

    public Col(String width) {
        width_ = width;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && RstUtils.equals(((Col) o).width_, width_);
    }

    public String toString() {
        return "[Col]{width=" + width_ + "}";
    }

    public String getWidth() {
        return width_;
    }

    public Col setWidth(String width) {
        width_ = width;
        return this;
    }
}
