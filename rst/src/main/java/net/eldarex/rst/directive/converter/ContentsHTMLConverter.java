/*
 * Renders a table-of-contents directive as an HTML `div` holding an anchored title paragraph
 * followed by the directive's prebuilt bullet list. Both the title and the list are converted
 * through the shared converter into the same buffer.
 */
package net.eldarex.rst.directive.converter;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.directive.element.Contents;
import net.eldarex.rst.element.BulletList;
import net.eldarex.rst.element.Directive;

public class ContentsHTMLConverter extends DirectiveHTMLConverterBase {
    public Class getElementClass() {
        return Contents.class;
    }

    public void convertAsBlock(Directive directive, Object out) {
        Contents c = (Contents) directive;
        BulletList list = c.getBulletList();
        // Without a bullet list nothing at all is written, not even the title.
        if (list == null) {
            return;
        }

        // The title is normalised into an id and escaped. The same value serves as both the `div`
        // id and the anchor name, so links to either reach the same point.
        String id = RstUtils.filter(RstUtils.normalizeId(c.getTitle()));

        StringBuffer sb = getStringBuffer(out);
        sb.append("<div class=\"contents topic\" id=\"" + id + "\">")
                .append(SP);
        sb.append("<p class=\"topic-title first\">").append(
                "<a name=\"" + id + "\">");
        c.getTitle().convert(getConverter(), sb);
        sb.append("</a></p>").append(SP);
        list.convert(getConverter(), sb);
        sb.append("</div>").append(SP);
    }
}
