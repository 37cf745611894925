/*
 * Hooks that ItemListElementTokenizerBase calls per list kind: parse an item's first line using
 * the next line, build items and lists, and judge item sequence.
 */
package net.eldarex.rst.parser;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.element.FirstLine;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.ItemListElement;

/**
 * This is the tokenizer for (bulleted, ordered or definition) list.
 * 
 */
public interface ItemListElementTokenizer extends StructureElementTokenizer {
    /**
     * getItemBodyType returns one of these; the base class throws on any other value.
     */
    int V_BODY_ELEMENTS = 0;
    int V_TEXT = 1;

    FirstLine tokenizeItemFirstLine(String line1, String line2)
            throws IllegalFormatException;

    ItemElement createItemElement(FirstLine firstLine, Object body);

    ItemListElement createItemListElement(ItemElement[] items);

    boolean isItemSequential(ItemElement pre, ItemElement current);

    boolean isItemListIfSoloItemAppears();

    int getItemBodyType();
}
