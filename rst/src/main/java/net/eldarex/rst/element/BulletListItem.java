/*
 * A bullet list item whose body elements are handled by ItemElement and which also records its
 * bullet string.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 箇条書きリストの項目を表す文書構造モデル要素です。
 */
public class BulletListItem extends ItemElement {
    private String bullet_;

    public BulletListItem() {}

    public BulletListItem(BodyElement[] bodyElements) {
        super(bodyElements);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    // ビルダ用のメソッド

    public String getBullet() {
        return bullet_;
    }

    /**
     * Returns this so that calls can be chained while building.
     */
    public BulletListItem setBullet(String bullet) {
        bullet_ = bullet;
        return this;
    }
}
