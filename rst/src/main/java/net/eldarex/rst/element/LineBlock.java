/*
 * Line block whose lines are each a TextModel. References and referents are gathered from the
 * lines, but directives never are; the lines also drive equality and toString.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.converter.Converter;

public class LineBlock extends StructureElementBase implements BodyElement {
    private TextModel[] lines_;

    public LineBlock() {
    }

    /**
     * Stores the given array without copying it, so later changes to the caller's array are
     * visible here.
     */
    public LineBlock(TextModel[] lines) {
        this.lines_ = lines;
    }

    public boolean equals(Object o) {
        // Arrays are compared the same way as in ItemListElement: null matches only null, then the
        // lengths must agree, then each line must be equal, with a null entry matching only null.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        LineBlock l = (LineBlock) o;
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
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The class name is fixed, so a subclass still prints "[LineBlock]". With no lines the
        // result is "[LineBlock]{(null)}", and an empty array gives "[LineBlock]{}".
        StringBuffer sb = new StringBuffer();
        sb.append("[LineBlock]{");
        if (lines_ == null) {
            sb.append("(null)");
        } else {
            String delim = "";
            for (int i = 0; i < lines_.length; i++) {
                sb.append(delim);
                delim = ", ";
                sb.append(lines_[i]);
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.StructureElement#gatherReferences(java.util.List)
     */
    public void gatherReferences(List list) {
        // Each line must not be null. Its references are added to the shared list in line order.
        if (lines_ != null) {
            for (int i = 0; i < lines_.length; i++) {
                lines_[i].gatherReferences(list);
            }
        }
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.StructureElement#gatherReferents(java.util.List)
     */
    public void gatherReferents(List list) {
        // Referents are gathered from each line in the same order; a null array adds nothing.
        if (lines_ != null) {
            for (int i = 0; i < lines_.length; i++) {
                lines_[i].gatherReferents(list);
            }
        }
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.StructureElement#gatherDirectives(java.util.List)
     */
    public void gatherDirectives(List list) {
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public TextModel[] getLines() {
        return lines_;
    }

    public LineBlock setLines(TextModel[] lines) {
        this.lines_ = lines;
        return this;
    }
}
