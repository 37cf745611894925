/*
 * First line of an enumerated item's content, pairing the parsed enumerator with the content
 * indent and line text passed to FirstLine.
 */
package net.eldarex.rst.element;

/**
 * 順序付きリスト項目のコンテントの先頭行を表します。
 */
public class EnumeratedListItemFirstLine extends FirstLine {
    private EnumeratedListItem.Enumerator enumerator_;

    public EnumeratedListItemFirstLine(EnumeratedListItem.Enumerator enumerator, int contentIndent,
            String line) {
        super(contentIndent, line);
        enumerator_ = enumerator;
    }

    public EnumeratedListItem.Enumerator getEnumerator() {
        return enumerator_;
    }
}
