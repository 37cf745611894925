/*
 * Renders a figure directive as an outer HTML `div` carrying the figure class and width. Inside it
 * sits an inner `div` with the image's `align` and `class` options, wrapping the image markup from
 * the inherited `convertAsBlock0`. The figure content, holding the caption and legend, follows
 * through the shared converter before the outer `div` closes.
 */
package net.eldarex.rst.directive.converter;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.directive.element.Figure;
import net.eldarex.rst.element.BodyBlock;
import net.eldarex.rst.element.Directive;

public class FigureHTMLConverter extends ImageHTMLConverter {
    public Class getElementClass() {
        return Figure.class;
    }

    public void convertAsBlock(Directive directive, Object out) {
        Figure f = (Figure) directive;

        StringBuffer sb = getStringBuffer(out);

        sb.append("<div");
        if (f.getFigclass() != null) {
            sb.append(" class=\"").append(RstUtils.filter(f.getFigclass()))
                    .append("\"");
        }
        if (f.getFigwidth() != null) {
            // The width value is written with a `px` suffix, so `300` becomes `style="width:
            // 300px"`.
            sb.append(" style=\"width: ").append(
                    RstUtils.filter(f.getFigwidth()))
                    .append("px\"");
        }
        sb.append(">").append(SP);

        // オプションのalignとclassがあれば属性として付加する
        sb.append("<div");
        // Because `align` and `class` are also ordinary options, `convertAsBlock0` repeats them as
        // attributes on the `img` tag.
        String attr = f.getOption("align");
        if (attr != null) {
            sb.append(" align=\"").append(RstUtils.filter(attr)).append("\"");
        }
        attr = f.getOption("class");
        if (attr != null) {
            sb.append(" class=\"").append(RstUtils.filter(attr)).append("\"");
        }
        sb.append(">");
        convertAsBlock0(f, sb).append("</div>").append(SP);

        BodyBlock captionAndLegend = f.getContent();
        // A figure without content still gets its outer `div` closed.
        if (captionAndLegend != null) {
            captionAndLegend.convert(getConverter(), sb);
        }
        sb.append("</div>").append(SP);
    }
}
