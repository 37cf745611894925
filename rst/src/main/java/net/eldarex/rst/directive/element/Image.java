/*
 * Represents an image directive: the argument holds the source URI as a String, and an optional
 * inline link target set by ImageGenerator is kept beside it.
 */
package net.eldarex.rst.directive.element;

import java.util.List;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.Reference;

/**
 * 画像要素.
 */
public class Image extends DirectiveBase {
    public static final String TYPE = "image";

    /**
     * A Reference or a StandaloneHyperlink when built by ImageGenerator; null when no target
     * option was given.
     */
    private InlineElement target_;

    public Image() {
    }

    public Image(String srcuri) {
        setArgument(srcuri);
    }

    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        final Image i = (Image)o;
        if (!RstUtils.equals(i.target_, target_)) {
            return false;
        }
        return true;
    }

    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb)
                .append(", target=").append(target_);
    }

    /**
     * Only a Reference target is added to the list itself; a target of any other inline type is
     * not collected.
     */
    public void gatherReferences(List list) {
        super.gatherReferences(list);
        if (target_ instanceof Reference) {
            list.add(target_);
        }
    }

    public String getDirectiveType() {
        return TYPE;
    }

    /**
     * 画像のURIを取得します.
     * @return 画像のURI
     */
    public String getSrcuri() {
        // The cast requires the argument to be a String or null; a TextModel set through
        // setArgument would throw ClassCastException.
        return (String)getArgument();
    }

    /**
     * 画像のURIを設定します.
     * @param srcuri 画像のURI
     * @return このインスタンス
     */
    public Image setSrcuri(String srcuri) {
        setArgument(srcuri);
        return this;
    }

    /**
     * リンク先を取得します.
     * @return 画像に張られているリンク先
     */
    public InlineElement getTarget() {
        return target_;
    }

    /**
     * 画像に張られているリンク先を設定します.
     * @param target 画像に張られているリンク先
     * @return このインスタンス
     */
    public Image setTarget(InlineElement target) {
        target_ = target;
        return this;
    }
}
