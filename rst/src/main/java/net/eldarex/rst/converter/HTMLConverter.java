/*
 * Renders a parsed document tree of sections, lists, tables, footnotes, citations and inline
 * markup as HTML text. Each child element is rendered by calling its convert(this, out) with this
 * converter, and the matching overload here appends markup to the StringBuffer passed as out.
 * Container elements send their children through convertInternalBodyElements, which decides
 * whether a leading paragraph keeps its <p> wrapper. convert(Document) is the top-level call: it
 * renders the whole tree into its own buffer and, when a template is set, puts that buffer into
 * the template's ${name} placeholders together with the title, charset and locale language. The
 * template, charset, locale and heading offset are per-instance settings, applied through chaining
 * setters before a conversion.
 */
package net.eldarex.rst.converter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.directive.converter.ContentsHTMLConverter;
import net.eldarex.rst.directive.converter.FigureHTMLConverter;
import net.eldarex.rst.directive.converter.ImageHTMLConverter;
import net.eldarex.rst.element.AttributionText;
import net.eldarex.rst.element.BlockQuote;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.BulletList;
import net.eldarex.rst.element.BulletListItem;
import net.eldarex.rst.element.Citation;
import net.eldarex.rst.element.CitationReference;
import net.eldarex.rst.element.Cite;
import net.eldarex.rst.element.Comment;
import net.eldarex.rst.element.DefinitionList;
import net.eldarex.rst.element.DefinitionListItem;
import net.eldarex.rst.element.Document;
import net.eldarex.rst.element.Emphasis;
import net.eldarex.rst.element.EnumeratedList;
import net.eldarex.rst.element.EnumeratedListItem;
import net.eldarex.rst.element.FieldList;
import net.eldarex.rst.element.FieldListItem;
import net.eldarex.rst.element.Footnote;
import net.eldarex.rst.element.FootnoteReference;
import net.eldarex.rst.element.HyperlinkReference;
import net.eldarex.rst.element.HyperlinkTarget;
import net.eldarex.rst.element.InlineInternalTarget;
import net.eldarex.rst.element.InlineLiteral;
import net.eldarex.rst.element.InternalHyperlinkTarget;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.ItemListElement;
import net.eldarex.rst.element.LineBlock;
import net.eldarex.rst.element.LiteralBlock;
import net.eldarex.rst.element.Option;
import net.eldarex.rst.element.OptionGroup;
import net.eldarex.rst.element.OptionList;
import net.eldarex.rst.element.OptionListItem;
import net.eldarex.rst.element.Paragraph;
import net.eldarex.rst.element.PlainText;
import net.eldarex.rst.element.Reference;
import net.eldarex.rst.element.Referent;
import net.eldarex.rst.element.Section;
import net.eldarex.rst.element.StandaloneHyperlink;
import net.eldarex.rst.element.StrongEmphasis;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.SubstitutionReference;
import net.eldarex.rst.element.TextModel;
import net.eldarex.rst.element.Transition;
import net.eldarex.rst.element.table.Col;
import net.eldarex.rst.element.table.Colgroup;
import net.eldarex.rst.element.table.Table;
import net.eldarex.rst.element.table.Tbody;
import net.eldarex.rst.element.table.Td;
import net.eldarex.rst.element.table.Thead;
import net.eldarex.rst.element.table.Tr;

public class HTMLConverter extends ConverterBase {
    // substitution関連定数
    private static final String SUBSTITUTION_BEGIN = "${";
    private static final String SUBSTITUTION_END = "}";

    // CitationとFootnoteに共用する定数
    private static final String TYPE_CITATION = "citation";
    private static final String TYPE_FOOTNOTE = "footnote";

    /**
     * Symbols for symbolic footnote labels, in order. getFilteredFootnoteLabel picks one by
     * position modulo the table's 10 entries, so changing the length changes every label after the
     * first pass through the table.
     */
    public static final String[] FOOTNOTE_SYMBOLS = new String[] { "*",
            "&dagger;", "&Dagger;", "&sect;", "&para;", "#", "&spades;",
            "&hearts;", "&diams;", "&clubs;" };

    /**
     * Names of the template placeholders. Each is written as ${name} in a template, for example
     * ${title}, and filled in by convert(Document) through prepareForParameters.
     */
    public static final String PARAM_CHARSET = "charset";
    public static final String PARAM_LANG = "lang";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_DOCUMENT = "document";

