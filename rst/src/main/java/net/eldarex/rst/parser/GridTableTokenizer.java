/*
 * Recognises a grid table drawn with '+', '-', '=' and '|' and builds a Table element from it.
 * tokenize walks the lines once and keeps the current row's cells as TableCell objects, each keyed
 * by the column of its right border. Content lines can merge cells, while border lines close cells
 * or leave them open downward and produce the next row's cells. addTdList keeps all rows split at
 * the same boundaries, which lets buildTrs place them in a rectangular matrix and work out the
 * spans. Each cell's text is then cut out and parsed again as body elements.
 */
package net.eldarex.rst.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.table.Col;
import net.eldarex.rst.element.table.Colgroup;
import net.eldarex.rst.element.table.Table;
import net.eldarex.rst.element.table.Tbody;
import net.eldarex.rst.element.table.Td;
import net.eldarex.rst.element.table.Thead;
import net.eldarex.rst.element.table.Tr;

/**
 * This is the tokenizer for grid table.
 * 
 */
public class GridTableTokenizer extends TableTokenizerBase {
    public String getName() {
        return "grid table";
    }

    /**
     * Returns null and restores the pointer when the first line is not a plain border; otherwise
     * it consumes lines up to the first blank one and throws on any malformed line.
     */
    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        int savepoint = lines.getPointer();
        String line = lines.readLine();
        List tdList = tokenizeGridTableBase(line);
        if (tdList == null) {
            lines.setPointer(savepoint);
            return null;
        }
        int width = line.length();
        List headerTrList = null;
        List trList = new ArrayList();
        int headerSeparatorPtr = -1;
        List lineList = new ArrayList();
        lineList.add(line);
        // lineIdx is the line's index within lineList. It becomes a cell's bottom position and
        // later addresses the cell text in getTableCellBody.
        int lineIdx = 0;
        while (!RstUtils.isBlankLine(line = RstUtils.getRawString(lines
                .peekLine()))) {
            if (line.length() != width) {
                throw new IllegalFormatRuntimeException("E10003")
                        .setPosition(lines);
            }
            lineList.add(line);
            lineIdx++;
            // A line framed by '|' is content. It only merges cells whose right border is missing
            // on that line and never starts a row.
            if (adjustTdListToGridTableColumn(line, tdList)) {
                lines.readLine();
                continue;
            }
            List newTdList = tokenizeGridTableBase(line, tdList, lineIdx);
            if (newTdList == null) {
                throw new IllegalFormatRuntimeException("E10003")
                        .setPosition(lines);
            }
            // The border is a header separator only when every cell above it is closed with '='. A
            // single '-' segment makes it an ordinary border.
            boolean headerSeparatorDetected = true;
            for (Iterator itr = tdList.iterator(); itr.hasNext();) {
                TableCell cell = (TableCell) itr.next();
                if (!cell.isBottomHeaderSeparator()) {
                    headerSeparatorDetected = false;
                    break;
                }
            }
            if (headerSeparatorDetected) {
                if (headerTrList != null) {
                    // A second header separator is rejected, and both 1-based line numbers are
                    // reported.
                    throw new IllegalFormatRuntimeException("E10004",
                            new Integer(headerSeparatorPtr + 1),
                            new Integer(lines.getPointer() + 1))
                            .setPosition(lines);
                }
                headerSeparatorPtr = lines.getPointer();
            }
            lines.readLine();
            // The finished row is stored before tdList is replaced by the cells that begin below
            // this border.
            addTdList(trList, tdList);
            tdList = newTdList;
            // The rows gathered so far become the header, and body rows start afresh, so header
            // and body rows are aligned separately.
            if (headerSeparatorDetected) {
                headerTrList = trList;
                trList = new ArrayList();
            }
        }
        // After addTdList the first body row carries every column boundary, so it defines the
        // columns. Left positions chain from the right borders: right borders 4 and 8 give left
        // positions 1 and 5.
        TableCell[] baseCells = (TableCell[]) ((List) trList.get(0))
                .toArray(new TableCell[0]);
        int leftIdx = 1;
        for (int i = 0; i < baseCells.length; i++) {
            baseCells[i].setLeftPosition(leftIdx);
            leftIdx = baseCells[i].getRightPosition() + 1;
        }
        Col[] cols = buildCols(baseCells);
        try {
            return wrapAsArray(buildGridTable(context, cols, headerTrList,
                    trList, (String[]) lineList.toArray(new String[0])));
        } catch (IllegalFormatRuntimeException ex) {
            throw ex.addLineNumber(savepoint);
        }
    }

    /**
     * Header rows start at line index 1, just below the top border. Body rows start one line after
     * the last header row's bottom border, so a separator at index 2 gives 3.
     */
    Table buildGridTable(RstParserContext context, Col[] cols,
            List headerTrList, List trList, String[] lines) {
        int firstTopIdx = 1;
        Thead thead = null;
        if (headerTrList != null) {
            thead = new Thead(buildTrs(context, headerTrList, lines, firstTopIdx));
            firstTopIdx = ((TableCell) ((List) headerTrList.get(headerTrList
                    .size() - 1)).get(0)).getBottomPosition() + 1;
        }
        Tr[] trs = buildTrs(context, trList, lines, firstTopIdx);
        return new Table().setColgroup(new Colgroup(cols)).setThead(thead)
                .setTbodies(new Tbody[] { new Tbody(trs) });
    }

    /**
     * Builds the rows in three passes: fill a matrix, merge pieces across open right borders, then
     * merge them down across open bottom borders.
     */
    Tr[] buildTrs(RstParserContext context, List trList, String[] lines,
            int firstTopIdx) {
        int tdSize = ((List) trList.get(0)).size();
        // -- fill the matrix
        int trSize = trList.size();
        TableCell[][] cellMatrix = new TableCell[trSize][tdSize];
        for (int i = 0; i < trSize; i++) {
            List tdList = (List) trList.get(i);
            for (int j = 0; j < tdSize; j++) {
                cellMatrix[i][j] = (TableCell) tdList.get(j);
            }
        }
        // -- resolve active table cells (horizontal)
        for (int i = 0; i < trSize; i++) {
            // A run of pieces with open right borders forms one cell; only its first piece is
            // marked active and takes the span. For example, pieces with right borders 4 (open)
            // and 8 give colspan 2, left 1 and right 8.
            int colspan = 1;
            int leftIdx = 1;
            TableCell curCell = null;
            for (int j = 0; j < tdSize; j++) {
                TableCell cell = cellMatrix[i][j];
                if (curCell == null) {
                    curCell = cell;
                }
                if (cell.isRightOpened()) {
                    colspan++;
                } else {
                    curCell.setColspan(colspan).setLeftPosition(leftIdx)
                            .setRightPosition(cell.getRightPosition()).setActive(true);
                    curCell = null;
                    colspan = 1;
                    leftIdx = cell.getRightPosition() + 1;
                }
            }
        }
        // -- resolve active table cells (vertical)
        for (int j = 0; j < tdSize; j++) {
            // Walking down a column, active pieces with an open bottom extend the rowspan. A piece
            // left inactive by a colspan restarts the count below it.
            int rowspan = 1;
            int topIdx = firstTopIdx;
            TableCell curCell = null;
            for (int i = 0; i < trSize; i++) {
                TableCell cell = cellMatrix[i][j];
                if (!cell.isActive()) {
                    rowspan = 1;
                    topIdx = cell.getBottomPosition() + 1;
                    continue;
                }
                if (curCell == null) {
                    curCell = cell;
                }
                // Every piece that is merged into curCell is deactivated, so only the top-left
                // piece of a merged cell produces a Td.
                cell.setActive(false);
                if (cell.isBottomOpened()) {
                    rowspan++;
                } else {
                    curCell.setRowspan(rowspan).setTopPosition(topIdx)
                            .setBottomPosition(cell.getBottomPosition()).setActive(true);
                    curCell = null;
                    rowspan = 1;
                    topIdx = cell.getBottomPosition() + 1;
                }
            }
        }
        // -- build table
        Tr[] trs = new Tr[trSize];
        for (int i = 0; i < trSize; i++) {
            List tds = new ArrayList(tdSize);
            for (int j = 0; j < tdSize; j++) {
                TableCell cell = cellMatrix[i][j];
                if (cell.isActive()) {
                    // The cell text is pushed as the current lines so the document tokenizer
                    // parses it; popLines then restores the table's lines.
                    IndentedBlock block = getTableCellBody(lines, cell);
                    try {
                        context.pushLines(block.getLines());
                        tds.add(new Td(
                                getRstTokenizer().tokenizeBodyElements(context))
                                .setColspan(cell.getColspan()).setRowspan(
                                        cell.getRowspan()));
                        context.popLines();
                    } catch (IllegalFormatRuntimeException ex) {
                        // Error positions are moved to the cell's first line and to its left
                        // column plus the stripped indent.
                        throw ex.addLineNumber(cell.getTopPosition())
                                .addColumnNumber(cell.getLeftPosition()
                                        + block.getIndent());
                    }
                }
            }
            trs[i] = new Tr((Td[]) tds.toArray(new Td[0]));
        }
        return trs;
    }

    IndentedBlock getTableCellBody(String[] lines, TableCell cell) {
        String[] newLines = new String[cell.getBottomPosition()
                - cell.getTopPosition()];
        int idx = cell.getTopPosition();
        int minIndent = -1;
        for (int i = 0; i < newLines.length; i++) {
            String line = lines[idx++].substring(cell.getLeftPosition(), cell
                    .getRightPosition());
            int indent = RstUtils.getIndent(line);
            if (minIndent == -1 || indent < minIndent) {
                minIndent = indent;
            }
            newLines[i] = line;
        }
        if (minIndent == -1) {
            minIndent = 0;
        }
        for (int i = 0; i < newLines.length; i++) {
            newLines[i] = RstUtils.getCookedString(newLines[i]
                    .substring(minIndent));
        }
        return new IndentedBlock(minIndent, newLines);
    }

    /**
     * Returns false for a line not framed by '|', so the caller parses it as a border. Otherwise a
     * cell whose right-border column holds no '|' absorbs the next cell, and the same index is
     * checked again so that chains of missing borders merge.
     */
    boolean adjustTdListToGridTableColumn(String line, List tdList) {
        if (!line.startsWith("|") || !line.endsWith("|")) {
            return false;
        }
        for (int i = 0; i < tdList.size(); i++) {
            TableCell cell = (TableCell) tdList.get(i);
            if (line.charAt(cell.getRightPosition()) != '|'
                    && i + 1 < tdList.size()) {
                cell
                        .setRightPosition(((TableCell) tdList.get(i + 1))
                                .getRightPosition());
                tdList.remove(i + 1);
                i--;
            }
        }
        return true;
    }

    /**
     * The new row first takes the boundaries of the first stored row, which already holds all
     * earlier ones. Then each stored row takes the new row's boundaries, so every row ends up with
     * the same pieces.
     */
    void addTdList(List trList, List newTdList) {
        if (trList.size() > 0) {
            adjustCells(newTdList, (List) trList.get(0));
        }
        for (Iterator itr = trList.iterator(); itr.hasNext();) {
            List tdList = (List) itr.next();
            adjustCells(tdList, newTdList);
        }
        trList.add(newTdList);
    }

    /**
     * Walks both lists by right position and splits target cells at each base border. A target
     * cell wider than the base cell keeps the left part, marked right-open, and a piece with its
     * bottom, right and bottom-open values is inserted after it to be compared next. For example,
     * target 8 against base 4,8 becomes 4 (open) and 8.
     */
    void adjustCells(List targetTdList, List baseTdList) {
        int targetIdx = 0;
        int baseIdx = 0;
        int baseSize = baseTdList.size();
        while (baseIdx < baseSize) {
            TableCell target = (TableCell) targetTdList.get(targetIdx);
            TableCell base = (TableCell) baseTdList.get(baseIdx);
            if (target.getRightPosition() < base.getRightPosition()) {
                targetIdx++;
            } else if (target.getRightPosition() == base.getRightPosition()) {
                targetIdx++;
                baseIdx++;
            } else {
                targetTdList.add(targetIdx + 1, new TableCell(target
                        .getBottomPosition(), target.getRightPosition())
                        .setBottomOpened(target.isBottomOpened()));
                target.setRightPosition(base.getRightPosition()).setRightOpened(
                        true);
                targetIdx++;
                baseIdx++;
            }
        }
    }

    /**
     * Records this border as the bottom of every cell in tdList and returns the cells that begin
     * below it, or null for a bad segment. A segment's first character decides its kind: '+', '-'
     * or '=' make it closed, and anything else makes it open, so the cell continues down. Text
     * after a border character, or '-' mixed with '=', gives null. Each '+' inside the segment
     * starts a new cell.
     */
    List tokenizeGridTableBase(String line, List tdList, int lineIdx) {
        List newTdList = new ArrayList();
        int leftIdx = 0;
        char leftCh = line.charAt(leftIdx);
        for (Iterator itr = tdList.iterator(); itr.hasNext();) {
            TableCell cell = (TableCell) itr.next();
            cell.setBottomPosition(lineIdx);
            int rightIdx = cell.getRightPosition();
            char rightCh = line.charAt(rightIdx);
            Boolean closed = null;
            Boolean headerSeparator = null;
            for (int i = leftIdx + 1; i < rightIdx; i++) {
                char ch = line.charAt(i);
                if (ch == '+') {
                    if (closed == null) {
                        closed = Boolean.TRUE;
                    } else if (closed == Boolean.FALSE) {
                        return null;
                    }
                    newTdList.add(new TableCell(i));
                } else if (ch == '-') {
                    if (closed == null) {
                        closed = Boolean.TRUE;
                    }
                    if (closed == Boolean.TRUE) {
                        if (headerSeparator == null) {
                            headerSeparator = Boolean.FALSE;
                        } else if (headerSeparator == Boolean.TRUE) {
                            return null;
                        }
                    }
                } else if (ch == '=') {
                    if (closed == null) {
                        closed = Boolean.TRUE;
                    }
                    if (closed == Boolean.TRUE) {
                        if (headerSeparator == null) {
                            headerSeparator = Boolean.TRUE;
                        } else if (headerSeparator == Boolean.FALSE) {
                            return null;
                        }
                    }
                } else {
                    if (closed == null) {
                        closed = Boolean.FALSE;
                    } else if (closed == Boolean.TRUE) {
                        return null;
                    }
                }
            }
            if (closed == null) {
                closed = Boolean.TRUE;
            }
            // A closed segment still stays open unless both of its ends are '+', so '|---|' leaves
            // the cell open downward.
            if (closed == Boolean.TRUE) {
                closed = leftCh == '+' && rightCh == '+';
            }
            if (headerSeparator == null) {
                headerSeparator = Boolean.FALSE;
            }
            cell.setBottomOpened(!closed);
            cell.setBottomHeaderSeparator(headerSeparator);
            newTdList.add(new TableCell(rightIdx));
            leftIdx = rightIdx;
            leftCh = rightCh;
        }
        return newTdList;
    }

    /**
     * Accepts only a top border such as '+---+---+': at least five characters, '+' at both ends
     * and only '-' or '+' between them. It returns one cell per '+' after the first, e.g. right
     * borders 4 and 8.
     */
    List tokenizeGridTableBase(String line) {
        if (RstUtils.isBlankLine(line)) {
            return null;
        }
        if (line.length() < 5) {
            return null;
        }
        if (!line.startsWith("+") || !line.endsWith("+")) {
            return null;
        }
        List tdList = new ArrayList();
        for (int i = 1; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == '+') {
                tdList.add(new TableCell(i));
            } else if (ch != '-') {
                return null;
            }
        }
        return tdList;
    }
}
