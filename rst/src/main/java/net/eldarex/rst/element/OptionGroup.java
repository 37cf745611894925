/*
 * Holds the options written together at the head of one option list item, such as "-a, --all".
 * equals and toString work on the whole array. getLength adds each option's written length plus a
 * ", " separator between neighbours.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * オプションリスト項目のオプションの並び(例えば"-a, --all")を表す文書構造モデル要素です。
 */
public class OptionGroup extends ElementBase {
    private Option[] options_;

    public OptionGroup() {}

    public OptionGroup(Option[] options) {
        options_ = options;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return RstUtils.equals(((OptionGroup) o).options_, options_);
    }

    public String toString() {
        return RstUtils.toString(new StringBuffer().append("[OptionGroup]{options="), options_)
            .append("}").toString();
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    /**
     * The length of the group as written, the options joined by ", ": 14 for "-a, --all=FILE".
     */
    public int getLength() {
        int length = 0;
        // options_ must be set; an empty array gives 0.
        for (int i = 0; i < options_.length; i++) {
            // For "-a" and "--all=FILE": the first option adds 2, the second adds 2 for the
            // separator plus 10, so the total is 14.
            length += (i > 0 ? ", ".length() : 0) + options_[i].getLength();
        }
        return length;
    }

    public Option[] getOptions() {
        return options_;
    }

    public OptionGroup setOptions(Option[] options) {
        options_ = options;
        return this;
    }
}
