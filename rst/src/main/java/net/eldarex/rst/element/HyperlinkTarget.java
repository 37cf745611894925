/*
 * Concrete hyperlink target block. It adds only converter dispatch to the refname, id and URI
 * handling it inherits.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * ハイパーリンク参照先。
 */
public class HyperlinkTarget extends HyperlinkableMarkupBlock {
    public HyperlinkTarget() {
    }

    public HyperlinkTarget(String refname) {
        super(refname);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
