/*
 * Declares the visitor that renders a parsed reStructuredText element tree into some output
 * format. Each element type has its own `convert` overload, and elements dispatch back into it by
 * calling `convert(this, out)`, as `ConverterBase` does for child arrays. Directive handling is
 * delegated to `DirectiveConverter` objects added through `registerDirectiveConverter`, so those
 * must be registered before any directive is converted. The output sink is an untyped `out`
 * argument that each implementation interprets itself; the HTML directive converters treat it as a
 * `StringBuffer`.
 */
package net.eldarex.rst.converter;

import net.eldarex.rst.directive.converter.DirectiveConverter;
import net.eldarex.rst.element.AttributionText;
import net.eldarex.rst.element.BlockQuote;
import net.eldarex.rst.element.BodyBlock;
import net.eldarex.rst.element.BulletList;
import net.eldarex.rst.element.BulletListItem;
import net.eldarex.rst.element.Citation;
import net.eldarex.rst.element.CitationReference;
import net.eldarex.rst.element.Cite;
import net.eldarex.rst.element.Comment;
import net.eldarex.rst.element.DefinitionList;
import net.eldarex.rst.element.DefinitionListItem;
import net.eldarex.rst.element.Directive;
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
import net.eldarex.rst.element.LineBlock;
import net.eldarex.rst.element.LiteralBlock;
import net.eldarex.rst.element.Option;
import net.eldarex.rst.element.OptionGroup;
import net.eldarex.rst.element.OptionList;
import net.eldarex.rst.element.OptionListItem;
import net.eldarex.rst.element.Paragraph;
import net.eldarex.rst.element.PlainText;
import net.eldarex.rst.element.Section;
import net.eldarex.rst.element.StandaloneHyperlink;
import net.eldarex.rst.element.StrongEmphasis;
import net.eldarex.rst.element.SubstitutionReference;
import net.eldarex.rst.element.TextModel;
import net.eldarex.rst.element.Transition;
import net.eldarex.rst.element.table.Table;

/**
 * Implementations get one call per element, and container overloads are expected to recurse into
 * children with the same `out` so all output lands in one sink.
 */
public interface Converter {
    /**
     * 変換後のテキストの種類を返します。
     * 
     * @return 種類
     */
    String getType();

    /**
     * ディレクティブ用のコンバータを登録し、このインタフェースを返します。
     * 
     * @param directiveConverter
     * @return
     */
    Converter registerDirectiveConverter(DirectiveConverter directiveConverter);

    /**
     * ブロックレベルディレクティブを変換します。
     * 
     * @param directive
     * @param out
     */
    void convertDirectiveAsBlock(Directive directive, Object out);

    /**
     * インラインレベルディレクティブを変換します。
     * 
     * @param directive
     * @param out
     */
    void convertDirectiveAsInline(Directive directive, Object out);

    /**
     * Each overload below is picked at compile time from the element's static type, so an element
     * class must invoke `convert(this, out)` from its own code for the matching overload to run.
     */
    void convert(AttributionText element, Object out);

    void convert(BlockQuote element, Object out);

    /**
     * A body block is a container of body elements; rendering it means converting each child in
     * order.
     */
    void convert(BodyBlock element, Object out);

    void convert(BulletList element, Object out);

    void convert(BulletListItem element, Object out);

    void convert(Citation element, Object out);

    void convert(CitationReference element, Object out);

    void convert(Cite element, Object out);

    void convert(Comment element, Object out);

    void convert(DefinitionList element, Object out);

    void convert(DefinitionListItem element, Object out);

    /**
     * A generic directive entry point, separate from `convertDirectiveAsBlock` and
     * `convertDirectiveAsInline`, which let the caller choose the placement explicitly.
     */
    void convert(Directive element, Object out);

    /**
     * The root of the tree, where a full conversion starts.
     */
    void convert(Document element, Object out);

    void convert(EnumeratedList element, Object out);

    void convert(EnumeratedListItem element, Object out);

    void convert(Emphasis element, Object out);

    void convert(FieldList element, Object out);

    void convert(FieldListItem element, Object out);

    void convert(Footnote element, Object out);

    void convert(FootnoteReference element, Object out);

    void convert(HyperlinkReference element, Object out);

    void convert(HyperlinkTarget element, Object out);

    void convert(InlineInternalTarget element, Object out);

    void convert(InlineLiteral element, Object out);

    void convert(InternalHyperlinkTarget element, Object out);

    void convert(LineBlock element, Object out);

    void convert(LiteralBlock element, Object out);

    void convert(Option element, Object out);

    void convert(OptionGroup element, Object out);

    void convert(OptionList element, Object out);

    void convert(OptionListItem element, Object out);

    void convert(Paragraph element, Object out);

    void convert(PlainText element, Object out);

    void convert(Section element, Object out);

    void convert(StandaloneHyperlink element, Object out);

    void convert(StrongEmphasis element, Object out);

    void convert(SubstitutionReference element, Object out);

    /**
     * Tables come from their own `table` element package, unlike the other elements.
     */
    void convert(Table element, Object out);

    /**
     * A text model holds a run of inline elements, converted one by one into the same sink.
     */
    void convert(TextModel element, Object out);

    void convert(Transition element, Object out);
}
