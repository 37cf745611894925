/*
 * Recognises the first line of an option-list item, such as "-a, --all  Show everything" or
 * "--file=FILE  Read input", and splits it into an option group and the description text that
 * follows. tokenizeItemFirstLine calls tokenizeOptionGroup, which calls tokenizeOption once for
 * each comma-separated option, and tokenizeOption checks each name with isOptionString before
 * reading an optional argument. Each step returns a Pair holding the parsed object and the index
 * just past it, and the caller carries on from that index. The remaining methods turn a parsed
 * first line and its body into an OptionListItem, and a set of items into an OptionList.
 */
package net.eldarex.rst.parser;

import java.util.ArrayList;
import java.util.List;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.FirstLine;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.ItemListElement;
import net.eldarex.rst.element.Option;
import net.eldarex.rst.element.OptionGroup;
import net.eldarex.rst.element.OptionList;
import net.eldarex.rst.element.OptionListItem;
import net.eldarex.rst.element.OptionListItemFirstLine;

public class OptionListTokenizer
    extends ItemListElementTokenizerBase
{
    public String getName() {
        return "option list";
    }

    public FirstLine tokenizeItemFirstLine(String firstLine, String secondLine)
        throws IllegalFormatException {
        // A blank line, or a line that does not start with a valid option group, yields null: the
        // line does not begin an option-list item.
        if (RstUtils.isBlankLine(firstLine)) {
            return null;
        }
        Pair pair = tokenizeOptionGroup(firstLine);
        if (pair == null) {
            return null;
        }
        // The column that getIndent returns from the end of the option group is where the
        // description text is cut from firstLine.
        int contentIndent = RstUtils.getIndent(firstLine, pair.nextIdx);
        String contentFirstLine = firstLine.substring(contentIndent);
        // When the next line is non-blank and indented, its indentation replaces contentIndent, so
        // the body indent comes from the continuation line. The description text is still cut at
        // the first-line column computed above.
        if (!RstUtils.isBlankLine(secondLine)) {
            int secondIndent = RstUtils.getIndent(secondLine);
            if (secondIndent > 0) {
                contentIndent = secondIndent;
            }
        }
        return new OptionListItemFirstLine((OptionGroup) pair.object,
                                           contentIndent,
                                           contentFirstLine);
    }

    /**
     * Result holder for the tokenize steps: the parsed object and the index in the line just after
     * it, from which the caller resumes.
     */
    static class Pair
    {
        public Object object;

        public int nextIdx;

        Pair(Object object, int nextIdx) {
            this.object = object;
            this.nextIdx = nextIdx;
        }

        /**
         * Two pairs are equal when they are of the same class, their objects match under
         * RstUtils.equals and their indexes are identical.
         */
        public boolean equals(Object o) {
            if (o == null || o.getClass() != getClass()) {
                return false;
            }
            Pair p = (Pair) o;
            if (!RstUtils.equals(p.object, object)) {
                return false;
            }
            if (p.nextIdx != nextIdx) {
                return false;
            }
            return true;
        }
    }

    Pair tokenizeOptionGroup(String line) {
        // Trailing whitespace is dropped first, so the end of the group is detected by idx
        // reaching line.length(). It also means a space found at idx always has a following
        // character for the two-space check below.
        line = RstUtils.trimRight(line);
        int idx = 0;
        List optionList = new ArrayList();
        while (true) {
            Pair pair = tokenizeOption(line, idx);
            if (pair == null) {
                return null;
            }
            optionList.add(pair.object);
            idx = pair.nextIdx;
            if (idx == line.length()) {
                break;
            }
            // Options are separated by a comma, and anything else ends the group. Spaces after the
            // comma are skipped; in "-a, -b", idx moves from the comma at 2 to index 4, the start
            // of "-b".
            if (line.charAt(idx) != ',') {
                break;
            }
            idx++;
            while (idx < line.length() && line.charAt(idx) == ' ') {
                idx++;
            }
        }
        // A group that stops before the end of the line must be followed by at least two spaces,
        // and the returned index points at the first of them.
        if (idx != line.length()
            && (line.charAt(idx) != ' ' || line.charAt(idx + 1) != ' ')) {
            return null;
        }
        return new Pair(
            new OptionGroup((Option[]) optionList.toArray(new Option[0])), idx);
    }

    Pair tokenizeOption(String line, int idx) {
        // Scans the option name up to a space, '=' or ','. ch keeps the stopping character, or the
        // last character read when the line runs out.
        int optionEnd = idx;
        char ch = 0;
        while (optionEnd < line.length()) {
            ch = line.charAt(optionEnd);
            if (ch == ' ' || ch == '=' || ch == ',') {
                break;
            }
            optionEnd++;
        }
        String optionString = line.substring(idx, optionEnd);
        if (!isOptionString(optionString)) {
            return null;
        }
        idx = optionEnd;

        Option option = new Option(optionString);
        boolean longPosixOption = (optionString.startsWith("--"));
        // No argument follows when the name is followed by a comma, the end of the line or two
        // spaces; the returned index stays on that delimiter.
        if (ch == ','
            || idx == line.length()
            || (idx + 1 < line.length()
                && ch == ' ' && line.charAt(idx + 1) == ' ')) {
            return new Pair(option, idx);
        }
        // Only long options ("--x") may use '=' before an argument, or a single space. Short and
        // slash options take a single space.
        if (!longPosixOption && ch == '=') {
            return null;
        } else if (longPosixOption) {
            if (ch != '=' && ch != ' ') {
                return null;
            }
            option.setOptionDelimiter(String.valueOf(ch));
        } else {
            if (ch != ' ') {
                return null;
            }
            option.setOptionDelimiter(" ");
        }
        // The argument starts after the single delimiter character and must begin with a letter;
        // later characters may also be digits, '_' or '-'. For "--file=in_1 x" the argument is
        // "in_1" and the index points at the space after it. An argument that would be empty, as
        // in "-f 3", makes the whole option invalid.
        idx++;
        int startIdx = idx;
        while (idx < line.length()) {
            ch = line.charAt(idx);
            if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
                if (idx <= startIdx
                    || (ch < '0' || ch > '9') && ch != '_' && ch != '-') {
                    break;
                }
            }
            idx++;
        }
        if (idx == startIdx) {
            return null;
        }
        return new Pair(option.setOptionArgument(line.substring(startIdx, idx)),
                        idx);
    }

    /**
     * Accepts three shapes. The first is "--" followed by letters, digits or '_', with '-' allowed
     * after the first name character (e.g. "--dry-run"). The second and third are exactly one
     * letter or digit after '-' ("-v") or after '/' ("/v"). Strings shorter than two characters,
     * "---x" and "-vx" are all rejected.
     */
    boolean isOptionString(String optionString) {
        if (optionString.length() < 2) {
            return false;
        }
        char ch = optionString.charAt(0);
        if (ch == '-') {
            ch = optionString.charAt(1);
            if (ch == '-') {
                if (optionString.length() < 3) {
                    return false;
                }
                for (int i = 2; i < optionString.length(); i++) {
                    ch = optionString.charAt(i);
                    if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')
                        && (ch < '0' || ch > '9') && ch != '_') {
                        if (i > 2 && ch == '-') {
                            continue;
                        }
                        return false;
                    }
                }
            } else {
                if (optionString.length() > 2
                    || ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')
                        && (ch < '0' || ch > '9'))) {
                    return false;
                }
            }
        } else if (ch == '/') {
            ch = optionString.charAt(1);
            if (optionString.length() > 2
                || ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')
                    && (ch < '0' || ch > '9'))) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * The body is cast to BodyElement[], which matches the V_BODY_ELEMENTS type this tokenizer
     * reports from getItemBodyType.
     */
    public ItemElement createItemElement(FirstLine firstLine, Object body) {
        OptionListItemFirstLine optionListFirstLine
            = (OptionListItemFirstLine) firstLine;
        return new OptionListItem((BodyElement[]) body).setOptionGroup(
            optionListFirstLine.getOptionGroup());
    }

    public ItemListElement createItemListElement(ItemElement[] elements) {
        return new OptionList(elements);
    }

    public boolean isItemSequential(ItemElement preItem, ItemElement item) {
        return true;
    }

    public boolean isItemListIfSoloItemAppears() {
        return true;
    }

    public int getItemBodyType() {
        return V_BODY_ELEMENTS;
    }
}
