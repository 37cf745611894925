/*
 * Stores the source line and column of an element; both are 0 until set, and the setters return
 * this typed as Element.
 */
package net.eldarex.rst.element;

/**
 * {@link Element}の基本クラスです。
 */
public abstract class ElementBase implements Element {
    private int lineNumber_;

    private int columnNumber_;

    public int getLineNumber() {
        return lineNumber_;
    }

    public Element setLineNumber(int lineNumber) {
        lineNumber_ = lineNumber;
        return this;
    }

    public int getColumnNumber() {
        return columnNumber_;
    }

    public Element setColumnNumber(int columnNumber) {
        columnNumber_ = columnNumber;
        return this;
    }
}
