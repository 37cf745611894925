/*
 * Recognizes explicit markup blocks in reStructuredText source and builds citations, footnotes,
 * directives, hyperlink targets and comments from them. tokenize calls tokenizeExplicitMarkupBlock
 * repeatedly; that method first checks for the '__ ' anonymous-target shorthand, then requires a
 * '..' first line and tries each construct in a fixed order. Citation and directive bodies are
 * parsed by pushing their indented block onto the RstParserContext, calling the parser set through
 * setRstTokenizer, and popping the block afterwards. Directive generators must be registered first
 * and are looked up from one shared map, either by directive type or by element class. Errors
 * raised inside a nested block are shifted by that block's start line and indent so their
 * positions refer to the outer text.
 */
package net.eldarex.rst.parser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.directive.element.GenericDirective;
import net.eldarex.rst.directive.parser.DirectiveGenerator;
import net.eldarex.rst.element.BodyBlock;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.Citation;
import net.eldarex.rst.element.Comment;
import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.DirectiveOptionListItem;
import net.eldarex.rst.element.ExplicitMarkupBlock;
import net.eldarex.rst.element.FieldList;
import net.eldarex.rst.element.FirstLine;
import net.eldarex.rst.element.Footnote;
import net.eldarex.rst.element.HyperlinkReference;
import net.eldarex.rst.element.HyperlinkTarget;
import net.eldarex.rst.element.IndirectHyperlinkTarget;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.InternalHyperlinkTarget;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.TextModel;

/**
 * <p>空行で区切られたひとかたまりのデータがexplicit markup blockかどうかを判断しテキストからexplicit markup blockを構築するtokenizerです。
 * </p>
 * 
 */
public class ExplicitMarkupBlockTokenizer extends BodyElementTokenizerBase {

    /** システム依存の改行文字 */
    private static final String SP = System.getProperty("line.separator");
    /** explicit markup blockの識別子 */
    private static final String EXPLICITMARKUPBLOCK_MARK = "..";
    /** directiveの識別子 */
    private static final String DIRECTIVE_DELIMITER = "::";
    /** hyperlink targetの識別子 */
    private static final String HYPERLINKTARGET_DELIMITER = ":";
    /** substitution text拡張の開始の識別子 */
    private static final String SUBSTITUTION_TEXT_BEGIN = "|";
    /** substitution text拡張の終了の識別子 */
    private static final String SUBSTITUTION_TEXT_END = "| ";

    /**
     * Parses the option field list of a directive header; it needs the same parser, which
     * setRstTokenizer passes on to it.
     */
    private StructureElementTokenizer directiveOptionListTokenizer_ = new DirectiveOptionListTokenizer();

    /** {@link DirectiveGenerator}の登録一覧 */
    private Map directiveGeneratorMap_ = new HashMap();

    /**
     * Forwards the parser to the option list tokenizer as well as to the base class, so directive
     * options can only be tokenized after this call.
     */
    public StructureElementTokenizer setRstTokenizer(RstParser tokenizer) {
        directiveOptionListTokenizer_.setRstTokenizer(tokenizer);
        return super.setRstTokenizer(tokenizer);
    }

    public String getName() {
        return "explicit markup block";
    }

    /**
     * {@link DirectiveGenerator}を登録します。
     * 
     * @param generator 登録するgenerator
     */
    public ExplicitMarkupBlockTokenizer registerDirectiveGenerator(
            DirectiveGenerator generator) {
        // A later generator with the same element class or the same normalized type replaces the
        // earlier entry under that key.
        directiveGeneratorMap_.put(generator.getElementClass(), generator);
        directiveGeneratorMap_.put(RstUtils.normalizeDirectiveType(generator
                .getType()), generator);
        return this;
    }

    /**
     * directive typeに応答した{@link DirectiveGenerator}を取得します。
     * 
     * @param type directive type
     * @return 登録された{@link DirectiveGenerator}
     */
    public DirectiveGenerator getDirectiveGenerator(String type) {
        // The type is normalized as on registration; tokenizeDirective passes the raw type from the
        // source line.
        return (DirectiveGenerator)directiveGeneratorMap_.get(RstUtils
                .normalizeDirectiveType(type));
    }