    /**
     * Resolved by Class.getResourceAsStream relative to this class's package, so the default
     * template must sit next to the class on the classpath.
     */
    private static final String RESOURCE_TEMPLATE = "template.html";

    /**
     * Registers the three directive converters through the base class and then loads the bundled
     * template. A new instance therefore wraps its output in a template until setTemplate is given
     * null.
     */
    public HTMLConverter() {
        // DirectiveConverterの登録
        registerDirectiveConverter(new FigureHTMLConverter());
        registerDirectiveConverter(new ImageHTMLConverter());
        registerDirectiveConverter(new ContentsHTMLConverter());

        // Template関係
        template_ = loadTextResource(RESOURCE_TEMPLATE, "UTF-8");
    }

    /**
     * The resource is read with the given encoding; the stream it opens is closed by loadText.
     */
    private String loadTextResource(String resourceName, String encoding) {
        return loadText(getClass().getResourceAsStream(resourceName), encoding);
    }

    /**
     * Reads the whole stream in 4096-char chunks until read returns -1. Any IOException, including
     * an unsupported encoding name, is rethrown as an unchecked RuntimeException. The stream is
     * always closed in finally, and a failure while closing is ignored.
     */
    private String loadText(InputStream in, String encoding) {
        StringBuffer sb = new StringBuffer();
        try {
            Reader reader = new BufferedReader(new InputStreamReader(in,
                    encoding));
            char[] buf = new char[4096];
            int len;
            while ((len = reader.read(buf)) >= 0) {
                sb.append(new String(buf, 0, len));
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
        }
        return sb.toString();
    }

    public String getType() {
        return "html";
    }

    /**
     * Offset added to every heading level by getH. With the default 1, level 1 maps to h1.
     */
    private int minimunHLevel_ = 1;

    /**
     * Null means convert(Document) writes the bare document div with no template around it.
     */
    private String template_;

    // Charset用
    private String charset_ = "UTF-8";

    // Locale用
    private Locale locale_ = Locale.getDefault();

    /**
     * In this class the charset is used only as the ${charset} template value; it does not affect
     * how text is encoded.
     */
    public String getCharset() {
        return charset_;
    }

    public HTMLConverter setCharset(String charset) {
        charset_ = charset;
        return this;
    }

    public Locale getLocale() {
        return locale_;
    }

    /**
     * Only the locale's language code reaches the output, as ${lang}; for example Locale.JAPAN
     * gives "ja".
     */
    public HTMLConverter setLocale(Locale locale) {
        locale_ = locale;
        return this;
    }

    public String getTemplate() {
        return template_;
    }

    /**
     * The stream is read fully and closed immediately, so the template text is fixed at the time
     * of this call.
     */
    public HTMLConverter setTemplate(InputStream in, String encoding) {
        template_ = loadText(in, encoding);
        return this;
    }

    /**
     * Passing null turns templating off for convert(Document).
     */
    public HTMLConverter setTemplate(String template) {
        template_ = template;
        return this;
    }

    /**
     * Writes an em dash before the attribution text inside a paragraph with the attribution class.
     */
    public void convert(AttributionText text, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<p class=\"attribution\">&mdash;");
        text.getText().convert(this, out);
        sb.append("</p>").append(SP);
    }

    public void convert(BlockQuote quote, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<blockquote>");
        convertInternalBodyElements(quote.getElements(), sb);
        sb.append("</blockquote>").append(SP);
    }

    public void convert(BulletList bulletList, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<ul>");
        convertInternalBodyElements(bulletList.getElements(), sb);
        sb.append("</ul>").append(SP);
    }

    public void convert(BulletListItem item, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<li>");
        convertInternalBodyElements(item.getElements(), sb);
        sb.append("</li>").append(SP);
    }

    /**
     * Citations and footnotes share one renderer; a citation's label is its filtered refname.
     */
    public void convert(Citation citation, Object out) {
        convertCitation(citation, TYPE_CITATION, RstUtils.filter(citation.getRefname(), false), getStringBuffer(out));
    }

