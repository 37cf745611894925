package net.eldarex.rst.parser;

import net.eldarex.rst.RomanNumeral;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.EnumeratedList;
import net.eldarex.rst.element.EnumeratedListItem;
import net.eldarex.rst.element.EnumeratedListItemFirstLine;
import net.eldarex.rst.element.FirstLine;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.ItemListElement;
import net.eldarex.rst.element.EnumeratedListItem.Auto;
import net.eldarex.rst.element.EnumeratedListItem.Decimal;
import net.eldarex.rst.element.EnumeratedListItem.Enumerator;
import net.eldarex.rst.element.EnumeratedListItem.LowerAlpha;
import net.eldarex.rst.element.EnumeratedListItem.LowerRoman;
import net.eldarex.rst.element.EnumeratedListItem.UpperAlpha;
import net.eldarex.rst.element.EnumeratedListItem.UpperRoman;

/**
 * This is the tokenizer for enumerated list. An enumerator is a number, a letter, a roman numeral
 * or "#", written as "1.", "(1)" or "1)".
 */
public class EnumerationListTokenizer extends ItemListElementTokenizerBase {
    private static final String AUTO_ENUMERATOR = "#";

    private static final String ROMAN_CHARS = "ivxlcdm";

    public String getName() {
        return "enumerated list";
    }

    public FirstLine tokenizeItemFirstLine(String firstLine, String secondLine) {
        if (RstUtils.isBlankLine(firstLine)) {
            return null;
        }
        // In "(1)" the enumerator starts after the parenthesis.
        boolean parenthesized = firstLine.startsWith("(");
        int begin = (parenthesized ? 1 : 0);
        int end = begin;
        // Reads the whole run of digits, letters and '#'. Whether the run is a valid enumerator is
        // decided in parseEnumerator.
        while (end < firstLine.length() && isEnumeratorChar(firstLine.charAt(end))) {
            end++;
        }
        // Refuses a line with no enumerator characters, or with nothing after them for a suffix,
        // such as "(" or "12".
        if (end == begin || end == firstLine.length()) {
            return null;
        }
        char suffix = firstLine.charAt(end);
        int formattingType;
        if (parenthesized) {
            // An opening parenthesis needs a closing one, so "(1." is not an item.
            if (suffix != ')') {
                return null;
            }
            formattingType = Enumerator.SURROUNDED_BY_PARENTHESES;
        } else if (suffix == '.') {
            formattingType = Enumerator.SUFFIXED_WITH_A_PERIOD;
        } else if (suffix == ')') {
            formattingType = Enumerator.SUFFIXED_WITH_A_RIGHT_PARENTHESIS;
        } else {
            return null;
        }
        int markEnd = end + 1;
        // The suffix must be followed by a space or the line end, so "1.5" and "a.b" stay text.
        if (markEnd < firstLine.length() && firstLine.charAt(markEnd) != ' ') {
            return null;
        }
        Enumerator enumerator = parseEnumerator(firstLine.substring(begin, end), formattingType);
        if (enumerator == null) {
            return null;
        }
        if (markEnd == firstLine.length()) {
            // An enumerator alone: the body is on the following lines.
            int contentIndent = markEnd + 1;
            if (!RstUtils.isBlankLine(secondLine) && RstUtils.getIndent(secondLine) > 0) {
                contentIndent = RstUtils.getIndent(secondLine);
            }
            return new EnumeratedListItemFirstLine(enumerator, contentIndent, "");
        }
        // "12.  text" gives content indent 5 and body "text".
        int contentIndent = RstUtils.getIndent(firstLine, markEnd);
        return new EnumeratedListItemFirstLine(enumerator, contentIndent,
                firstLine.substring(contentIndent));
    }

    boolean isEnumeratorChar(char ch) {
        return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
                || (ch >= 'A' && ch <= 'Z') || AUTO_ENUMERATOR.indexOf(ch) >= 0;
    }

