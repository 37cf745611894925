/*
 * Recognizes field list items such as ':name: value' and builds FieldList elements from them. The
 * item-list base relies on the methods below: tokenizeItemFirstLine decides whether a line opens a
 * field and where its body is indented, while createItemElement and createItemListElement wrap the
 * parsed pieces.
 */
package net.eldarex.rst.parser;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.FieldList;
import net.eldarex.rst.element.FieldListItem;
import net.eldarex.rst.element.FieldListItemFirstLine;
import net.eldarex.rst.element.FirstLine;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.ItemListElement;
import net.eldarex.rst.element.TextModel;
import net.eldarex.rst.parser.text.TextTokenizer;

/**
 * <p>
 * テキストの空行で区切られたひとかたまりのデータがfield listの要素かどうかを判断しテキストからfield listの要素を構築するtokenizerです。
 * </p>
 * 
 */
public class FieldListTokenizer extends ItemListElementTokenizerBase {

    /** fieldの識別子 */
    private static final String DELIMITER = ":";

    public String getName() {
        return "field list";
    }

    /**
     * The second line is used only to choose the body indent.
     */
    public FirstLine tokenizeItemFirstLine(String firstLine, String secondLine)
            throws IllegalFormatException {
        if (RstUtils.isBlankLine(firstLine)) {
            return null;
        }
        if (firstLine.charAt(0) != ':') {
            return null;
        }
        firstLine = firstLine.substring(1);
        if (firstLine.length() < 1) {
            return null;
        }
        if (RstUtils.isWhitespace(firstLine.charAt(0))) {
            return null;
        }
        // findToken searches the name after the leading ':' for the closing ':'.
        int delim = RstUtils.findToken(firstLine, DELIMITER, 0);
        if (delim < 0) {
            return null;
        }
        TextModel field;
        try {
            // Inline errors in the field name are rethrown as the checked IllegalFormatException.
            field = tokenizeTextModel(new Text(
                    firstLine.substring(0, delim), 0));
        } catch (IllegalFormatRuntimeException ex) {
            throw new IllegalFormatException(ex);
        }
        // Positions are taken on the string without its leading ':', so 1 is added back; ':name:
        // value' gives valueIndent 6 and contentIndent 7 unless an indented second line sets the
        // indent.
        int valueIndent = RstUtils.getIndent(firstLine, delim
                + DELIMITER.length());
        int contentIndent = 1 + valueIndent;
        if (!RstUtils.isBlankLine(secondLine)) {
            int secondIndent = RstUtils.getIndent(secondLine);
            if (secondIndent > 0) {
                contentIndent = secondIndent;
            }
        }
        return new FieldListItemFirstLine(field, contentIndent, firstLine
                .substring(valueIndent));
    }

    public ItemElement createItemElement(FirstLine firstLine, Object body) {
        FieldListItemFirstLine fieldListFirstLine = (FieldListItemFirstLine)firstLine;
        return new FieldListItem((BodyElement[])body)
                .setField(fieldListFirstLine.getField());
    }

    public ItemListElement createItemListElement(ItemElement[] elements) {
        return new FieldList(elements);
    }

    /**
     * Any adjacent field items belong to the same list, and a single item forms a list by itself.
     */
    public boolean isItemSequential(ItemElement preItem, ItemElement item) {
        return true;
    }

    public boolean isItemListIfSoloItemAppears() {
        return true;
    }

    public int getItemBodyType() {
        return V_BODY_ELEMENTS;
    }

    /**
     * {@link Text}形式の文字列をtokenizeして{@link TextModel}を構築します。
     * 
     * @param text {@link Text}
     * @return field name
     */
    TextModel tokenizeTextModel(Text text) {
        return new TextModel(new TextTokenizer(text).tokenize());
    }
}
