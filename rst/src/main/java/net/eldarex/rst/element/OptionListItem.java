/*
 * An option list item: its body elements, kept by ItemElement, plus the option group at its head.
 * equals adds a comparison of the group to the inherited check.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * オプションリストの項目を表す文書構造モデル要素です。
 */
public class OptionListItem extends ItemElement {
    private OptionGroup optionGroup_;

    public OptionListItem() {}

    public OptionListItem(BodyElement[] bodyElements) {
        super(bodyElements);
    }

    public boolean equals(Object o) {
        // The cast runs only after super.equals has returned true, so it depends on that check
        // having matched the class.
        return super.equals(o) && RstUtils.equals(((OptionListItem) o).optionGroup_, optionGroup_);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public OptionGroup getOptionGroup() {
        return optionGroup_;
    }

    public OptionListItem setOptionGroup(OptionGroup optionGroup) {
        optionGroup_ = optionGroup;
        return this;
    }
}