    /**
     * Renders a citation or footnote as a two-column table: the label cell with an anchor named by
     * the element's id, then a body cell. Back-links depend on how many references point here.
     * With exactly one, the label anchor itself links back to it. With two or more, the label has
     * no link, and the body starts with numbered links instead, e.g. three references give
     * "<em>(1, 2, 3)</em> ". With none, the label is only a named anchor. References are cast to
     * CitationReference to read their ids.
     */
    void convertCitation(Citation citation, String type, String filteredLabel, StringBuffer sb) {
        String filteredId = RstUtils.filter(citation.getId());
        sb.append("<table class=\"docutils ").append(type).append("\" frame=\"void\" id=\"").append(filteredId)
        .append("\" rules=\"none\">").append(SP);
        sb.append("<colgroup><col class=\"label\" /><col /></colgroup>")
        .append(SP);
        sb.append("<tbody valign=\"top\">").append(SP);
        sb.append("<tr><td class=\"label\"><a");
        Reference[] references = citation.getReferences();
        if (references.length == 1) {
            sb.append(" class=\"fn-backref\" href=\"#").append(
                    RstUtils.filter(((CitationReference) references[0]).getId()))
                    .append("\"");
        }
        sb.append(" name=\"").append(filteredId)
                .append("\">[").append(filteredLabel).append("]</a></td><td>");
        if (references.length > 1) {
            // The first pass writes the opening "<em>(" and every later pass a comma, so no
            // separator leads or trails.
            String delim = "<em>(";
            for (int i = 0; i < references.length; i++) {
                sb.append(delim);
                delim = ", ";
                sb.append("<a class=\"fn-backref\"").append(
                        " href=\"#").append(
                        RstUtils.filter(((CitationReference) references[i]).getId())).append(
                        "\"").append(">").append(i + 1)
                        .append("</a>");
            }
            sb.append(")</em> ");
        }
        convertInternalBodyElements(citation.getElements(), sb);
        sb.append("</td></tr>").append(SP).append("</tbody></table>")
                .append(SP);
    }

    public void convert(CitationReference reference, Object out) {
        convertCitationReference(reference, TYPE_CITATION, RstUtils.filter(reference.getBody(), false), out);
    }

    /**
     * Shared by citation and footnote references; type selects the CSS class ("citation-reference"
     * or "footnote-reference"). The link target comes from the referent's URI, and the reference's
     * own id becomes the anchor name that the citation's back-links point to.
     */
    void convertCitationReference(CitationReference reference,
            String type,
            String filteredLabel,
            Object out) {
        StringBuffer sb = getStringBuffer(out);
        Referent referent = reference.getReferent();
        sb
                .append("<a class=\"").append(type).append("-reference\" href=\"").append(
                        RstUtils.filter(referent.getUri())).append(
                        "\" name=\"").append(RstUtils.filter(reference.getId())).append(
                        "\">[").append(filteredLabel).append("]</a>");
    }

