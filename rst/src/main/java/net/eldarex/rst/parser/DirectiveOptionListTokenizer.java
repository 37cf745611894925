package net.eldarex.rst.parser;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.DirectiveOptionListItem;
import net.eldarex.rst.element.FieldList;
import net.eldarex.rst.element.FirstLine;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.ItemListElement;

/**
 * This is the tokenizer for the ":name: value" option lines of a directive header. Each value,
 * with its continuation lines joined, is kept as one string.
 */
public class DirectiveOptionListTokenizer extends ItemListElementTokenizerBase {
    private static final String DELIMITER = ":";

    public String getName() {
        return "directive option list";
    }

    public FirstLine tokenizeItemFirstLine(String firstLine, String secondLine) {
        if (RstUtils.isBlankLine(firstLine) || !firstLine.startsWith(DELIMITER)) {
            return null;
        }
        // From here on, firstLine lacks the leading colon, so each index below is one less than in
        // the source line.
        firstLine = firstLine.substring(DELIMITER.length());
        // The name must start right after the colon: a lone ":" or ": name" is not an option.
        if (firstLine.length() < 1 || RstUtils.isWhitespace(firstLine.charAt(0))) {
            return null;
        }
        int delim = RstUtils.findToken(firstLine, DELIMITER, 0);
        if (delim < 0) {
            return null;
        }
        // valueIndent is the value's start in the stripped line. Adding back the colon's length
        // gives its source column. For example, ":width: 50" gives valueIndent 7 and content
        // indent 8.
        int valueIndent = RstUtils.getIndent(firstLine, delim + DELIMITER.length());
        // Continuation lines align with the value unless the second line is indented otherwise.
        int contentIndent = DELIMITER.length() + valueIndent;
        if (!RstUtils.isBlankLine(secondLine) && RstUtils.getIndent(secondLine) > 0) {
            contentIndent = RstUtils.getIndent(secondLine);
        }
        // The name is the raw text between the two colons.
        return new OptionFirstLine(firstLine.substring(0, delim), contentIndent,
                firstLine.substring(valueIndent));
    }

    /**
     * body is the joined value (see {@link #getItemBodyType()}).
     */
    public ItemElement createItemElement(FirstLine firstLine, Object body) {
        return new DirectiveOptionListItem().setField(
                ((OptionFirstLine) firstLine).name_).setBody((String) body);
    }

    public ItemListElement createItemListElement(ItemElement[] items) {
        return new FieldList(items);
    }

    public boolean isItemSequential(ItemElement preItem, ItemElement item) {
        return true;
    }

    public boolean isItemListIfSoloItemAppears() {
        return true;
    }

    public int getItemBodyType() {
        // With V_TEXT the body reaches createItemElement as one String rather than as body
        // elements.
        return V_TEXT;
    }

    /**
     * The first line of an option, with the option name as a plain string.
     */
    static class OptionFirstLine extends FirstLine {
        private String name_;

        OptionFirstLine(String name, int contentIndent, String line) {
            super(contentIndent, line);
            name_ = name;
        }
    }
}