    /**
     * directiveに応答した{@link DirectiveGenerator}を取得します。
     * 
     * @param directive {@link Directive}
     * @return 登録された{@link DirectiveGenerator}
     */
    public DirectiveGenerator getDirectiveGenerator(Directive directive) {
        // The lookup uses the directive's exact runtime class, because Class keys compare by
        // identity; a subclass of a registered element class is not found and raises E20013.
        DirectiveGenerator generator = (DirectiveGenerator)directiveGeneratorMap_
                .get(directive.getClass());
        if (generator == null) {
            throw new IllegalFormatRuntimeException(
                    "E20013", directive
                            .getDirectiveType());
        }
        return generator;
    }

    /**
     * Collects consecutive blocks until one fails to parse, and returns null when none were found.
     */
    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        List internalHyperlinkList = null;
        List markupList = null;
        // Holds the line where the next block starts, so each block gets the number read before it
        // was parsed.
        int lineNumber = lines.getLineNumber();
        ExplicitMarkupBlock markup;
        while ((markup = tokenizeExplicitMarkupBlock(context)) != null) {
            markup.setLineNumber(lineNumber);
            lineNumber = lines.getLineNumber();
            if (markup instanceof InternalHyperlinkTarget) {
                internalHyperlinkList = RstUtils
                        .getNonNullList(internalHyperlinkList);
                internalHyperlinkList.add(markup);
            } else {
                // Pending internal targets are flushed before the current block so the output
                // keeps source order, even when the current block is not a target and no
                // propagation is set.
                if (internalHyperlinkList != null) {
                    if (markup instanceof HyperlinkTarget
                            || markup instanceof IndirectHyperlinkTarget) {
                        Iterator itr = internalHyperlinkList.iterator();
                        while (itr.hasNext()) {
                            ((InternalHyperlinkTarget)itr.next())
                                    .setPropagationTarget(markup);
                        }
                    }
                    markupList = RstUtils.getNonNullList(markupList);
                    markupList.addAll(internalHyperlinkList);
                    internalHyperlinkList = null;
                }
                markupList = RstUtils.getNonNullList(markupList);
                markupList.add(markup);
            }
        }
        // Internal targets at the end of the run have nothing to propagate to and are added
        // unchanged.
        if (internalHyperlinkList != null) {
            markupList = RstUtils.getNonNullList(markupList);
            markupList.addAll(internalHyperlinkList);
        }
        return markupList == null ? null
                : (ExplicitMarkupBlock[])markupList
                        .toArray(new ExplicitMarkupBlock[0]);
    }

    /**
     * explicit markup blockの要素を1つ構築します。
     * 
     * @param context 現在のcontext
     * @return explicit markup blockの要素
     */
    ExplicitMarkupBlock tokenizeExplicitMarkupBlock(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        // Saved so the reader can be rewound if no construct accepts the line.
        int savepoint = lines.getPointer();
        // The '__ ' shorthand does not start with '..', so it is checked before the first-line
        // test.
        ExplicitMarkupBlock markup = tokenizeAnonymousHyperlinkTarget(context);
        if (markup != null) {
            return markup;
        }
        FirstLine firstLine = tokenizeExplicitMarkupBlockFirstLine(lines
                .peekLine());
        if (firstLine == null) {
            return null;
        }
        // The first line is consumed before the sub-tokenizers run, so each of them treats pointer
        // - 1 as the index of this line.
        lines.readLine();
        // The constructs are tried in this order and the first non-null result wins;
        // tokenizeComment accepts whatever first line reaches it, so it goes last.
        markup = tokenizeCitation(context, firstLine);
        if (markup != null) {
            return markup;
        }
        markup = tokenizeDirective(context, firstLine);
        if (markup != null) {
            return markup;
        }
        markup = tokenizeHyperlinkTarget(context, firstLine);
        if (markup != null) {
            return markup;
        }
        markup = tokenizeComment(context, firstLine);
        if (markup != null) {
            return markup;
        }
        lines.setPointer(savepoint);
        return null;
    }

    /**
     * explicit markup blockの最初の1行目を構築します。
     * 
     * @param line テキストの行
     * @return explicit markup blockの最初の1行
     */
    FirstLine tokenizeExplicitMarkupBlockFirstLine(String line) {
        // A block must begin with '..' followed by a space or the end of the line, so '..x' is
        // rejected.
        if (line == null || !line.startsWith(EXPLICITMARKUPBLOCK_MARK)) {
            return null;
        }
        if (line.length() > EXPLICITMARKUPBLOCK_MARK.length()
                && line.charAt(EXPLICITMARKUPBLOCK_MARK.length()) != ' ') {
            return null;
        }
        // contentIndent is the column where the text after the marker and its spaces begins, e.g.
        // 3 for '.. [1] note'; the stored line is cut from that column and right-trimmed.
        int contentIndent = RstUtils.getIndent(line,
                EXPLICITMARKUPBLOCK_MARK.length());
        return new FirstLine(contentIndent, RstUtils.trimRight(line
                .substring(contentIndent)));
    }

    /**
     * citationの要素を1つ構築します。
     * 
     * @param context 現在のcontext
     * @param firstLine citationの最初の行
     * @return citationの要素。citationの最初の行ではない場合、null。
     */
    Citation tokenizeCitation(RstParserContext context, FirstLine firstLine) {
        LinesTokenizer lines = context.getLines();
        // The first line was already read, so pointer - 1 is its index.
        int startpoint = lines.getPointer() - 1;
        String line = firstLine.getLine();
        // A citation label runs from '[' to the first ']', so '[#note] text' gives refname
        // '#note'.
        if (!line.startsWith("[")) {
            return null;
        }
        int rparen = line.indexOf(']', 1);
        if (rparen < 0) {
            return null;
        }
        String refname = line.substring(1, rparen);
        Citation citation;
        // Labels that qualify as footnote reference names become a Footnote, which is a Citation
        // subtype; all other labels become a plain Citation.
        if (RstUtils.isValidFootnoteReferenceName(refname)) {
            citation = new Footnote(refname);
        } else {
            citation = new Citation(refname);
        }
        BodyElement[] elements;
        try {
            // The text after ']' and its spaces becomes the first line of the indented body, which
            // is parsed as body elements in its own pushed line context.
            context
                    .pushLines(RstUtils.readIndentedBlock(lines, firstLine
                            .getContentIndent(), line.substring(RstUtils
                            .getIndent(line, rparen + 1))));
            elements = getRstTokenizer().tokenizeBodyElements(context);
            context.popLines();
        } catch (IllegalFormatRuntimeException ex) {
            // Error positions from the nested body are made absolute by adding the citation's
            // first line index and its content indent.
            throw ex.addLineNumber(startpoint).addColumnNumber(
                    firstLine.getContentIndent());
        }
        return citation.setElements(elements);
    }

    /**
     * hyperlink targetの要素を1つ構築します。
     * 
     * @param context 現在のcontext
     * @param firstLine hyperlink targetの最初の行
     * @return hyperlink targetの要素。hyperlink targetの最初の行ではない場合、null。
     */
    ExplicitMarkupBlock tokenizeHyperlinkTarget(RstParserContext context,
            FirstLine firstLine) {
        LinesTokenizer lines = context.getLines();
        String line = firstLine.getLine();
        // Only the first ':' separates the name from the URI text.
        int delim = line.indexOf(HYPERLINKTARGET_DELIMITER);
        if (delim < 0) {
            return null;
        }
        String refname = line.substring(0, delim);
        // 引数(URI)
        TextBuilder builder = new TextBuilder(lines.getPointer() - 1);
        int indent = RstUtils.getIndent(line, delim
                + HYPERLINKTARGET_DELIMITER.length());
        builder.add(RstUtils.trimLeft(line, indent), firstLine
                .getContentIndent()
                + indent);
        // '__' makes an anonymous target with a null refname, '_name' yields 'name', and any other
        // name means the line is not a hyperlink target.
        if (refname.equals("__")) {
            refname = null;
        } else if (refname.startsWith("_")) {
            refname = refname.substring(1);
        } else {
            return null;
        }
        // Continuation lines must have exactly the content indent; a blank line, the end of input
        // or a different indent ends the target.
        while (!RstUtils.isBlankLine(line = lines.peekLine())
                && RstUtils.getIndent(line) == firstLine.getContentIndent()) {
            indent = RstUtils.getIndent(lines.readLine());
            builder.add(RstUtils.trimLeft(line, indent), indent);
        }
        Text uriText = builder.build(true);
        TextModel uri = RstUtils.tokenizeTextModel(uriText);
        InlineElement[] elements = uri.getElements();
        // No inline elements means an internal target such as '.. _a:'. A lone hyperlink reference
        // such as '.. _a: b_' makes an indirect target pointing to b. Anything else becomes a URI
        // joined from all the lines.
        if (elements.length == 0) {
            return new InternalHyperlinkTarget(refname);
        } else if (elements.length == 1
                && elements[0] instanceof HyperlinkReference) {
            return new IndirectHyperlinkTarget(refname)
                    .setLocationRefname(((HyperlinkReference)elements[0])
                            .getRefname());
        } else {
            return (HyperlinkTarget)new HyperlinkTarget(refname).setUri(uriText
                    .getConcatenatedLine());
        }
    }

    /**
     * commentの要素を1つ構築します。
     * 
     * @param context 現在のcontext
     * @param firstLine commentの最初の行
     * @return commentの要素
     */
    Comment tokenizeComment(RstParserContext context, FirstLine firstLine) {
        LinesTokenizer lines = context.getLines();
        String firstLineString = firstLine.getLine();
        // A bare '..' followed by a blank line is an empty comment.
        if (firstLineString.length() == 0
                && RstUtils.isBlankLine(lines.peekLine())) {
            return new Comment("");
        }
        StringBuffer sb = new StringBuffer();
        sb.append(firstLineString);
        // The first pass only measures the smallest indent of the comment body; the reader is then
        // rewound and the body is read again with that indent.
        int savepoint = lines.getPointer();
        int idt;
        int indent = -1;
        while (true) {
            String line = lines.peekLine();
            // A blank or unindented line ends the body unless the next non-blank line is indented;
            // in that case the blank lines are skipped and the body continues.
            if (RstUtils.isBlankLine(line) || (idt = RstUtils.getIndent(line)) == 0) {
                if (RstUtils.getIndent(lines.peekNonBlankLine()) > 0) {
                    lines.skipBlankLines();
                    continue;
                }
                break;
            } else {
                if (indent == -1 || idt < indent) {
                    indent = idt;
                }
                lines.readLine();
            }
        }
        // If indent is still -1, no body lines were found and the comment is just the first line.
        if (indent > 0) {
            lines.setPointer(savepoint);
            String[] strs = RstUtils.readIndentedBlock(lines, indent);
            // Body lines are joined with the system line separator, with no leading separator when
            // the first line is empty; '.. a' with body 'b' gives 'a', SP, 'b'.
            String delim = (firstLineString.length() > 0 ? SP : "");
            for (int i = 0; i < strs.length; i++) {
                sb.append(delim).append(strs[i]);
                delim = SP;
            }
        }
        return new Comment(sb.toString());
    }

    /**
     * directiveの要素を1つ構築します。
     * 
     * @param context 現在のcontext
     * @param firstLine directiveの最初の行
     * @return 生成されたdirective。直前の行をdirectiveと解析できない場合はnull。
     */
    Directive tokenizeDirective(RstParserContext context, FirstLine firstLine) {
        LinesTokenizer lines = context.getLines();
        // Index of the already consumed first line, used to make nested error positions absolute.
        int startpoint = lines.getPointer() - 1;
        String line = firstLine.getLine();
        int delimiter = line.indexOf(DIRECTIVE_DELIMITER);
        if (delimiter < 0) {
            return null;
        }
        String substitutionText = null;
        // For a substitution definition such as '|logo| image:: a.png', the text between '|' and
        // the first '| ' becomes the refname. The type is then searched for again in the rest of
        // the line, giving 'image' here.
        if (line.startsWith(SUBSTITUTION_TEXT_BEGIN)) {
            int substitutionTextEnd = line.indexOf(SUBSTITUTION_TEXT_END,
                    SUBSTITUTION_TEXT_BEGIN.length());
            if (substitutionTextEnd < 0) {
                // A '|' without a closing '| ' raises a format error instead of falling back to
                // the other constructs.
                throw new IllegalFormatRuntimeException("E10009")
                        .setPreviousPosition(lines);
            }
            substitutionText = line.substring(SUBSTITUTION_TEXT_BEGIN.length(),
                    substitutionTextEnd);
            line = RstUtils.trimLeft(line.substring(substitutionTextEnd
                    + SUBSTITUTION_TEXT_END.length()));
            delimiter = line.indexOf(DIRECTIVE_DELIMITER);
            if (delimiter < 0) {
                return null;
            }
        }
        String type = line.substring(0, delimiter);
        // contentIndent is the column of the argument after '::' and its spaces, and the argument
        // text starts there.
        int contentIndent = RstUtils.getIndent(line, delimiter
                + DIRECTIVE_DELIMITER.length());
        String argumentFirstLine = line.substring(contentIndent);
        // An invalid type returns null so the line can still be taken as a hyperlink target or
        // comment, whereas a valid but unregistered type is an error.
        if (!RstUtils.isValidDirectiveType(type)) {
            return null;
        }
        DirectiveGenerator generator = getDirectiveGenerator(type);
        if (generator == null) {
            throw new IllegalFormatRuntimeException("E10010", type).setPreviousPosition(lines);
        }
        GenericDirective directive = new GenericDirective(type);
        directive.setRefname(substitutionText);
        // The indented block holds the argument, options and content, and its lines get their own
        // reader that header and body parsing consume in turn.
        IndentedBlock block = RstUtils.readIndentedBlock(lines,
                argumentFirstLine);
        LinesTokenizer blockLines = new LinesTokenizer(block.getLines());
        // The header is parsed only when the generator allows an argument or options; otherwise
        // the whole block is treated as content.
        if (generator.getArgumentExistenceType() != DirectiveGenerator.NONE
                || generator.getOptionExistenceType() != DirectiveGenerator.NONE) {
            try {
                context.pushLines(blockLines);
                tokenizeDirectiveHeader(context, generator, directive);
                context.popLines();
            } catch (IllegalFormatRuntimeException ex) {
                // Header errors carry line numbers relative to the block, which are made absolute
                // here.
                throw ex.addLineNumber(startpoint);
            }
            // When non-blank lines remain after the header and skipBlankLines returns false,
            // E10014 is raised at startpoint + 1.
            if (blockLines.peekNonBlankLine() != null
                    && !blockLines.skipBlankLines()) {
                throw new IllegalFormatRuntimeException("E10014")
                        .setLineNumber(startpoint + 1);
            }
        }
        BodyElement[] elements;
        try {
            // The content is parsed from the same reader, so it starts after whatever the header
            // consumed.
            context.pushLines(blockLines);
            elements = getRstTokenizer().tokenizeBodyElements(context);
            context.popLines();
        } catch (IllegalFormatRuntimeException ex) {
            int columnNumberDelta;
            // Errors on the block's first line are shifted by the argument column and all others
            // by the block indent, because the first line was cut at contentIndent.
            if (ex.getLineNumber() == 0) {
                columnNumberDelta = contentIndent;
            } else {
                columnNumberDelta = block.getIndent();
            }
            throw ex.addLineNumber(startpoint).addColumnNumber(
                    columnNumberDelta);
        }
        directive.setContent(new BodyBlock(elements));
        try {
            // The generator turns the generic directive into its concrete element; a checked error
            // from it gets the first line index and is rethrown unchecked.
            return generator.generate(directive);
        } catch (IllegalFormatException ex) {
            ex.setLineNumber(startpoint);
            throw new IllegalFormatRuntimeException(ex);
        }
    }

    /**
     * directiveのheaderを構築します。
     * 
     * @param context 現在のcontext
     * @param generator directiveのgenerator
     * @param directive 現在構築中のdirective
     */
    void tokenizeDirectiveHeader(RstParserContext context,
            DirectiveGenerator generator, GenericDirective directive) {
        LinesTokenizer lines = context.getLines();
        // One leading blank line is skipped, which lets the argument start on the line after '::'.
        if (RstUtils.isBlankLine(lines.peekLine())) {
            lines.readLine();
        }
        TextBuilder builder = new TextBuilder(0);
        String line;
        // Argument lines run until a blank line or a line starting with ':', which is where
        // options begin.
        while (!RstUtils.isBlankLine(line = lines.peekLine())
                && !line.startsWith(":")) {
            builder.add(lines.readLine());
        }
        String argument = builder.build(true).getConcatenatedLine();
        // Line number 1 is relative to the block, and tokenizeDirective adds the directive's start
        // line.
        if (generator.getArgumentExistenceType() == DirectiveGenerator.NONE
                && argument.length() > 0) {
            throw new IllegalFormatRuntimeException("E10015").setLineNumber(1);
        }
        if (generator.getArgumentExistenceType() == DirectiveGenerator.REQUIRED
                && argument.length() == 0) {
            throw new IllegalFormatRuntimeException("E10016").setLineNumber(1);
        }
        // Other value types are a programming error.
        if (generator.getArgumentValueType() == DirectiveGenerator.V_TEXT) {
            // V_TEXT keeps the argument as inline markup built from the line pieces, while
            // V_STRING keeps only the concatenated string.
            directive.setArgument(RstUtils.tokenizeTextModel(builder.build()));
        } else if (generator.getArgumentValueType() == DirectiveGenerator.V_STRING) {
            directive.setArgument(argument);
        } else {
            throw new RuntimeException(
                    "Logic error: Unknown argument value type: "
                            + generator.getArgumentValueType()
                            + ": DirectiveGenerator class: "
                            + generator.getClass());
        }
        // The option list is read from the current reader position, just past the argument lines.
        StructureElement[] elements = directiveOptionListTokenizer_
                .tokenize(context);
        FieldList fieldList;
        if (elements != null) {
            // Only the first element is used, and it is taken as a FieldList.
            fieldList = (FieldList)elements[0];
        } else {
            fieldList = null;
        }
        if (fieldList != null) {
            if (generator.getOptionExistenceType() == DirectiveGenerator.NONE) {
                throw new IllegalFormatRuntimeException("E10014")
                        .setLineNumber(1);
            }
            // Each option must be one of the generator's option names and may appear only once;
            // both failures raise E10014 at the reader's position.
            Set validOptionNameSet = new HashSet(Arrays.asList(generator
                    .getOptionNames()));
            ItemElement[] itemElements = fieldList.getElements();
            for (int i = 0; i < itemElements.length; i++) {
                DirectiveOptionListItem item = (DirectiveOptionListItem)itemElements[i];
                String name = item.getField();
                String body = item.getBody();
                if (!validOptionNameSet.contains(name)) {
                    throw new IllegalFormatRuntimeException("E10014")
                            .setPosition(lines);
                }
                // A non-null result from getOption means the name was already set earlier in this
                // list.
                if (directive.getOption(name) != null) {
                    throw new IllegalFormatRuntimeException("E10014")
                            .setPosition(lines);
                }
                directive.setOption(name, body);
            }
        }
    }

    /**
     * anonymous hyperlink targetの要素を1つ構築します。
     * 
     * @param context 現在のcontext
     * @return anonymous hyperlink targetの要素
     */
    ExplicitMarkupBlock tokenizeAnonymousHyperlinkTarget(
            RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        String line = lines.peekLine();
        // '__ uri' is the short form of an anonymous target; the rest of the line after '__ ',
        // trimmed, is the URI, and only this line is consumed.
        if (line != null && line.startsWith("__ ")) {
            return (HyperlinkTarget)new HyperlinkTarget().setUri(lines
                    .readLine().substring("__ ".length()).trim());
        }
        return null;
    }

}
