package net.eldarex.rst.parser;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.BlockQuote;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.StructureElement;

/**
 * This is the tokenizer for block quote: an indented block, parsed as body elements after its
 * common indent is removed.
 */
public class BlockQuoteTokenizer extends BodyElementTokenizerBase {
    public String getName() {
        return "block quote";
    }

    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        String line = lines.peekLine();
        // Only a non-blank, indented line starts a block quote; other lines are left for other
        // tokenizers.
        if (RstUtils.isBlankLine(line) || RstUtils.getIndent(line) == 0) {
            return null;
        }
        // The start is kept so that errors from the nested parse can be moved to document
        // positions.
        int startpoint = lines.getPointer();
        IndentedBlock block = RstUtils.readIndentedBlock(lines);
        BodyElement[] elements;
        try {
            // The block's lines are parsed as a body of their own, which lets an attribution be
            // found as their last paragraph.
            context.pushLines(block.getLines());
            elements = getRstTokenizer().tokenizeBodyElements(context);
            // After the pop, the outer lines carry on after the block.
            context.popLines();
        } catch (IllegalFormatRuntimeException ex) {
            // Positions from the nested parse are relative to the block.
            throw ex.addLineNumber(startpoint).addColumnNumber(block.getIndent());
        }
        return wrapAsArray(new BlockQuote(elements));
    }
}