    public void convert(Cite cite, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<cite>").append(
                RstUtils.filter(cite.getBody(), false)).append("</cite>");
    }

    /**
     * Comment text is passed through RstUtils.filter before it is put between the HTML comment
     * markers.
     */
    public void convert(Comment comment, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<!-- ").append(RstUtils.filter(comment.getBody(), false))
                .append(" -->").append(SP);
    }

    public void convert(DefinitionList definitionList, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<dl class=\"docutils\">");
        convertInternalBodyElements(definitionList.getElements(), sb);
        sb.append("</dl>").append(SP);
    }

    /**
     * The term and each classifier go into one <dt>, with every classifier preceded by " : ", so a
     * term with two classifiers reads "term : a : b". The item's body elements go into the
     * following <dd>.
     */
    public void convert(DefinitionListItem item, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<dt>");
        item.getTerm().convert(this, out);
        TextModel[] classifiers = item.getClassifiers();
        for (int i = 0; i < classifiers.length; i++) {
            sb.append(" : ");
            classifiers[i].convert(this, out);
        }
        sb.append("</dt>").append(SP);

        sb.append("<dd>");
        convertInternalBodyElements(item.getElements(), sb);
        sb.append("</dd>").append(SP);
    }

    /**
     * Renders into a private buffer first because the whole result may have to be placed inside
     * the template. The title is converted into its own buffer so the same markup serves both as
     * the h1-level heading and as the ${title} value; with no title, ${title} becomes an empty
     * string. The subtitle uses heading level 2, and top-level elements follow in order. The
     * result reaches the caller only when out is a StringBuffer.
     */
    public void convert(Document document, Object out) {
        TextModel title = document.getTitle();
        TextModel subtitle = document.getSubtitle();
        StructureElement[] elements = document.getElements();

        StringBuffer sb = new StringBuffer();
        // block divider
        sb.append("<div class=\"document\"");
        // The div id is derived from the title text through RstUtils.normalizeId and then
        // filtered; an untitled document gets no id.
        if (title != null) {
            sb.append(" id=\"")
                    .append(RstUtils.filter(RstUtils.normalizeId(title)))
                    .append("\"");
        }
        sb.append(">").append(SP);

        String titleString = "";
        if (title != null) {
            StringBuffer s = new StringBuffer();
            title.convert(this, s);
            titleString = s.toString();
            String h = getH(1);
            sb.append('<').append(h).append(" class=\"title\">").append(
                    titleString)
                    .append("</").append(h).append('>').append(SP);
        }

        if (subtitle != null) {
            String h = getH(2);
            sb.append('<').append(h).append(" class=\"subtitle\">");
            subtitle.convert(this, sb);
            sb.append("</").append(h).append('>').append(SP);
        }

        for (int i = 0; i < elements.length; i++) {
            elements[i].convert(this, sb);
        }

        // end block divider
        sb.append("</div>").append(SP);

        if (template_ == null) {
            getStringBuffer(out).append(sb);
        } else {
            // Prepare Map
            Map param = prepareForParameters();

            // Build parameters
            param.put(PARAM_TITLE, titleString);
            param.put(PARAM_DOCUMENT, sb.toString());

            evaluateTemplate(template_, param, getStringBuffer(out));
        }
    }

    /**
     * Copies the template text, replacing each ${name} with param.get(name). For example, with
     * title "Intro", "<title>${title}</title>" becomes "<title>Intro</title>". A name missing from
     * the map is appended through StringBuffer.append(Object), which writes the text "null". The
     * closing brace is searched from the marker onward. An unclosed marker is dropped while the
     * text after it is kept, so "a${b" yields "ab".
     */
    void evaluateTemplate(String template, Map param, StringBuffer sb) {
        int pre = 0;
        int idx;
        while ((idx = template.indexOf(SUBSTITUTION_BEGIN, pre)) >= 0) {
            sb.append(template.substring(pre, idx));
            int end = template.indexOf(SUBSTITUTION_END, idx);
            if (end >= 0) {
                sb.append(param.get(template.substring(
                        idx + SUBSTITUTION_BEGIN.length(),
                        end)));
                pre = end + SUBSTITUTION_END.length();
            } else {
                // If substitution end was not found, skip the substitution begin marker.
                pre = idx + SUBSTITUTION_BEGIN.length();
            }
        }
        // Copies whatever follows the last placeholder; this also covers a template with no
        // placeholders at all.
        sb.append(template.substring(pre));
    }

    /**
     * Returns a new map on every call, so the title and document entries added by
     * convert(Document) do not carry over between conversions.
     */
    Map prepareForParameters() {
        Map param = new HashMap();
        param.put(PARAM_CHARSET, charset_);
        param.put(PARAM_LANG, locale_.getLanguage());
        return param;
    }

    public void convert(Emphasis emphasis, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<em>").append(
                RstUtils.filter(emphasis.getBody(), false)).append("</em>");
    }

    /**
     * Decimal lists rely on the browser default. Any other non-null type is written, after
     * filtering, as the CSS list-style-type.
     */
    public void convert(EnumeratedList enumeratedList, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<ol");
        String type = enumeratedList.getType();
        if (type != null && !type.equals(EnumeratedListItem.Decimal.TYPE)) {
            sb.append(" style=\"list-style-type: ").append(
                    RstUtils.filter(type)).append(";\"");
        }
        sb.append(">");
        convertInternalBodyElements(enumeratedList.getElements(), sb);
        sb.append("</ol>").append(SP);
    }

    /**
     * A value attribute is only written on the first item of a list, and only when its enumerator
     * begins above 1. Later items continue numbering from it in the browser.
     */
    public void convert(EnumeratedListItem item, Object out) {
        StringBuffer sb = getStringBuffer(out);
        // order stays 0 for every item after the first and when there is no enumerator, which
        // forces a plain <li>. A list starting at 3 gives <li value="3"> on its first item.
        int order = 0;
        if (item.isFirst()) {
            EnumeratedListItem.Enumerator enumerator = item.getEnumerator();
            if (enumerator != null) {
                order = enumerator.getOrder();
            }
        }
        if (order > 1) {
            sb.append("<li value=\"").append(order).append("\">");
        } else {
            sb.append("<li>");
        }
        convertInternalBodyElements(item.getElements(), sb);
        sb.append("</li>").append(SP);
    }

    public void convert(FieldList fieldList, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb
                .append(
                        "<table class=\"docinfo\" frame=\"void\" rules=\"none\">")
                .append(SP);
        // The two col elements correspond to the field name and field body cells that
        // FieldListItem writes.
        sb.append("<col class=\"docinfo-name\" />").append(SP);
        sb.append("<col class=\"docinfo-content\" />").append(SP);
        sb.append("<tbody valign=\"top\">");
        convertInternalBodyElements(fieldList.getElements(), sb);
        sb.append("</tbody>").append(SP);
        sb.append("</table>").append(SP);
    }

    /**
     * The field name is rendered in a header cell and followed by a colon; the field body goes in
     * the second cell.
     */
    public void convert(FieldListItem item, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<tr class=\"field\">").append(SP);
        sb.append("<th class=\"docinfo-name\">");
        item.getField().convert(this, out);
        sb.append(":</th>").append(SP);
        sb.append("<td class=\"field-body\">");
        convertInternalBodyElements(item.getElements(), sb);
        sb.append("</td>").append(SP);
        sb.append("</tr>").append(SP);
    }

    /**
     * Footnotes reuse the citation table with the footnote class and a label from
     * getFilteredFootnoteLabel.
     */
    public void convert(Footnote footnote, Object out) {
        convertCitation(footnote, TYPE_FOOTNOTE, getFilteredFootnoteLabel(footnote), getStringBuffer(out));
    }

    public void convert(FootnoteReference reference, Object out) {
        // The referent must be a Footnote, so that the reference shows the same label, symbol or
        // number, as the footnote it points to.
        convertCitationReference(reference, TYPE_FOOTNOTE, getFilteredFootnoteLabel((Footnote)reference.getReferent()), getStringBuffer(out));
    }

    /**
     * When the reference has an id, the same filtered value is written as both id and name, so it
     * can be the target of links in either form.
     */
    public void convert(HyperlinkReference reference, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<a class=\"reference\" href=\"").append(
                RstUtils.filter(reference.getRefuri())).append("\"");
        if (reference.getId() != null) {
            String id = RstUtils.filter(reference.getId());
            sb.append(" id=\"").append(id).append("\" name=\"").append(id).append("\"");
        }
        sb.append(">").append(
                RstUtils.filter(reference.getBody())).append("</a>");
    }

    /**
     * Explicit hyperlink targets produce no markup of their own.
     */
    public void convert(HyperlinkTarget hyperlinkTarget, Object out) {
        // Do nothing.
    }

    public void convert(InlineInternalTarget target, Object out) {
        convertInternalHyperlinkTarget(target.getId(), target.getBody(), getStringBuffer(out));
    }

    public void convert(InlineLiteral inlineLiteral, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<tt class=\"docutils literal\"><span class=\"pre\">")
                .append(RstUtils.filter(inlineLiteral.getBody(), false))
                .append("</span></tt>");
    }

    /**
     * An empty target anchor is written only when the target has no propagation target. When one
     * is set, nothing at all is written here.
     */
    public void convert(InternalHyperlinkTarget target, Object out) {
        StringBuffer sb = getStringBuffer(out);
        if (target.getPropagationTarget() == null) {
            // The body is empty.
            convertInternalHyperlinkTarget(target.getId(), "", getStringBuffer(out));
            sb.append(SP);
        }
    }

    void convertInternalHyperlinkTarget(String id, String body, StringBuffer sb) {
        String filteredId = RstUtils.filter(id);
        sb.append("<a class=\"target\" id=\"").append(filteredId).append(
                "\" name=\"").append(filteredId).append("\">").append(
                RstUtils.filter(body)).append("</a>");
    }

    /**
     * Each line becomes its own div. A line with no elements becomes a <br />, so blank lines in
     * the block still take up vertical space.
     */
    public void convert(LineBlock block, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<div class=\"line-block\">").append(SP);
        TextModel[] lines = block.getLines();
        for (int i = 0; i < lines.length; i++) {
            sb.append("<div class=\"line\">");
            if (lines[i].getElements().length == 0) {
                // Insert a vertical space.
                sb.append("<br />");
            } else {
                lines[i].convert(this, out);
            }
            sb.append("</div>").append(SP);
        }
        sb.append("</div>").append(SP);
    }

    /**
     * Lines are written one per output line after filtering, which keeps the literal layout inside
     * <pre>.
     */
    public void convert(LiteralBlock block, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<pre class=\"literal-block\">").append(SP);
        String[] lines = block.getLines();
        for (int i = 0; i < lines.length; i++) {
            sb.append(RstUtils.filter(lines[i], false)).append(SP);
        }
        sb.append("</pre>").append(SP);
    }

    /**
     * Writes the option string, then the delimiter and the argument only when they are non-null.
     * For example, an option "-f" with delimiter " " and argument "file" gives "-f" in a span,
     * then " ", then "file" in a <var>.
     */
    public void convert(Option option, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<span class=\"option\">").append(
                RstUtils.filter(option.getOptionString())).append("</span>");
        if (option.getOptionDelimiter() != null) {
            sb.append(RstUtils.filter(option.getOptionDelimiter()));
        }
        if (option.getOptionArgument() != null) {
            sb.append("<var>").append(
                    RstUtils.filter(option.getOptionArgument()))
                    .append(
                            "</var>");
        }
    }

    /**
     * Options are joined with ", " inside one <kbd>, with no separator before the first one.
     */
    public void convert(OptionGroup optionGroup, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<kbd>");
        Option[] options = optionGroup.getOptions();
        String delim = "";
        for (int i = 0; i < options.length; i++) {
            sb.append(delim);
            delim = ", ";
            options[i].convert(this, out);
        }
        sb.append("</kbd>");
    }

    public void convert(OptionList optionList, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<table class=\"docutils option-list\"").append(
                " frame=\"void\" rules=\"none\">").append(SP);
        sb.append("<col class=\"option\" />").append(SP);
        sb.append("<col class=\"description\" />").append(SP);
        sb.append("<tbody valign=\"top\">");
        convertInternalBodyElements(optionList.getElements(), sb);
        sb.append("</tbody>").append(SP);
        sb.append("</table>").append(SP);
    }

    /**
     * When the option group's length is 15 or more, the options take a full-width cell on their
     * own row. The description then moves to a second row that starts with an empty cell, so the
     * column layout stays the same. Shorter groups share one row with the description.
     */
    public void convert(OptionListItem item, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<tr>").append(SP);
        OptionGroup optionGroup = item.getOptionGroup();
        if (optionGroup.getLength() >= 15) {
            sb.append("<td colspan=\"2\">");
        } else {
            sb.append("<td>");
        }
        optionGroup.convert(this, out);
        sb.append("</td>").append(SP);

        if (optionGroup.getLength() >= 15) {
            sb.append("</tr>").append(SP);
            sb.append("<tr>").append(SP);
            sb.append("<td>&nbsp;</td>").append(SP);
        }

        sb.append("<td>");
        convertInternalBodyElements(item.getElements(), sb);
        sb.append("</td>").append(SP);
        sb.append("</tr>").append(SP);
    }

    public void convert(Paragraph paragraph, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<p>");
        paragraph.getContent().convert(this, out);
        sb.append("</p>").append(SP);
    }

    /**
     * Plain text is the leaf of most inline rendering; its body goes through RstUtils.filter with
     * false as the second argument.
     */
    public void convert(PlainText plainText, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append(RstUtils.filter(plainText.getBody(), false));
    }

    /**
     * Each section becomes a div with its id, and nested sections recurse into it. When references
     * exist, the heading anchor links to the id of the last one. The heading tag comes from getH,
     * so minimunHLevel_ shifts every section heading.
     */
    public void convert(Section section, Object out) {
        StringBuffer sb = getStringBuffer(out);
        String filteredId = RstUtils.filter(section.getId());
        sb.append("<div class=\"section\" id=\"").append(filteredId).append(
                "\">")
                .append(SP);
        String h = getH(section.getLevel());
        sb.append('<').append(h).append("><a");

        Reference[] references = section.getReferences();
        Reference reference = null;
        if (references != null && references.length > 0) {
            reference = references[references.length - 1];
        }
        if (reference != null) {
            sb.append(" href=\"#").append(RstUtils
                    .filter(reference.getId()))
                    .append("\"");
        }
        sb.append(" name=\"").append(filteredId).append("\">");
        section.getTitle().convert(this, out);
        sb.append("</a></").append(h).append('>');

        sb.append(SP);
        StructureElement[] elements = section.getElements();
        for (int i = 0; i < elements.length; i++) {
            elements[i].convert(this, out);
        }
        sb.append("</div>").append(SP);
    }

    /**
     * The same filtered URI is used as both the link target and the visible text.
     */
    public void convert(StandaloneHyperlink hyperlink, Object out) {
        StringBuffer sb = getStringBuffer(out);
        String filteredRefuri = RstUtils.filter(hyperlink.getRefuri());
        sb.append("<a class=\"reference\" href=\"").append(filteredRefuri)
                .append("\">").append(filteredRefuri).append("</a>");
    }

    public void convert(StrongEmphasis strongEmphasis, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<strong>").append(
                RstUtils.filter(strongEmphasis.getBody(), false)).append("</strong>");
    }

    /**
     * The substituted content is always rendered inline through convertAsInline. An anchor is put
     * around it only when the reference carries a URI.
     */
    public void convert(SubstitutionReference reference, Object out) {
        StringBuffer sb = getStringBuffer(out);
        if (reference.getRefuri() != null) {
            sb.append("<a class=\"reference\" href=\"").append(
                    RstUtils.filter(reference.getRefuri())).append("\">");
        }
        reference.getSubstitutionReferent().convertAsInline(this, out);
        if (reference.getRefuri() != null) {
            sb.append("</a>");
        }
    }

    /**
     * Writes the column widths when a colgroup exists, the head rows as th cells and each body as
     * its own tbody with td cells. Null parts are skipped.
     */
    public void convert(Table table, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<table border=\"1\" class=\"docutils\">").append(SP);

        Colgroup colgroup = table.getColgroup();
        if (colgroup != null) {
            sb.append("<colgroup>").append(SP);
            Col[] cols = colgroup.getCols();
            for (int i = 0; i < cols.length; i++) {
                sb
                        .append("<col width=\"").append(RstUtils.filter(cols[i].getWidth())).append(
                                "\" />").append(SP);
            }
            sb.append("</colgroup>").append(SP);
        }

        Thead thead = table.getThead();
        if (thead != null) {
            sb.append("<thead valign=\"bottom\">").append(SP);
            convertTrs(sb, thead.getTrs(), "th");
            sb.append("</thead>").append(SP);
        }

        Tbody[] tbodies = table.getTbodies();
        if (tbodies != null) {
            for (int i = 0; i < tbodies.length; i++) {
                sb.append("<tbody valign=\"top\">").append(SP);
                convertTrs(sb, tbodies[i].getTrs(), "td");
                sb.append("</tbody>").append(SP);
            }
        }
        sb.append("</table>").append(SP);
    }

    /**
     * tdTag picks the cell element, "th" or "td", and the closing tag is built once for all rows.
     * colspan and rowspan are written only when they exceed 1, so single cells stay plain. Cell
     * contents go through convertInternalBodyElements, so a cell holding one paragraph shows its
     * text without <p>.
     */
    void convertTrs(StringBuffer sb, Tr[] trs, String tdTag) {
        if (trs != null) {
            String tdEndTag = new StringBuffer().append("</").append(tdTag)
                    .append(">").toString();
            for (int i = 0; i < trs.length; i++) {
                sb.append("<tr>").append(SP);
                Td[] tds = trs[i].getTds();
                if (tds != null) {
                    for (int j = 0; j < tds.length; j++) {
                        sb.append('<').append(tdTag);
                        if (tds[j].getColspan() > 1) {
                            sb.append(" colspan=\"").append(
                                    tds[j].getColspan())
                                    .append("\"");
                        }
                        if (tds[j].getRowspan() > 1) {
                            sb.append(" rowspan=\"").append(
                                    tds[j].getRowspan())
                                    .append("\"");
                        }
                        sb.append('>');
                        convertInternalBodyElements(tds[j].getElements(), sb);
                        sb.append(tdEndTag).append(SP);
                    }
                }
                sb.append("</tr>").append(SP);
            }
        }
    }

    public void convert(Transition transition, Object out) {
        StringBuffer sb = getStringBuffer(out);
        sb.append("<hr class=\"docutils\" />").append(SP);
    }

    /**
     * Decides how a container's children are laid out. [Paragraph] gives bare text, for example
     * "<li>text</li>". [Paragraph, list] gives the bare text followed by the nested list.
     * [Paragraph, Paragraph] falls to the usual path, and each paragraph keeps its <p>. Callers
     * may pass null and get the buffer back unchanged.
     */
    StringBuffer convertInternalBodyElements(BodyElement[] bodyElements, StringBuffer sb) {
        if (bodyElements == null) {
            return sb;
        }

        if (bodyElements.length >= 1 &&
                bodyElements[0] instanceof Paragraph &&
                (bodyElements.length == 1 ||
                        bodyElements[1] instanceof ItemListElement)) {
            // The first element is Paragraph, and if second element exists,
            // it is ItemListElement. In this case the paragraph content is
            // written without a <p> wrapper.
            ((Paragraph) bodyElements[0]).getContent().convert(this, sb);
            for (int i = 1; i < bodyElements.length; i++) {
                bodyElements[i].convert(this, sb);
            }
        } else {
            // Usual case.
            sb.append(SP);
            // The length after the separator is recorded so the code can tell whether any child
            // wrote output. An empty array, or children such as HyperlinkTargets that write
            // nothing, leave the buffer as it was on entry.
            int length = sb.length();
            for (int i = 0; i < bodyElements.length; i++) {
                bodyElements[i].convert(this, sb);
            }

            if (sb.length() == length) {
                // Nothing was written, so remove the separator again.
                sb
                .delete(length - SP.length(), length);
            }
        }

        return sb;
    }

    /**
     * Unlike convertInternalBodyElements, this always writes the separator and never removes the
     * <p> from a leading paragraph.
     */
    StringBuffer convertItemElements(ItemElement[] itemElements, StringBuffer sb) {
        if (itemElements == null) {
            return sb;
        }

        sb.append(SP);
        for (int i = 0; i < itemElements.length; i++) {
            itemElements[i].convert(this, sb);
        }

        return sb;
    }

    /**
     * Builds the label for a footnote. A symbolic footnote's label is a zero-based order number,
     * and it is shown by repeating one entry of FOOTNOTE_SYMBOLS. The entry is chosen by order
     * modulo 10, and it is repeated once more for each full pass through the table. Order 0 gives
     * "*", order 3 gives "&sect;", order 10 gives "**" and order 12 gives "&Dagger;&Dagger;". Any
     * other footnote's label is turned into a string and filtered.
     */
    String getFilteredFootnoteLabel(Footnote footnote) {
        if (footnote.isSymbolic()) {
            // A symbolic footnote's label must be a Number; any other type fails this cast with a
            // ClassCastException.
            int order = ((Number)footnote.getLabel()).intValue();
            StringBuffer sb = new StringBuffer();
            String symbol = FOOTNOTE_SYMBOLS[order % FOOTNOTE_SYMBOLS.length];
            // Starting at order / 10 and counting down to 0 appends the symbol (order / 10) + 1
            // times.
            for (int i = order / FOOTNOTE_SYMBOLS.length; i >= 0; i--) {
                sb.append(symbol);
            }
            return sb.toString();
        }
        return RstUtils.filter(String.valueOf(footnote.getLabel()), false);
    }

    /**
     * レベルに対応するHタグinit文字列を返す
     * @param level レベル
     * @return レベルに対応するHタグinit文字列
     */
    String getH(int level) {
        // The tag number is minimunHLevel_ + level - 1, with no bounds check. With minimunHLevel
        // 2, a level-3 section gives "h4", and level 6 gives "h7".
        return new StringBuffer().append('h').append(
                String.valueOf(minimunHLevel_ + level - 1)).toString();
    }

    public int getMinimunHLevel() {
        return minimunHLevel_;
    }

    /**
     * 変換対象文書中に現れるセクションタイトルの最小レベル(下位レベルがより大きな数)を設定する．
     * だだし，１＜＝minimunHLevel＜＝ｎであること．
     * HTMLの仕様上これを逸脱する場合は利用側で処理を行う必要がある．
     * @param minimunHLevel 変換対象文書中に現れるセクションタイトルの最小レベル
     */
    public HTMLConverter setMinimunHLevel(int minimunHLevel) {
        this.minimunHLevel_ = minimunHLevel;
        return this;
    }

    /**
     * 出力先がStringBufferならそれを，そうでなければ新しいStringBufferを返す．
     * 出力先がnullの場合はnullを返す．
     */
    protected StringBuffer getStringBuffer(Object out) {
        // Each call with a target that is not a StringBuffer returns a new, separate buffer. The
        // converters therefore build up output only when out is a StringBuffer.
        if (out != null) {
            if (out instanceof StringBuffer) {
                return (StringBuffer)out;
            }

            return new StringBuffer();
        }
        return null;
    }
}