    /**
     * "i" and "I" are read as roman numerals, other single letters as alphabetic; see
     * {@link #isItemSequential(ItemElement, ItemElement)} for letters that continue the other
     * kind of list. Returns null if the string is not an enumerator.
     */
    Enumerator parseEnumerator(String string, int formattingType) {
        if (string.equals(AUTO_ENUMERATOR)) {
            return new Auto(formattingType);
        }
        // string is never empty, since tokenizeItemFirstLine refuses a line with no enumerator
        // characters.
        char ch = string.charAt(0);
        try {
            if (ch >= '0' && ch <= '9') {
                return new Decimal(formattingType, Integer.parseInt(string));
            }
            if (string.length() == 1 && ch != 'i' && ch != 'I') {
                if (ch >= 'a' && ch <= 'z') {
                    return new LowerAlpha(formattingType, ch - 'a' + 1);
                }
                return new UpperAlpha(formattingType, ch - 'A' + 1);
            }
            // Longer runs are roman only when they are all lower or all upper case. Mixed case
            // such as "Ii" gives null.
            if (string.equals(string.toLowerCase())) {
                return new LowerRoman(formattingType, RomanNumeral.parseInt(string));
            }
            if (string.equals(string.toUpperCase())) {
                return new UpperRoman(formattingType, RomanNumeral.parseInt(string));
            }
        } catch (NumberFormatException ex) {
            // Digits mixed with letters, a number too big, or letters that are not roman numerals.
        }
        return null;
    }

    public ItemElement createItemElement(FirstLine firstLine, Object body) {
        return new EnumeratedListItem((BodyElement[]) body).setEnumerator(
                ((EnumeratedListItemFirstLine) firstLine).getEnumerator());
    }

    public ItemListElement createItemListElement(ItemElement[] items) {
        return new EnumeratedList(items);
    }

    /**
     * An item continues the list with the same enumerator kind and format, numbered one above the
     * item before; auto items continue only auto items. A single letter that is also a roman
     * numeral ("v" after "iv", "i" after "h") is read as the kind that continues the list.
     */
    public boolean isItemSequential(ItemElement preItem, ItemElement item) {
        if (preItem == null) {
            return true;
        }
        Enumerator pre = ((EnumeratedListItem) preItem).getEnumerator();
        Enumerator current = ((EnumeratedListItem) item).getEnumerator();
        // A change of format, e.g. from "1." to "2)", ends the list.
        if (pre.getFormattingType() != current.getFormattingType()) {
            return false;
        }
        if (pre instanceof Auto || current instanceof Auto) {
            // Auto items continue only auto items, with no order check, since "#" carries no
            // number.
            return pre.getClass() == current.getClass();
        }
        if (pre.getClass() != current.getClass()) {
            // A single letter may have been read as the wrong kind. After "h", "i" read as roman 1
            // is retried as alphabetic 9.
            current = getOtherReading(current);
            if (current == null || pre.getClass() != current.getClass()) {
                return false;
            }
        }
        // The order must rise by exactly one. On success, the item keeps whichever reading
        // matched, so the next item is compared against it.
        if (current.getOrder() != pre.getOrder() + 1) {
            return false;
        }
        ((EnumeratedListItem) item).setEnumerator(current);
        return true;
    }

    /**
     * Returns the other reading of a single-letter enumerator, roman for a letter read as
     * alphabetic and alphabetic for "i" or "I", or null if it has none.
     */
    Enumerator getOtherReading(Enumerator enumerator) {
        int formattingType = enumerator.getFormattingType();
        if (enumerator instanceof LowerRoman && enumerator.getOrder() == 1) {
            return new LowerAlpha(formattingType, 'i' - 'a' + 1);
        }
        if (enumerator instanceof UpperRoman && enumerator.getOrder() == 1) {
            // The alphabet position of "I" is 9, the same as for "i".
            return new UpperAlpha(formattingType, 'i' - 'a' + 1);
        }
        if (!(enumerator instanceof LowerAlpha || enumerator instanceof UpperAlpha)) {
            return null;
        }
        // Turns the order back into its letter, e.g. 22 into "v". Only the letters in ROMAN_CHARS
        // have a roman reading.
        String letter = String.valueOf((char) ('a' + enumerator.getOrder() - 1));
        if (ROMAN_CHARS.indexOf(letter) < 0) {
            return null;
        }
        int order = RomanNumeral.parseInt(letter);
        if (enumerator instanceof LowerAlpha) {
            return new LowerRoman(formattingType, order);
        }
        return new UpperRoman(formattingType, order);
    }

    /**
     * A lone item is a list only when a blank line follows it, so that a paragraph such as "A.
     * Einstein was a really\nsmart dude." stays a paragraph.
     */
    public boolean isItemListIfSoloItemAppears() {
        return false;
    }

    public int getItemBodyType() {
        return V_BODY_ELEMENTS;
    }
}
