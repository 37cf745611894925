/*
 * First line of a bullet item's content, pairing the bullet string with the content indent and
 * line text passed to FirstLine.
 */
package net.eldarex.rst.element;

/**
 * 箇条書き項目のコンテントの先頭行を表します。
 */
public class BulletListItemFirstLine extends FirstLine {
    private String bullet_;

    public BulletListItemFirstLine(String bullet, int contentIndent, String line) {
        super(contentIndent, line);
        bullet_ = bullet;
    }

    public String getBullet() {
        return bullet_;
    }
}
