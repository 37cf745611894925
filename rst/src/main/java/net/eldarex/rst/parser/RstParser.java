/*
 * Drives parsing. tokenize walks the input lines and asks the registered StructureElementTokenizer
 * instances, in turn, to claim the text at the current position. parse then passes the resulting
 * element array through each tokenizer's filter before DocumentBuilder assembles the Document.
 * Tokenizers are kept in a LinkedList plus an array snapshot that tokenize and parse iterate, and
 * registration hands each tokenizer a reference back to this parser. Directive generators live in
 * the single ExplicitMarkupBlockTokenizer, which this class also exposes for lookup.
 */
package net.eldarex.rst.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.directive.parser.ContentsGenerator;
import net.eldarex.rst.directive.parser.DirectiveGenerator;
import net.eldarex.rst.directive.parser.FigureGenerator;
import net.eldarex.rst.directive.parser.ImageGenerator;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.Document;
import net.eldarex.rst.element.StructureElement;

/**
 * rst文をパースし、RstElement となります。
 */
public class RstParser
{
    /**
     * Kept as a field as well as in the tokenizer list, so directive generators registered later
     * reach the same instance that parses explicit markup.
     */
    private ExplicitMarkupBlockTokenizer explicitMarkupBlockTokenizer_ = new ExplicitMarkupBlockTokenizer();

    private LinkedList structureElementTokenizerList_ = new LinkedList();

    private StructureElementTokenizer[] structureElementTokenizers_;

    /**
     * Registration adds to the front, so tokenizers are tried in reverse of this order.
     * BlockQuoteTokenizer is tried first and ParagraphTokenizer last, so a paragraph is produced
     * only when no other tokenizer claims the lines.
     */
    public RstParser() {
        registerStructureElementTokenizer(new ParagraphTokenizer());
        registerStructureElementTokenizer(new DefinitionListTokenizer());
        registerStructureElementTokenizer(new OptionListTokenizer());
        registerStructureElementTokenizer(new EnumerationListTokenizer());
        registerStructureElementTokenizer(new FieldListTokenizer());
        registerStructureElementTokenizer(new BulletListTokenizer());
        registerStructureElementTokenizer(new SimpleTableTokenizer());
        registerStructureElementTokenizer(new GridTableTokenizer());
        registerStructureElementTokenizer(new TransitionTokenizer());
        registerStructureElementTokenizer(new SectionTitleElementTokenizer());
        registerStructureElementTokenizer(
            explicitMarkupBlockTokenizer_.registerDirectiveGenerator(
                new FigureGenerator()).registerDirectiveGenerator(
                    new ImageGenerator()).registerDirectiveGenerator(
                        new ContentsGenerator()));
        registerStructureElementTokenizer(new BlockQuoteAttributionTextTokenizer());
        registerStructureElementTokenizer(new LiteralBlockTokenizer());
        registerStructureElementTokenizer(new LineBlockTokenizer());
        registerStructureElementTokenizer(new BlockQuoteTokenizer());
    }

    public RstParser registerStructureElementTokenizer(
        StructureElementTokenizer tokenizer) {
        tokenizer.setRstTokenizer(this);
        structureElementTokenizerList_.addFirst(tokenizer);
        // The array is rebuilt on every registration, so tokenize and parse always see the full
        // list, newest first.
        structureElementTokenizers_ = (StructureElementTokenizer[]) structureElementTokenizerList_.toArray(new StructureElementTokenizer[0]);
        return this;
    }

    public RstParser registerDirectiveGenerator(
        DirectiveGenerator generator) {
        explicitMarkupBlockTokenizer_.registerDirectiveGenerator(
            generator);
        return this;
    }

    public DirectiveGenerator getDirectiveGenerator(String type) {
        return explicitMarkupBlockTokenizer_.getDirectiveGenerator(type);
    }

    public DirectiveGenerator getDirectiveGenerator(Directive directive) {
        return explicitMarkupBlockTokenizer_.getDirectiveGenerator(directive);
    }

    /**
     * 文字列をパースし、{@link Document}にして返します。
     * @param reader rst文を入力する{@link Reader}
     * @return 作成された{@link Document}
     * @exception IOException 読み込みエラーが発生した場合
     */
    public Document parse(Reader reader)
        throws IOException {
        return parse(new RstParserContext(reader));
    }

