/*
 * A URI written as it stands in the text. It is kept as the body, and getRefuri returns that body.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 文中にそのまま書かれたURIを表す文書構造モデル要素です。URIはbodyでもあります。
 */
public class StandaloneHyperlink extends InlineElementBase {

    public StandaloneHyperlink() {}

    public StandaloneHyperlink(String uri) {
        super(uri);
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public String getRefuri() {
        // The link target is the text itself, so no referent lookup is needed.
        return getBody();
    }
}
