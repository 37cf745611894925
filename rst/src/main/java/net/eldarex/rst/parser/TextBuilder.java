/*
 * Gathers lines with their column offsets and turns them into a Text that uses the line offset
 * given at construction. The two lists grow together, so the offset at each index belongs to the
 * line at the same index.
 */
package net.eldarex.rst.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * {@link Text}を組み立てるためのビルダーです。
 * </p>
 */
public class TextBuilder {
    private int lineNumberOffset_;
    private List lineList_ = new ArrayList();
    private List offsetList_ = new ArrayList();

    public TextBuilder(int lineNumberOffset) {
        lineNumberOffset_ = lineNumberOffset;
    }

    public void add(String line) {
        add(line, 0);
    }

    public void add(String line, int columnNumberOffset) {
        lineList_.add(line);
        offsetList_.add(new Integer(columnNumberOffset));
    }

    public void clear() {
        lineList_.clear();
        offsetList_.clear();
    }

    public Text build() {
        return build(false);
    }

    /**
     * Does not clear the lists, so build can be called again; clear empties them but keeps the
     * line offset.
     */
    public Text build(boolean concatenateDirectly) {
        int[] offsets = new int[offsetList_.size()];
        int idx = 0;
        for (Iterator itr = offsetList_.iterator(); itr.hasNext();) {
            offsets[idx++] = ((Number)itr.next()).intValue();
        }
        return new Text((String[])lineList_.toArray(new String[0]), concatenateDirectly,
                        lineNumberOffset_, offsets);
    }
}
