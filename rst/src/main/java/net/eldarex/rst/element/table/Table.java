/*
 * A table made of an optional column group, an optional header and a series of bodies. Each gather
 * method flattens every cell's body elements through getCellElements and then asks each element in
 * turn, so header cells come before body cells. The column group holds no body elements and is not
 * walked.
 */
package net.eldarex.rst.element.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.StructureElementBase;

/**
 * 表を表す文書構造モデル要素です。
 */
public class Table extends StructureElementBase implements BodyElement {
    private Colgroup colgroup_;

    private Thead thead_;

    private Tbody[] tbodies_;

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Table t = (Table) o;
        // All three parts must match for the tables to be equal.
        return RstUtils.equals(t.colgroup_, colgroup_) && RstUtils.equals(t.thead_, thead_)
            && RstUtils.equals(t.tbodies_, tbodies_);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer().append("[Table]{colgroup=").append(colgroup_)
            .append(", thead=").append(thead_).append(", tbodies=");
        return RstUtils.toString(sb, tbodies_).append("}").toString();
    }

    public void gatherReferences(List list) {
        // The array is rebuilt on every call, so later changes to the rows are picked up.
        BodyElement[] elements = getCellElements();
        for (int i = 0; i < elements.length; i++) {
            elements[i].gatherReferences(list);
        }
    }

    public void gatherReferents(List list) {
        BodyElement[] elements = getCellElements();
        for (int i = 0; i < elements.length; i++) {
            elements[i].gatherReferents(list);
        }
    }

    public void gatherDirectives(List list) {
        BodyElement[] elements = getCellElements();
        for (int i = 0; i < elements.length; i++) {
            elements[i].gatherDirectives(list);
        }
    }

    /**
     * The elements of all cells, header rows first, row by row.
     */
    BodyElement[] getCellElements() {
        List rowList = new ArrayList();
        // A missing header adds no rows, and a null tbodies_ array is skipped by the loop
        // condition.
        if (thead_ != null) {
            rowList.addAll(Arrays.asList(thead_.getTrs()));
        }
        for (int i = 0; tbodies_ != null && i < tbodies_.length; i++) {
            rowList.addAll(Arrays.asList(tbodies_[i].getTrs()));
        }
        List elementList = new ArrayList();
        for (int i = 0; i < rowList.size(); i++) {
            // Every row must have its cells set, and every cell its elements; a null array here
            // throws NullPointerException.
            Td[] tds = ((Tr) rowList.get(i)).getTds();
            // For a header row with two cells of one paragraph each, and a body row with one cell
            // of two elements, the result has four elements, the header's two first.
            for (int j = 0; j < tds.length; j++) {
                elementList.addAll(Arrays.asList(tds[j].getElements()));
            }
        }
        return (BodyElement[]) elementList.toArray(new BodyElement[0]);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public Colgroup getColgroup() {
        return colgroup_;
    }

    public Table setColgroup(Colgroup colgroup) {
        colgroup_ = colgroup;
        return this;
    }

    public Thead getThead() {
        return thead_;
    }

    public Table setThead(Thead thead) {
        thead_ = thead;
        return this;
    }

    public Tbody[] getTbodies() {
        return tbodies_;
    }

    public Table setTbodies(Tbody[] tbodies) {
        tbodies_ = tbodies;
        return this;
    }
}
