/*
 * Literal block whose lines are plain strings. Because of that, all three gather methods add
 * nothing, and only the line text takes part in equality and conversion.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.converter.Converter;

public class LiteralBlock extends StructureElementBase implements BodyElement {
    private String[] lines_;

    public LiteralBlock() {
    }

    public LiteralBlock(String[] lines) {
        this.lines_ = lines;
    }

    public boolean equals(Object o) {
        // The class must match first. Then null matches only null, the lengths must agree, and
        // each string must be equal; for example {"a", "b"} and {"a"} are not equal because their
        // lengths differ.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        LiteralBlock l = (LiteralBlock) o;
        if (l.lines_ == null) {
            if (this.lines_ != null) {
                return false;
            }
        } else {
            if (this.lines_ == null) {
                return false;
            }
            if (l.lines_.length != this.lines_.length) {
                return false;
            }
            for (int i = 0; i < l.lines_.length; i++) {
                if (l.lines_[i] == null) {
                    if (this.lines_[i] != null) {
                        return false;
                    }
                } else if (!l.lines_[i].equals(this.lines_[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * (非 Javadoc)
     *
     * @see net.eldarex.rst.element.StructureElement#gatherReferences(java.util.List)
     */
    public void gatherReferences(List list) {
    }

    /**
     * (非 Javadoc)
     *
     * @see net.eldarex.rst.element.StructureElement#gatherReferents(java.util.List)
     */
    public void gatherReferents(List list) {
    }

    /**
     * (非 Javadoc)
     *
     * @see net.eldarex.rst.element.StructureElement#gatherDirectives(java.util.List)
     */
    public void gatherDirectives(List list) {
    }

    /**
     * Passes this block to the converter's LiteralBlock overload, which receives the stored lines
     * through getLines.
     */
    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public String[] getLines() {
        return lines_;
    }

    /**
     * Stores the array without copying it. null is accepted, and a block with null lines equals
     * only another block whose lines are null.
     */
    public LiteralBlock setLines(String[] lines) {
        this.lines_ = lines;
        return this;
    }
}
