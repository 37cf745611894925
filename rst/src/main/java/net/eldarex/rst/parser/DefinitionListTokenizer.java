package net.eldarex.rst.parser;

import java.util.ArrayList;
import java.util.List;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.DefinitionList;
import net.eldarex.rst.element.DefinitionListItem;
import net.eldarex.rst.element.DefinitionListItemFirstLine;
import net.eldarex.rst.element.FirstLine;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.ItemListElement;
import net.eldarex.rst.element.TextModel;

/**
 * This is the tokenizer for definition list: a term line, with optional " : " classifiers,
 * directly followed by the indented definition.
 */
public class DefinitionListTokenizer extends ItemListElementTokenizerBase {
    private static final String CLASSIFIER_DELIMITER = " : ";

    /**
     * Items after the first are read without asking the other tokenizers, so lines these accept
     * are not taken as terms.
     */
    private ItemListElementTokenizer[] otherItemTokenizers_ = new ItemListElementTokenizer[] {
        new BulletListTokenizer(), new EnumerationListTokenizer(), new FieldListTokenizer(),
        new OptionListTokenizer() };

    /**
     * Line block lines are refused as terms (see startsOtherMarkup).
     */
    private LineBlockTokenizer lineBlockTokenizer_ = new LineBlockTokenizer();

    /** The pointer of the term line being read, for the line numbers of inline errors. */
    private int termPointer_;

    public String getName() {
        return "definition list";
    }

    /**
     * Records the term line's pointer, which tokenizeItemFirstLine does not receive.
     */
    ItemElement tokenizeItemElement(RstParserContext context) {
        // Set before delegating, so that tokenizeTextModel reads this item's pointer rather than
        // the previous item's.
        termPointer_ = context.getLines().getPointer();
        return super.tokenizeItemElement(context);
    }

    public FirstLine tokenizeItemFirstLine(String firstLine, String secondLine) {
        // A term must be unindented and directly followed by an indented line. A blank or
        // unindented second line means this is not a definition list item.
        if (RstUtils.isBlankLine(firstLine) || RstUtils.getIndent(firstLine) > 0
                || RstUtils.isBlankLine(secondLine) || RstUtils.getIndent(secondLine) == 0
                || startsOtherMarkup(firstLine, secondLine)) {
            return null;
        }
        List classifierList = new ArrayList();
        int begin = 0;
        int delim;
        // Splits the line on each " : ". For example, "term : a : b" gives the term "term" and the
        // classifiers "a" and "b".
        while ((delim = RstUtils.findToken(firstLine, CLASSIFIER_DELIMITER, begin)) >= 0) {
            classifierList.add(tokenizeTextModel(firstLine, begin, delim));
            begin = delim + CLASSIFIER_DELIMITER.length();
        }
        classifierList.add(tokenizeTextModel(firstLine, begin, firstLine.length()));
        // The first part is the term, the others are its classifiers.
        TextModel term = (TextModel) classifierList.remove(0);
        return new DefinitionListItemFirstLine(term,
                (TextModel[]) classifierList.toArray(new TextModel[0]),
                RstUtils.getIndent(secondLine));
    }

    boolean startsOtherMarkup(String firstLine, String secondLine) {
        // Explicit markup (".." followed by a space or the line end), anonymous targets ("__ ")
        // and line block lines are never terms, even when an indented line follows them.
        if (firstLine.startsWith("..") && (firstLine.length() == 2 || firstLine.charAt(2) == ' ')
                || firstLine.startsWith("__ ")
                || lineBlockTokenizer_.isLineBlockLine(firstLine)) {
            return true;
        }
        for (int i = 0; i < otherItemTokenizers_.length; i++) {
            try {
                // Any line that another list would take as an item wins over a definition list.
                if (otherItemTokenizers_[i].tokenizeItemFirstLine(firstLine, secondLine) != null) {
                    return true;
                }
            } catch (IllegalFormatException ex) {
                // A field line with bad inline markup in its name is still a field line.
                return true;
            }
        }
        return false;
    }

    /**
     * Tokenizes line[begin, end) without its surrounding spaces.
     */
    TextModel tokenizeTextModel(String line, int begin, int end) {
        // Leading spaces are skipped, but never past end. An empty part such as the one after
        // "term : " gives an empty text. The column passed on is the trimmed start, so inline
        // errors point at the text itself.
        begin = Math.min(RstUtils.getIndent(line, begin), end);
        return RstUtils.tokenizeTextModel(new Text(
                RstUtils.trimRight(line.substring(begin, end)), termPointer_, begin));
    }

    public ItemElement createItemElement(FirstLine firstLine, Object body) {
        DefinitionListItemFirstLine definitionFirstLine = (DefinitionListItemFirstLine) firstLine;
        return new DefinitionListItem((BodyElement[]) body).setTerm(
                definitionFirstLine.getTerm()).setClassifiers(
                definitionFirstLine.getClassifiers());
    }

    public ItemListElement createItemListElement(ItemElement[] items) {
        return new DefinitionList(items);
    }

    public boolean isItemSequential(ItemElement preItem, ItemElement item) {
        // There is no marker to compare, so every term that reaches here continues the list.
        return true;
    }

    public boolean isItemListIfSoloItemAppears() {
        return true;
    }

    public int getItemBodyType() {
        return V_BODY_ELEMENTS;
    }
}
