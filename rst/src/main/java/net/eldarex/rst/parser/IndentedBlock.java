/*
 * Pairs lines with an indent count. In the grid table tokenizer this count is the amount cut from
 * each cell line, and it is added to error column numbers.
 */
package net.eldarex.rst.parser;

public class IndentedBlock {
    private int indent_;
    private String[] lines_;

    public IndentedBlock() {
    }
    
    public IndentedBlock(int indent, String[] lines) {
        setIndent(indent);
        setLines(lines);
    }

    public int getIndent() {
        return indent_;
    }

    public IndentedBlock setIndent(int indent) {
        indent_ = indent;
        return this;
    }

    public String[] getLines() {
        return lines_;
    }

    public IndentedBlock setLines(String[] lines) {
        lines_ = lines;
        return this;
    }
}
