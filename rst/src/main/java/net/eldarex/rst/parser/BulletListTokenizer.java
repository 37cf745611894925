/*
 * Recognizes the first line of a bullet list item and returns a BulletListItemFirstLine holding
 * the bullet, the column where the body text starts and the text after the bullet.
 * createItemElement copies that bullet onto the new BulletListItem. isItemSequential then compares
 * the bullets of neighbouring items, so items stay in one list only while the bullet stays the
 * same.
 */
package net.eldarex.rst.parser;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.BulletList;
import net.eldarex.rst.element.BulletListItem;
import net.eldarex.rst.element.BulletListItemFirstLine;
import net.eldarex.rst.element.FirstLine;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.ItemListElement;

/**
 * This is the tokenizer for bullet list.
 */
public class BulletListTokenizer extends ItemListElementTokenizerBase {
    /**
     * The first character of an item line must be one of these characters.
     */
    private static final String BULLETS = "*+-\u2022\u2023\u2043";

    public String getName() {
        return "bullet list";
    }

    /**
     * An item starts with a bullet followed by a space or the end of the line.
     */
    public FirstLine tokenizeItemFirstLine(String firstLine, String secondLine) {
        if (RstUtils.isBlankLine(firstLine)
                || BULLETS.indexOf(firstLine.charAt(0)) < 0) {
            return null;
        }
        String bullet = firstLine.substring(0, 1);
        if (firstLine.length() == 1) {
            // A bullet alone: the body is on the following lines.
            int contentIndent = 2;
            // Example: a line "-" followed by "   text" gives content indent 3, while a blank or
            // unindented second line keeps the default 2, the bullet plus one space.
            if (!RstUtils.isBlankLine(secondLine)
                    && RstUtils.getIndent(secondLine) > 0) {
                contentIndent = RstUtils.getIndent(secondLine);
            }
            return new BulletListItemFirstLine(bullet, contentIndent, "");
        }
        // A bullet directly followed by text, as in "-x" or "*word*", does not start an item.
        if (firstLine.charAt(1) != ' ') {
            return null;
        }
        // Example: "-   item" gives content indent 4 and the text "item".
        int contentIndent = RstUtils.getIndent(firstLine, 1);
        return new BulletListItemFirstLine(bullet, contentIndent,
                firstLine.substring(contentIndent));
    }

    public ItemElement createItemElement(FirstLine firstLine, Object body) {
        // The cast holds because getItemBodyType asks for the body as body elements.
        return new BulletListItem((BodyElement[]) body)
                .setBullet(((BulletListItemFirstLine) firstLine).getBullet());
    }

    public ItemListElement createItemListElement(ItemElement[] items) {
        return new BulletList(items);
    }

    /**
     * A list holds items with the same bullet.
     */
    public boolean isItemSequential(ItemElement preItem, ItemElement item) {
        return preItem == null
                || ((BulletListItem) preItem).getBullet().equals(
                        ((BulletListItem) item).getBullet());
    }

    public boolean isItemListIfSoloItemAppears() {
        return true;
    }

    public int getItemBodyType() {
        return V_BODY_ELEMENTS;
    }
}
