/*
 * Read cursor over a fixed array of structure elements. peekElement looks at the current element,
 * and readElement returns it and moves on. Both give null once the cursor is past the end.
 */
package net.eldarex.rst.parser;

import net.eldarex.rst.element.StructureElement;

/**
 * <p>
 * 構文要素の集合を表現します。
 * </p>
 * 
 */
public class StructureElements {
    private StructureElement[] elements_;

    /**
     * Index of the next element; it starts at 0 and only grows.
     */
    private int ptr_;

    public StructureElements(StructureElement[] elements) {
        elements_ = elements;
    }

    /**
     * <p>
     * このオブジェクトが空かどうかを取得します。
     * </p>
     * 
     * @return このオブジェクトが空の場合、true
     */
    public boolean isEmpty() {
        return ptr_ >= elements_.length;
    }

    public int getPointer() {
        return ptr_;
    }

    /**
     * <p>
     * カレントの構文要素を取得します。
     * </p>
     * 
     * @return カレントの構文要素
     */
    public StructureElement peekElement() {
        if (isEmpty()) {
            return null;
        }

        return elements_[ptr_];
    }

    /**
     * <p>
     * カレントの構文要素を取得し、構文要素のバッファを進めます。
     * </p>
     * 
     * @return カレントの構文要素
     */
    public StructureElement readElement() {
        if (isEmpty()) {
            return null;
        }

        return elements_[ptr_++];
    }
}
