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
     * escaped_から'\\'を取り除いた文字列をunescaped_に設定する。
     * </p>
     */
    void init() {
        hasEscapeChar_ = false;
        StringBuffer sb = new StringBuffer();
        int pre = 0;
        int idx;
        // Every backslash is removed, including the second one of a pair, so "a\\b" becomes "ab".
        while ((idx = escaped_.indexOf('\\', pre)) >= 0) {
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
        int idx;
        int pre = 0;
        while ((idx = escaped_.indexOf('\\', pre)) >= 0) {
            // Each backslash before the position moves it one place to the right. For "a\bc",
            // unescaped position 2 ('c') maps to escaped position 3.
            if (unescapedPosition < idx - offset) {
                return unescapedPosition + offset;
            }
            offset++;
            pre = idx + 1;
        }

        return unescapedPosition + offset;
    }
}
