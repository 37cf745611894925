/*
 * Converts a Roman numeral in either case to an int in one left-to-right pass. Each value is
 * added, and subtractive pairs are corrected afterwards.
 */
package net.eldarex.rst;

public class RomanNumeral {
    private static final String NUMERAL_CHARS = "IVXLCDM";
    private static final int[] NUMERAL_VALUES = new int[] { 1, 5, 10, 50, 100,
        500, 1000 };

    public static int parseInt(String string) {
        int preCharValue = 0;
        int count = 0;
        int value = 0;
        for (int i = 0; i < string.length(); i++) {
            int charValue = parseInt(Character.toUpperCase(string.charAt(i)));

            if (preCharValue == 0 || preCharValue > charValue) {
                value += charValue;
                count = 1;
            } else {
                if (preCharValue == charValue) {
                    if (count == 4) {
                        throw new NumberFormatException();
                    }
                    value += charValue;
                    count++;
                } else {
                    // A smaller value before one 5 or 10 times larger is subtractive. It was
                    // already added, so it is removed once and the difference is added. IX gives
                    // 1, then 1-1+9 = 9. MCMXC runs 1000, 1100, 1900, 1910, 1990. Other increases,
                    // such as IC, are rejected.
                    if (charValue == (preCharValue * 5)
                            || charValue == (preCharValue * 10)) {
                        value -= preCharValue;
                        value += charValue - preCharValue;
                        count = 1;
                    } else {
                        throw new NumberFormatException();
                    }
                }
            }

            preCharValue = charValue;
        }

        return value;
    }

    private static int parseInt(char ch) {
        int idx = NUMERAL_CHARS.indexOf(ch);
        if (idx < 0) {
            throw new NumberFormatException();
        }

        return NUMERAL_VALUES[idx];
    }
}
