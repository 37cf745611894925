/*
 * An enumerated list item that holds an enumerator giving its numbering style, formatting type and
 * order. Enumerator is the interface, EnumeratorBase stores the two numbers and supplies equality
 * and string output, and each concrete subclass only fixes the string returned by getType. Item
 * equality checks the superclass first and then the enumerators with RstUtils.equals.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * 順序付きリストの項目を表す文書構造モデル要素です。
 */
public class EnumeratedListItem extends ItemElement {
    private Enumerator enumerator_;

    public EnumeratedListItem() {}

    public EnumeratedListItem(BodyElement[] bodyElements) {
        super(bodyElements);
    }

    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        EnumeratedListItem other = (EnumeratedListItem) o;
        if (!RstUtils.equals(other.enumerator_, enumerator_)) {
            return false;
        }

        return true;
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    // ビルダ用のメソッド

    public Enumerator getEnumerator() {
        return enumerator_;
    }

    /**
     * Stores the enumerator as given; EnumeratedList reads it from its first item to set the list
     * type.
     */
    public EnumeratedListItem setEnumerator(Enumerator enumerator) {
        enumerator_ = enumerator;
        return this;
    }

    /**
     * Formatting types are the three constants declared here; setFormattingType does not check
     * that a value is one of them.
     */
    public static interface Enumerator {
        static final int SUFFIXED_WITH_A_PERIOD = 0;
        static final int SURROUNDED_BY_PARENTHESES = 1;
        static final int SUFFIXED_WITH_A_RIGHT_PARENTHESIS = 2;

        String getType();

        int getFormattingType();

        Enumerator setFormattingType(int formattingType);

        int getOrder();

        Enumerator setOrder(int order);
    }

    /**
     * Holds the formatting type and order, both 0 when the no-argument constructor is used.
     */
    public static abstract class EnumeratorBase implements Enumerator {
        private int formattingType_;

        private int order_;

        public EnumeratorBase() {}

        public EnumeratorBase(int formattingType, int order) {
            setFormattingType(formattingType);
            setOrder(order);
        }

        /**
         * Equal only for the exact same class with the same formatting type and order, so the
         * class alone stands for the type string. For example, Decimal(0, 1) and Auto(0) both
         * report "decimal" with the same numbers, yet they are not equal.
         */
        public boolean equals(Object o) {
            if (o == null || o.getClass() != getClass()) {
                return false;
            }

            EnumeratorBase other = (EnumeratorBase) o;
            if (other.formattingType_ != formattingType_) {
                return false;
            }
            if (other.order_ != order_) {
                return false;
            }

            return true;
        }

        /**
         * Formatting type 1 and order 3 give text ending in "]{formattingType=1, order=3}", after
         * the name from RstUtils.getClassName.
         */
        public String toString() {
            return new StringBuffer().append("[").append(RstUtils.getClassName(this)).append(
                    "]{formattingType=").append(formattingType_).append(", order=").append(order_)
                    .append("}").toString();
        }

        public int getFormattingType() {
            return formattingType_;
        }

        public Enumerator setFormattingType(int formattingType) {
            formattingType_ = formattingType;
            return this;
        }

        public int getOrder() {
            return order_;
        }

        public Enumerator setOrder(int order) {
            order_ = order;
            return this;
        }
    }

    /**
     * Each concrete subclass differs only in the constant returned by getType; the two-argument
     * constructors pass both values to EnumeratorBase.
     */
    public static class Decimal extends EnumeratorBase {
        public static final String TYPE = "decimal";

        public Decimal() {}

        public Decimal(int formattingType, int order) {
            super(formattingType, order);
        }

        public String getType() {
            return TYPE;
        }
    }

    public static class UpperAlpha extends EnumeratorBase {
        public static final String TYPE = "upper-alpha";

        public UpperAlpha() {}

        public UpperAlpha(int formattingType, int order) {
            super(formattingType, order);
        }

        public String getType() {
            return TYPE;
        }
    }

    public static class LowerAlpha extends EnumeratorBase {
        public static final String TYPE = "lower-alpha";

        public LowerAlpha() {}

        public LowerAlpha(int formattingType, int order) {
            super(formattingType, order);
        }

        public String getType() {
            return TYPE;
        }
    }

    public static class UpperRoman extends EnumeratorBase {
        public static final String TYPE = "upper-roman";

        public UpperRoman() {}

        public UpperRoman(int formattingType, int order) {
            super(formattingType, order);
        }

        public String getType() {
            return TYPE;
        }
    }

    public static class LowerRoman extends EnumeratorBase {
        public static final String TYPE = "lower-roman";

        public LowerRoman() {}

        public LowerRoman(int formattingType, int order) {
            super(formattingType, order);
        }

        public String getType() {
            return TYPE;
        }
    }

    /**
     * Reports the same "decimal" type as Decimal, but its one-argument constructor always sets
     * order 1, and it is never equal to a Decimal because equality compares classes.
     */
    public static class Auto extends EnumeratorBase {
        public static final String TYPE = "decimal";

        public Auto() {}

        public Auto(int formattingType) {
            super(formattingType, 1);
        }

        public String getType() {
            return TYPE;
        }
    }
}
