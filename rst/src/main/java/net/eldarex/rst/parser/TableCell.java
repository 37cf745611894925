/*
 * Mutable description of one table cell: its edges as line and character positions, its span
 * counts and its state flags. Every setter returns the cell itself, so setup can chain calls, as
 * the simple table tokenizer does with left and right positions. That tokenizer reads only the
 * left and right positions and the colspan.
 */
package net.eldarex.rst.parser;

/**
 * <p>
 * 表のセルを表現します。
 * </p>
 * 
 */
public class TableCell {
    private int topPosition_;
    private int bottomPosition_;
    /**
     * Left edge, inclusive, as a character index; the simple table tokenizer uses it as the start
     * of substring.
     */
    private int leftPosition_;
    /**
     * Right edge, exclusive: a cell [0,2) covers characters 0 and 1, and its width is right minus
     * left.
     */
    private int rightPosition_;
    private boolean bottomOpened_;
    private boolean rightOpened_;
    /**
     * Spans start at 1, meaning the cell covers one column or row. The simple table tokenizer
     * raises colspan when a separator run covers several border columns.
     */
    private int colspan_ = 1;
    private int rowspan_ = 1;
    private boolean active_;
    private boolean bottomHeaderSeparator_;

    public TableCell() {}

    /**
     * Leaves the left and top positions at 0.
     */
    public TableCell(int rightPosition) {
        setRightPosition(rightPosition);
    }

    public TableCell(int bottomPosition, int rightPosition) {
        setBottomPosition(bottomPosition);
        setRightPosition(rightPosition);
    }

    /**
     * Lists every field by name and value.
     */
    public String toString() {
        return "{topPosition=" + topPosition_ + ", bottomPosition=" + bottomPosition_
                        + ", leftPosition=" + leftPosition_ + ", rightPosition=" + rightPosition_
                        + ", bottomOpened=" + bottomOpened_ + ", rightOpened=" + rightOpened_
                        + ", colspan=" + colspan_ + ", rowspan=" + rowspan_
                        + ", active=" + active_
                        + ", bottomHeaderSeparator=" + bottomHeaderSeparator_ + "}";
    }

    public int getTopPosition() {
        return topPosition_;
    }

    public TableCell setTopPosition(int topPosition) {
        topPosition_ = topPosition;
        return this;
    }

    public int getBottomPosition() {
        return bottomPosition_;
    }

    public TableCell setBottomPosition(int bottomPosition) {
        bottomPosition_ = bottomPosition;
        return this;
    }

    public int getLeftPosition() {
        return leftPosition_;
    }

    public TableCell setLeftPosition(int leftPosition) {
        leftPosition_ = leftPosition;
        return this;
    }

    public int getRightPosition() {
        return rightPosition_;
    }

    public TableCell setRightPosition(int rightPosition) {
        rightPosition_ = rightPosition;
        return this;
    }

    public boolean isBottomOpened() {
        return bottomOpened_;
    }

    public TableCell setBottomOpened(boolean bottomOpened) {
        bottomOpened_ = bottomOpened;
        return this;
    }

    public boolean isRightOpened() {
        return rightOpened_;
    }

    public TableCell setRightOpened(boolean rightOpened) {
        rightOpened_ = rightOpened;
        return this;
    }

    public int getColspan() {
        return colspan_;
    }

    public TableCell setColspan(int colspan) {
        colspan_ = colspan;
        return this;
    }

    public int getRowspan() {
        return rowspan_;
    }

    public TableCell setRowspan(int rowspan) {
        rowspan_ = rowspan;
        return this;
    }

    public boolean isActive() {
        return active_;
    }

    public TableCell setActive(boolean active) {
        active_ = active;
        return this;
    }

    public boolean isBottomHeaderSeparator() {
        return bottomHeaderSeparator_;
    }

    public TableCell setBottomHeaderSeparator(boolean bottomHeaderSeparator) {
        bottomHeaderSeparator_ = bottomHeaderSeparator;
        return this;
    }
}
