package net.eldarex.rst.element;

/**
 * ハイパーリンク参照先。
 */
public class HyperlinkTarget extends HyperlinkableMarkupBlock {
    public HyperlinkTarget() {
    }

    /**
     * The refname also yields the id used for the "#id" URI.
     */
    public HyperlinkTarget(String refname) {
        super(refname);
    }

    public void convert(net.eldarex.rst.converter.Converter converter, Object out) {
        converter.convert(this, out);
    }
}
