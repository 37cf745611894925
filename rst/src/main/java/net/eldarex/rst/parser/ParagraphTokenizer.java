/*
 * Reads a paragraph: a run of unindented, non-blank lines ending at a blank line, turned into
 * inline text by RstUtils.tokenizeTextModel. When the paragraph's last plain text ends with the
 * literal-block mark, removeLiteralBlockMark trims the mark and an inner LiteralBlockTokenizer
 * reads the block that follows. One call can therefore return two elements.
 */
package net.eldarex.rst.parser;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.Paragraph;
import net.eldarex.rst.element.PlainText;
import net.eldarex.rst.element.StructureElement;

public class ParagraphTokenizer
    extends BodyElementTokenizerBase
{
    private LiteralBlockTokenizer literalBlockTokenizer_
        = new LiteralBlockTokenizer();

    public String getName() {
        return "paragraph";
    }

    /**
     * The inner literal-block tokenizer is created here rather than obtained from the parser, so
     * it is given the same parser reference as this tokenizer.
     */
    public StructureElementTokenizer setRstTokenizer(RstParser tokenizer) {
        literalBlockTokenizer_.setRstTokenizer(tokenizer);
        return super.setRstTokenizer(tokenizer);
    }

    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        String line = lines.peekLine();
        // Returning null on a blank or indented first line lets the parser try its other
        // tokenizers. An indented line inside the paragraph, by contrast, is error E10006.
        if (RstUtils.isBlankLine(line) || RstUtils.getIndent(line) > 0) {
            return null;
        }

        TextBuilder builder = new TextBuilder(lines.getPointer());
        while (!RstUtils.isBlankLine(line = lines.peekLine())) {
            if (RstUtils.getIndent(line) > 0) {
                throw new IllegalFormatRuntimeException("E10006").setPosition(lines);
            }
            builder.add(lines.readLine());
        }
        Paragraph paragraph = new Paragraph(
            RstUtils.tokenizeTextModel(builder.build()));
        if (removeLiteralBlockMark(paragraph)) {
            // The literal block must be separated from the paragraph by blank lines, and E10005 is
            // raised when skipBlankLines returns false. The line number is read after skipping, so
            // it is the block's own first line.
            if (!lines.skipBlankLines()) {
                throw new IllegalFormatRuntimeException("E10005").setPosition(lines);
            }
            int lineNumber = lines.getLineNumber();
            return new StructureElement[] {
                paragraph,
                (StructureElement) literalBlockTokenizer_.tokenizeLiteralBlock(
                    lines).setLineNumber(lineNumber) };
        } else {
            return wrapAsArray(paragraph);
        }
    }

    boolean removeLiteralBlockMark(Paragraph paragraph) {
        InlineElement[] elements =
            paragraph.getContent().getElements();
        if (elements.length == 0) {
            return false;
        }
        InlineElement lastElement = elements[elements.length - 1];
        if (!(lastElement instanceof PlainText)) {
            return false;
        }
        PlainText plainText = (PlainText) lastElement;
        String text
            = RstUtils.trimRight(plainText.getBody());
        if (!text.endsWith(LiteralBlockTokenizer.LITERALBLOCK_MARK)) {
            return false;
        }
        // If the text before the mark ends in a space, the mark disappears entirely and the spaces
        // are trimmed: "Run this " plus the mark becomes "Run this". Otherwise one colon is kept,
        // so "Run this" directly followed by the mark becomes "Run this:".
        text = text.substring(0,
                              text.length() - LiteralBlockTokenizer.LITERALBLOCK_MARK.length());
        if (text.endsWith(" ")) {
            plainText.setBody(RstUtils.trimRight(text));
        } else {
            plainText.setBody(text + ":");
        }
        return true;
    }
}
