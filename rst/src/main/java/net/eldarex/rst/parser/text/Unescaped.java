/*
 * Removes backslash escapes from a string and maps positions in the unescaped result back to the
 * original. This lets a caller that searched unescaped text move its cursor in the raw text. Both
 * directions use the same backslash scan.
 */
package net.eldarex.rst.parser.text;

/**
 * エスケープ文字のUnescapeを行うクラスです。
 * 
 */
class Unescaped {
    private String escaped_;
    private String unescaped_;
    private boolean hasEscapeChar_;

    public Unescaped(String escaped) {
        escaped_ = escaped;
        init();
    }

    /**
     * unescaped_の設定を行います。
     * <p>
     * escaped_から'\\'を取り除いた文字列をunescaped_に設定する。'\\'の次の文字はそのまま残す。
     * </p>
     */
    void init() {
        hasEscapeChar_ = false;
        StringBuffer sb = new StringBuffer();
        int pre = 0;
        // Starting at -2 makes the first search begin at 0. Each later search starts two past the
        // last backslash, which skips the escaped character.
        int idx = -2;
        // A backslash is removed and the character after it is kept, even a second backslash, so
        // "a\\b" becomes "a\b".
        while ((idx = escaped_.indexOf('\\', idx + 2)) >= 0) {
            hasEscapeChar_ = true;
            sb.append(escaped_.substring(pre, idx));
            pre = idx + 1;
        }
        sb.append(escaped_.substring(pre));
        unescaped_ = sb.toString();
    }

    public String getUnescapedString() {
        return unescaped_;
    }

    /**
     * unescapedStringのpositionをescaped文字列のpositionに変換します。
     */
    public int toEscapedPosition(int unescapedPosition) {
        if (!hasEscapeChar_) {
            return unescapedPosition;
        }

        int offset = 0;
        int idx = -2;
        // For "a\*b\*c" (unescaped "a*b*c"), position 2 passes only the first backslash and
        // returns 3, while position 3 passes both and returns 5. Each earlier backslash shifts a
        // position by one.
        while ((idx = escaped_.indexOf('\\', idx + 2)) >= 0) {
            if (unescapedPosition < idx - offset) {
                return unescapedPosition + offset;
            }
            offset++;
        }

        return unescapedPosition + offset;
    }
}
