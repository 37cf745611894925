/*
 * Holds the content indent and the line text. Both are set once in the constructor and only read
 * afterwards.
 */
package net.eldarex.rst.element;

/**
 * 箇条書き系リスト項目の最初の行の構文解析中間結果。
 * 
 */
public class FirstLine {
    private int contentIndent_;

    private String line_;

    public FirstLine(int contentIndent, String line) {
        this.contentIndent_ = contentIndent;
        this.line_ = line;
    }

    public int getContentIndent() {
        return contentIndent_;
    }

    public String getLine() {
        return line_;
    }
}
