/*
 * Recognizes a reStructuredText simple table, whose top border is a line of '=' runs, and builds a
 * Table with column widths, an optional header and one body. tokenize reads each later line and
 * hands it to tokenizeSimpleTableTds: content lines pile up in a shared list until a separator
 * line arrives and turns them into rows. tokenizeSimpleTableSeparators supplies the column ranges
 * for both steps. buildTr cuts each row into cells and sends each cell's text back through the
 * parser's body tokenizer, pushing it onto the context's line stack and popping it afterwards.
 */
package net.eldarex.rst.parser;

import java.util.ArrayList;
import java.util.List;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.table.Col;
import net.eldarex.rst.element.table.Colgroup;
import net.eldarex.rst.element.table.Table;
import net.eldarex.rst.element.table.Tbody;
import net.eldarex.rst.element.table.Td;
import net.eldarex.rst.element.table.Thead;
import net.eldarex.rst.element.table.Tr;

/**
 * <p>
 * テキストがsimple table型の場合、{@link Table}要素を作成します。
 * </p>
 * 
 */
public class SimpleTableTokenizer extends TableTokenizerBase {
    public String getName() {
        return "simple table";
    }

    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();

        // If the first line is not a top border, the pointer is restored and null is returned,
        // which tells the caller this tokenizer does not apply.
        int savepoint = lines.getPointer();
        String line = lines.readLine();
        TableCell[] borders = tokenizeSimpleTableSeparators(line);
        if (borders == null || !line.startsWith("=")) {
            lines.setPointer(savepoint);
            return null;
        }

        List headerTrList = null;
        List trList = new ArrayList();
        List lineList = new ArrayList();
        // Line where the pending content lines begin. Errors raised for them carry line numbers
        // relative to this point, so it moves past each separator line.
        int topIdx = lines.getPointer();
        boolean finished = false;
        while ((line = RstUtils.getRawString(lines.readLine())) != null) {
            List trs;
            try {
                trs = tokenizeSimpleTableTds(context, line, borders, lineList);
            } catch (IllegalFormatRuntimeException ex) {
                throw ex.addLineNumber(topIdx);
            }
            // null means the line is not a separator, so it is content held until the next
            // separator line.
            if (trs == null) {
                lineList.add(line);
                continue;
            } else {
                trList.addAll(trs);
                lineList.clear();
                topIdx = lines.getPointer();
            }

            // A '-' line only closes a group of rows; an '=' line is either the header separator
            // or the bottom border.
            if (!line.startsWith("=")) {
                continue;
            }

            // If more text follows an '=' line, the rows gathered so far become the header; a
            // second such line gives E10008. If a blank line follows, the table ends.
            if (!RstUtils.isBlankLine(lines.peekLine())) {
                if (headerTrList == null) {
                    headerTrList = trList;
                    trList = new ArrayList();
                } else {
                    throw new IllegalFormatRuntimeException("E10008").setPosition(lines);
                }
            } else {
                finished = true;
                break;
            }
        }
        // Running out of lines before the loop breaks at an ending border is an error.
        if (!finished) {
            throw new IllegalFormatRuntimeException("E10021").setPosition(lines);
        }

