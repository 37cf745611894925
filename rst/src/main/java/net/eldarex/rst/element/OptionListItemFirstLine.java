/*
 * The first line of an option list item's content, paired with the OptionGroup parsed from it; the
 * indent and the line go to FirstLine.
 */
package net.eldarex.rst.element;

/**
 * オプションリスト項目のコンテントの先頭行を表します。
 */
public class OptionListItemFirstLine extends FirstLine {
    private OptionGroup optionGroup_;

    public OptionListItemFirstLine(OptionGroup optionGroup, int contentIndent, String line) {
        super(contentIndent, line);
        optionGroup_ = optionGroup;
    }

    public OptionGroup getOptionGroup() {
        return optionGroup_;
    }
}
