/*
 * Holds one option of an option list as three strings: the option itself, the delimiter and the
 * argument. equals compares all three, toString prints them, and convert hands the option to a
 * Converter. getLength measures how wide the option is as written. Setters return this so calls
 * can be chained.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * オプションリストの1つのオプション(例えば"--output=FILE")を表す文書構造モデル要素です。
 */
public class Option extends ElementBase {
    private String optionString_;

    private String optionDelimiter_;

    private String optionArgument_;

    public Option() {}

    public Option(String optionString) {
        optionString_ = optionString;
    }

    public boolean equals(Object o) {
        // The classes must match exactly, so an instance of a subclass never equals an Option.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Option other = (Option) o;
        return RstUtils.equals(other.optionString_, optionString_)
            && RstUtils.equals(other.optionDelimiter_, optionDelimiter_)
            && RstUtils.equals(other.optionArgument_, optionArgument_);
    }

    public String toString() {
        return new StringBuffer().append("[Option]{optionString=").append(optionString_).append(
            ", optionDelimiter=").append(optionDelimiter_).append(", optionArgument=").append(
            optionArgument_).append("}").toString();
    }

    public void convert(Converter converter, Object out) {
        // Java picks the converter's overload from the static type, so the Option overload
        // receives this.
        converter.convert(this, out);
    }

    /**
     * The length of the option as written, e.g. 11 for "--file=NAME".
     */
    public int getLength() {
        // optionString_ must be set, or this throws NullPointerException; a missing delimiter or
        // argument counts as 0. For "--file=NAME" this gives 6 + 1 + 4 = 11.
        return optionString_.length()
            + (optionDelimiter_ != null ? optionDelimiter_.length() : 0)
            + (optionArgument_ != null ? optionArgument_.length() : 0);
    }

    public String getOptionString() {
        return optionString_;
    }

    public Option setOptionString(String optionString) {
        optionString_ = optionString;
        return this;
    }

    public String getOptionDelimiter() {
        return optionDelimiter_;
    }

    public Option setOptionDelimiter(String optionDelimiter) {
        optionDelimiter_ = optionDelimiter;
        return this;
    }

    public String getOptionArgument() {
        return optionArgument_;
    }

    public Option setOptionArgument(String optionArgument) {
        optionArgument_ = optionArgument;
        return this;
    }
}
