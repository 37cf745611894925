/*
 * Shared loop for list tokenizers. tokenize reads items through tokenizeItemElement and the
 * subclass hooks, then decides whether they form a list. A lone item counts only if the subclass
 * allows solo items or a blank line follows it. Otherwise the pointer is rewound and null is
 * returned so another tokenizer can try.
 */
package net.eldarex.rst.parser;

import java.util.List;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.FirstLine;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.StructureElement;

/**
 * This is the base class tokenizer for (bulleted, ordered or definition) list.
 * 
 */
public abstract class ItemListElementTokenizerBase
        extends BodyElementTokenizerBase implements ItemListElementTokenizer {
    /** {@inheritDoc} */
    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        int savepoint = lines.getPointer();
        // savepoint2 marks the end of the last accepted item before its trailing blank lines. The
        // list therefore never consumes those blanks, and a rejected following item is given back.
        int savepoint2 = savepoint;
        List itemList = null;
        ItemElement preItem = null;
        boolean ambiguous = true;
        boolean blankSkipped = true;
        ItemElement item;
        while ((item = tokenizeItemElement(context)) != null) {
            if (isItemSequential(preItem, item)) {
                itemList = RstUtils.getNonNullList(itemList);
                itemList.add(item);
                if (ambiguous
                        && (isItemListIfSoloItemAppears()
                                || preItem != null
                                || RstUtils.isBlankLine(lines.peekLine()))) {
                    ambiguous = false;
                }
                savepoint2 = lines.getPointer();
                blankSkipped = lines.skipBlankLines();
                preItem = item;
            } else {
                if (ambiguous) {
                    lines.setPointer(savepoint);
                    return null;
                }
                // A non-matching item directly after the list, with no blank line between, is an
                // error reported at the 1-based line after the last item.
                if (!blankSkipped) {
                    throw new IllegalFormatRuntimeException("E10018")
                        .setLineNumber(savepoint2 + 1);
                }
                break;
            }
        }
        if (itemList == null || ambiguous) {
            lines.setPointer(savepoint);
            return null;
        }
        lines.setPointer(savepoint2);
        ((ItemElement) itemList.get(0)).setFirst(true);
        ((ItemElement) itemList.get(itemList.size() - 1)).setLast(true);
        return wrapAsArray(createItemListElement((ItemElement[]) itemList.toArray(new ItemElement[0])));
    }

    /**
     * Tokenize next one item.
     * @return Tokenized item.
     */
    ItemElement tokenizeItemElement(RstParserContext context) {
        // Passes the following line on so a subclass can recognise two-line items. The body is the
        // indented block at contentIndent, which includes the first line's text when that text is
        // not blank.
        LinesTokenizer lines = context.getLines();
        int startpoint = lines.getPointer();
        int savepoint = lines.getPointer();
        FirstLine firstLine;
        try {
            firstLine = tokenizeItemFirstLine(lines.readLine(), lines.peekLine());
        } catch (IllegalFormatException ex) {
            ex.setLineNumber(savepoint + 1);
            throw new IllegalFormatRuntimeException(ex);
        }
        if (firstLine == null) {
            lines.setPointer(savepoint);
            return null;
        }
        int contentIndent = firstLine.getContentIndent();
        boolean firstLineIsBlank = RstUtils.isBlankLine(firstLine.getLine());
        String addedLine = null;
        if (!firstLineIsBlank) {
            addedLine = firstLine.getLine();
        }
        try {
            String[] blockLines
                    = RstUtils.readIndentedBlock(lines, contentIndent, addedLine);
            Object body;
            // V_BODY_ELEMENTS parses the block recursively as body elements; V_TEXT joins the
            // lines into one string.
            if (getItemBodyType() == V_BODY_ELEMENTS) {
                context.pushLines(blockLines);
                body = getRstTokenizer().tokenizeBodyElements(context);
                context.popLines();
            } else if (getItemBodyType() == V_TEXT) {
                body = new Text(blockLines, 0).getConcatenatedLine();
            } else {
                throw new RuntimeException("Logic error");
            }
            return createItemElement(firstLine, body);
        } catch (IllegalFormatRuntimeException ex) {
            // Errors inside the body are shifted to the item's first line and its content column.
            throw ex.addLineNumber(startpoint)
                    .addColumnNumber(contentIndent);
        }
    }
}
