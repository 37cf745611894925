/*
 * Represents a table-of-contents directive: it holds a title, by default a one-element text of
 * plain "Contents", and a bullet list that ContentsGenerator.build fills in after parsing.
 * Reference and referent gathering walks the inherited argument and content first, then the title,
 * then that list.
 */
package net.eldarex.rst.directive.element;

import java.util.List;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.BulletList;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.PlainText;
import net.eldarex.rst.element.TextModel;

/**
 * 目次要素.
 */
public class Contents extends DirectiveBase {
    public static final String TYPE = "contents";

    /**
     * Default title used when no argument is given; setTitle replaces it, and the null checks
     * below allow it to become null.
     */
    private TextModel title_ = new TextModel(new InlineElement[]{
        new PlainText("Contents")
    });

    /**
     * Stays null until build runs, and also when the document has no sections.
     */
    private BulletList bulletList_;

    public Contents() {
    }

    /**
     * super.equals has already required the same runtime class, so the cast cannot fail; the title
     * is compared, while the bullet list takes no part in the check.
     */
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        final Contents i = (Contents)o;
        if (!RstUtils.equals(i.title_, title_)) {
            return false;
        }
        return true;
    }

    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb)
                .append(", title=").append(title_);
    }

    public void gatherReferences(List list) {
        super.gatherReferences(list);
        if (title_ != null) {
            title_.gatherReferences(list);
        }
        if (bulletList_ != null) {
            bulletList_.gatherReferences(list);
        }
    }

    public void gatherReferents(List list) {
        super.gatherReferents(list);
        if (title_ != null) {
            title_.gatherReferents(list);
        }
        if (bulletList_ != null) {
            bulletList_.gatherReferents(list);
        }
    }

    public String getDirectiveType() {
        return TYPE;
    }

    /**
     * 目次のタイトルを取得します.
     * @return このブロックレベル要素に含まれるタイトルの内容
     */
    public TextModel getTitle() {
        return title_;
    }

    /**
     * 目次のタイトルを設定します.
     * @param title このブロックレベル要素に含まれるタイトルの内容
     * @return このインスタンス
     */
    public Contents setTitle(TextModel title) {
        title_ = title;
        return this;
    }

    /**
     * 箇条書き.
     * @return 箇条書き
     */
    public BulletList getBulletList() {
        return bulletList_;
    }

    /**
     * 箇条書きを設定します.
     * @param bulletList 箇条書き
     * @return このインスタンス
     */
    public Contents setBulletList(BulletList bulletList) {
        this.bulletList_ = bulletList;
        return this;
    }
}
