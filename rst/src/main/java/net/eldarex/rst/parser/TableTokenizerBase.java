/*
 * Gives table tokenizers buildCols, which turns cell ranges into Col widths in percent.
 */
package net.eldarex.rst.parser;

import net.eldarex.rst.element.table.Col;

/**
 * <p>
 * TableTokenizer実装のベースクラスです。
 * </p>
 * 
 */
public abstract class TableTokenizerBase extends BodyElementTokenizerBase {
    Col[] buildCols(TableCell[] cells) {
        int[] widths = new int[cells.length];
        int total = 0;
        for (int i = 0; i < widths.length; i++) {
            widths[i] = cells[i].getRightPosition() - cells[i].getLeftPosition();
            total += widths[i];
        }

        // TODO より近似値を取る
        Col[] cols = new Col[widths.length];
        for (int i = 0; i < cols.length; i++) {
            // Each share is rounded to the nearest percent, so the sum can miss 100: widths 2, 3
            // and 2 give 29%, 43% and 29%.
            cols[i] = new Col((int)(100.0 * widths[i] / total + 0.5) + "%");
        }
        return cols;
    }
}