    /**
     * 指定されたRST文をパースし、{@link Document}にして返します。
     * @param lines RST文の各行（末尾の改行コードは取り除いているものとする）
     * @return 作成された{@link Document}
     */
    public Document parse(String[] lines) {
        return parse(new RstParserContext(lines));
    }

    /**
     * 指定されたRST文をパースし、{@link Document}にして返します。
     * @param context {@link RstParserContext}
     * @return 作成された{@link Document}
     */
    public Document parse(RstParserContext context) {
        StructureElement[] elements
            = tokenizeStructureElements(context);
        // Filters run in the same newest-first order, each receiving the previous one's output.
        // SectionTitleElementTokenizer's filter, for instance, replaces the flat list with nested
        // sections.
        for (int i = 0; i < structureElementTokenizers_.length; i++) {
            elements
                = structureElementTokenizers_[i].filter(
                    elements);
        }
        return new DocumentBuilder(this, elements).build();
    }

    public StructureElement[] tokenizeStructureElements(RstParserContext context) {
        return tokenize(context, true);
    }

    public BodyElement[] tokenizeBodyElements(RstParserContext context) {
        return convertToBodyElements(tokenize(context, false));
    }

    StructureElement[] tokenize(RstParserContext context,
                                boolean allowNonBodyElement) {
        LinesTokenizer lines = context.getLines();
        // Leading blank lines are skipped. Each loop pass then consumes one construct and the
        // blank lines after it.
        lines.skipBlankLines();
        List elementList = new ArrayList();
        while (!lines.isEmpty()) {
            boolean blankLineNecessary = true;
            int lineNumber = lines.getLineNumber();
            int i;
            // The first tokenizer that returns non-null wins. A tokenizer that returns null has to
            // leave the line pointer where it found it, as SectionTitleElementTokenizer does,
            // because the next one reads from the same position.
            for (i = 0; i < structureElementTokenizers_.length; i++) {
                StructureElement[] elements
                    = structureElementTokenizers_[i].tokenize(context);
                if (elements == null) {
                    continue;
                }
                // Only the first element gets the start line here. A tokenizer that returns more,
                // such as a paragraph followed by its literal block, sets the later ones itself.
                elements[0].setLineNumber(lineNumber);
                for (int j = 0; j < elements.length; j++) {
                    elementList.add(elements[j]);
                }
                // When parsing body content through tokenizeBodyElements, a tokenizer flagged as
                // producing non-body elements raises E10022 with its name.
                if (!allowNonBodyElement
                    && structureElementTokenizers_[i].isTokenizingNonBodyElement()) {
                    throw new IllegalFormatRuntimeException("E10022",
                                                     structureElementTokenizers_[i].getName()).setLineNumber(
                                                         lineNumber);
                }
                blankLineNecessary
                    = structureElementTokenizers_[i].isBlankLineNecessaryAfterToken();
                break;
            }
            // No tokenizer matched the current line.
            if (i == structureElementTokenizers_.length) {
                throw new IllegalFormatRuntimeException("E10006").setPosition(
                    lines);
            }
            // Unless the matching tokenizer opts out through isBlankLineNecessaryAfterToken, a
            // construct must be followed by a blank line.
            if (blankLineNecessary
                && !RstUtils.isBlankLine(lines.peekLine())) {
                throw new IllegalFormatRuntimeException("E10006").setPosition(
                    lines);
            }
            lines.skipBlankLines();
        }
        if (lines.nonBlankLineExists()) {
            throw new IllegalFormatRuntimeException("E10006").setPosition(lines);
        }
        // In body mode the target array is a BodyElement[], so toArray fails on any collected
        // element that is not a BodyElement.
        StructureElement[] elements = (allowNonBodyElement
                                       ? new StructureElement[elementList.size()]
                                       : new BodyElement[elementList.size()]);
        return (StructureElement[]) elementList.toArray(elements);
    }

    /**
     * Returns null for null input. Otherwise it builds a new array with each element cast, which
     * throws ClassCastException for a non-body element.
     */
    BodyElement[] convertToBodyElements(StructureElement[] elements) {
        if (elements == null) {
            return null;
        }
        BodyElement[] bodyElements = new BodyElement[elements.length];
        for (int i = 0; i < elements.length; i++) {
            bodyElements[i] = (BodyElement) elements[i];
        }
        return bodyElements;
    }
}
