package net.eldarex.rst.parser;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.AttributionText;
import net.eldarex.rst.element.StructureElement;

/**
 * This is the tokenizer for the attribution of a block quote: a paragraph starting with "--",
 * "---" or an em dash, followed by a space and text.
 */
public class BlockQuoteAttributionTextTokenizer extends BodyElementTokenizerBase {
    /** "---" comes before "--" so that the longer mark is tried first. */
    private static final String[] ATTRIBUTION_MARKS = { "---", "--", "\u2014" };

    public String getName() {
        return "attribution";
    }

    /**
     * A block quote's lines are parsed on their own, so an attribution is recognised only as the
     * last paragraph of the current lines. At the top level of a document that case also gives an
     * attribution.
     */
    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        String line = lines.peekLine();
        int textIndent = getTextIndent(line);
        // Nothing has been read yet, so the next tokenizer sees the same line.
        if (textIndent < 0) {
            return null;
        }
        // Saved so that the whole attribution can be undone if more text follows it.
        int savepoint = lines.getPointer();
        TextBuilder builder = new TextBuilder(savepoint);
        // The marks and the spaces after them are dropped; continuation lines may be indented.
        builder.add(lines.readLine().substring(textIndent), textIndent);
        // Continuation lines run up to the next blank line, and each has its own indent removed.
        while (!RstUtils.isBlankLine(line = lines.peekLine())) {
            int indent = RstUtils.getIndent(lines.readLine());
            builder.add(line.substring(indent), indent);
        }
        // A non-blank line later on means this was not the last paragraph. The pointer is
        // restored, and null lets other tokenizers try.
        if (lines.nonBlankLineExists()) {
            lines.setPointer(savepoint);
            return null;
        }
        return wrapAsArray(new AttributionText(
            RstUtils.tokenizeTextModel(builder.build())));
    }

    /**
     * Returns the column of the text after the mark and its spaces, or -1 if the line is not an
     * attribution line. "--all" and a line of only dashes are not.
     */
    int getTextIndent(String line) {
        // A null line means the lines are used up.
        if (line == null) {
            return -1;
        }
        for (int i = 0; i < ATTRIBUTION_MARKS.length; i++) {
            String mark = ATTRIBUTION_MARKS[i];
            // Lines carry no trailing spaces, so a space after the mark is followed by text.
            if (line.startsWith(mark) && line.length() > mark.length()
                    && line.charAt(mark.length()) == ' ') {
                // For "--  text" this is 4: two dashes and then two spaces.
                return RstUtils.getIndent(line, mark.length());
            }
        }
        return -1;
    }
}
