/*
 * Renders an image directive as an HTML `img` tag, wrapped in an `a` link when the image has a
 * target. The block form ends with a line separator and the inline form does not. Both paths
 * escape the target URI, option values and source URI through `RstUtils.filter`. Option attributes
 * precede `src`, so options `width=200` and source `a.png` produce `<img width="200" src="a.png"
 * />`. A target that is neither a `Reference` nor a `StandaloneHyperlink` is rejected: the block
 * path throws `IllegalArgumentException`, the inline path `IllegalFormatRuntimeException`
 * `E30001`.
 */
package net.eldarex.rst.directive.converter;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.directive.element.Image;
import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.Reference;
import net.eldarex.rst.element.StandaloneHyperlink;

public class ImageHTMLConverter extends DirectiveHTMLConverterBase {
    public Class getElementClass() {
        return Image.class;
    }

    public void convertAsBlock(Directive directive, Object out) {
        // `getStringBuffer` returns null for a null `out`, and the append chain needs a buffer.
        convertAsBlock0((Image) directive, getStringBuffer(out)).append(SP);
    }

    public void convertAsInline(Directive directive, Object out) {
        convertAsInline0((Image) directive, getStringBuffer(out));
    }

    /**
     * Returns the same buffer it was given so callers such as `FigureHTMLConverter` can keep
     * appending.
     */
    protected StringBuffer convertAsBlock0(Image img, StringBuffer sb) {
        InlineElement targetElement = img.getTarget();
        if (targetElement != null) {
            sb.append("<a href=\"");
            // `Reference` is tested before `StandaloneHyperlink`; an element that is both takes
            // its URI through the `Reference` branch.
            if (targetElement instanceof Reference) {
                sb.append(RstUtils.filter(((Reference) targetElement)
                        .getRefuri()));
            } else if (targetElement instanceof StandaloneHyperlink) {
                sb.append(RstUtils.filter(((StandaloneHyperlink) targetElement)
                        .getRefuri()));
            } else {
                throw new IllegalArgumentException(
                        "Logic error: illegal target type: "
                                + targetElement.getClass());
            }
            sb.append("\">");
        }

        sb.append("<img");
        convertOptions(sb, img).append(" src=\"").append(
                RstUtils.filter(img.getSrcuri())).append("\" />");

        // The closing tag mirrors the opening check on the same target, so the `a` element is
        // always balanced.
        if (targetElement != null) {
            sb.append("</a>");
        }

        return sb;
    }

    /**
     * Builds the same markup as the block form, without the trailing separator.
     */
    protected StringBuffer convertAsInline0(Image img, StringBuffer sb) {
        InlineElement targetElement = img.getTarget();
        if (targetElement != null) {
            sb.append("<a href=\"");
            if (targetElement instanceof Reference) {
                sb.append(RstUtils.filter(((Reference) targetElement)
                        .getRefuri()));
            } else if (targetElement instanceof StandaloneHyperlink) {
                sb.append(RstUtils.filter(((StandaloneHyperlink) targetElement)
                        .getRefuri()));
            } else {
                throw new IllegalFormatRuntimeException("E30001");
            }
            sb.append("\">");
        }

        sb.append("<img");
        convertOptions(sb, img).append(" src=\"").append(
                RstUtils.filter(img.getSrcuri())).append("\" />");

        if (targetElement != null) {
            sb.append("</a>");
        }

        return sb;
    }
}