        Col[] cols = buildCols(borders);
        Thead thead = null;
        if (headerTrList != null) {
            thead = new Thead((Tr[])headerTrList.toArray(new Tr[0]));
        }
        Tr[] trs = (Tr[])trList.toArray(new Tr[0]);
        return wrapAsArray(new Table()
                    .setColgroup(new Colgroup(cols))
                    .setThead(thead)
                    .setTbodies(new Tbody[] { new Tbody(trs) }));
    }

    /**
     * Returns null for a non-separator line. Otherwise it checks the line's cells against the
     * border columns, sets their colspans and turns the pending lineList into rows.
     */
    List tokenizeSimpleTableTds(RstParserContext context, String line, TableCell[] borders, List lineList) {
        TableCell[] separators = tokenizeSimpleTableSeparators(line);
        if (separators == null) {
            return null;
        } else if (separators[separators.length - 1].getRightPosition()
                        != borders[borders.length - 1].getRightPosition()) {
            throw new IllegalFormatRuntimeException("E10025").setLineNumber(lineList.size() + 1);
        }

        // Walks the border columns in order. A cell must start at a column's left edge and end
        // exactly at the right edge of that column or a later one, and colspan counts the columns
        // it covers. Borders [0,2) [3,5) [6,8) with the line "===== ==" give [0,5) with colspan 2
        // and [6,8) with colspan 1.
        int idx = 0;
        int colspan = 1;
        for (int i = 0; i < borders.length; i++) {
            if (colspan == 1 && separators[idx].getLeftPosition() != borders[i].getLeftPosition()) {
                throw new IllegalFormatRuntimeException("E10024").setLineNumber(lineList.size() + 1);
            }
            if (separators[idx].getRightPosition() > borders[i].getRightPosition()) {
                colspan++;
            } else if (separators[idx].getRightPosition() == borders[i].getRightPosition()) {
                separators[idx].setColspan(colspan);
                idx++;
                colspan = 1;
            } else {
                throw new IllegalFormatRuntimeException("E10024").setLineNumber(lineList.size() + 1);
            }
        }

        // A pending line with text within the first cell's width starts a new row, and a line that
        // is blank there continues the row above.
        List trList = new ArrayList();
        int lineIdx = -1;
        int size = lineList.size();
        int firstColumnWidth = separators[0].getRightPosition();
        for (int i = 0; i < size; i++) {
            String l = (String)lineList.get(i);
            if (l.substring(0, l.length() >= firstColumnWidth ? firstColumnWidth : l.length()).trim().length() > 0) {
                if (lineIdx >= 0) {
                    // Rows before the last are cut at the border columns. The last row, just above
                    // this separator, is cut at this line's cells and gets their colspans.
                    trList.add(buildTr(context, lineList, lineIdx, i, borders));
                }
                lineIdx = i;
            }
        }
        if (lineIdx >= 0) {
            trList.add(buildTr(context, lineList, lineIdx, size, separators));
        } else if (trList.size() == 0) {
            Td[] tds = new Td[separators.length];
            for (int i = 0; i < separators.length; i++) {
                tds[i] = new Td(new BodyElement[0]).setColspan(separators[i].getColspan());
            }
            trList.add(new Tr(tds));
        }
        return trList;
    }

    /**
     * Builds one row from lineList[topIdx, bottomIdx), with one Td per entry of separators. Each
     * cell's slices lose their smallest indent, so "  a" and "   b" become "a" and " b". They then
     * pass through getCookedString and are parsed as body elements.
     */
    Tr buildTr(RstParserContext context, List lineList, int topIdx, int bottomIdx, TableCell[] separators) {
        Td[] tds = new Td[separators.length];
        for (int i = 0; i < separators.length; i++) {
            int minIndent = -1;
            String[] lines = new String[bottomIdx - topIdx];
            for (int j = 0, idx = topIdx; j < lines.length; j++, idx++) {
                String line = (String)lineList.get(idx);
                if (!RstUtils.isBlankLine(line)) {
                    // The last cell runs to the end of the line, so text past the border width
                    // stays in it. Blank lines are kept uncut and still count toward minIndent.
                    // A line that ends before a column gives that column an empty piece.
                    int left = Math.min(separators[i].getLeftPosition(), line.length());
                    if (i < separators.length - 1) {
                        line = line.substring(left, Math.min(separators[i].getRightPosition(), line.length()));
                    } else {
                        line = line.substring(left);
                    }
                }
                int indent = RstUtils.getIndent(line);
                if (minIndent == -1 || indent < minIndent) {
                    minIndent = indent;
                }
                lines[j] = line;
            }
            // Reached only when there are no lines, so no indent was measured.
            if (minIndent == -1) {
                minIndent = 0;
            }
            for (int j = 0; j < lines.length; j++) {
                lines[j] = RstUtils.getCookedString(lines[j].substring(minIndent));
            }

            // The cell text is parsed as nested content on the context's line stack, through the
            // same body tokenizing as the rest of the document.
            context.pushLines(lines);
            // 再帰的にトークナイズ
            try {
                tds[i] = new Td(getRstTokenizer().tokenizeBodyElements(context)).setColspan(separators[i].getColspan());
            } catch (IllegalFormatRuntimeException ex) {
                // The error position is shifted by the row's first line and by the removed indent.
                throw ex.addLineNumber(topIdx).addColumnNumber(minIndent);
            }
            context.popLines();
        }
        return new Tr(tds);
    }

    /**
     * The first character, '=' or '-', is taken as the separator character. Runs of it split by
     * spaces become cells as [left, right). For example, "== ===" gives [0,2) and [3,5). Any other
     * character makes the result null. A trailing space leaves the last cell ending where the space
     * starts.
     */
    TableCell[] tokenizeSimpleTableSeparators(String line) {
        if (RstUtils.isBlankLine(line)) {
            return null;
        }
        char separatorChar = line.charAt(0);
        if (separatorChar != '=' && separatorChar != '-') {
            return null;
        }

        // space is true inside a gap between runs; leftIdx holds where the current run began.
        boolean space = false;
        List cellList = new ArrayList();
        int leftIdx = 0;
        for (int i = 1; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == separatorChar) {
                if (space) {
                    leftIdx = i;
                    space = false;
                }
            } else if (ch == ' ') {
                if (!space) {
                    cellList.add(new TableCell().setLeftPosition(leftIdx).setRightPosition(i));
                    space = true;
                }
            } else {
                return null;
            }
        }
        // A line that ends inside a run closes that run at the line's end.
        if (!space) {
            cellList.add(new TableCell().setLeftPosition(leftIdx).setRightPosition(line.length()));
        }
        return (TableCell[])cellList.toArray(new TableCell[0]);
    }
}
