package net.eldarex.rst.element;

/**
 * Literal inline text kept in its body; convert dispatches to the converter's InlineLiteral
 * overload.
 */
public class InlineLiteral extends InlineElementBase {
    public InlineLiteral() {
    }

    public InlineLiteral(String body) {
        super(body);
    }

    public void convert(net.eldarex.rst.converter.Converter converter, Object out) {
        converter.convert(this, out);
    }
}
