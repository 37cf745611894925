/*
 * Supplies the format-independent part of `Converter`: a class-keyed registry of directive
 * converters and the recursion over body and inline child arrays. Registering wires each directive
 * converter back to this instance, so nested content it renders flows through the same converter.
 * Format-specific subclasses supply the remaining overloads.
 */
package net.eldarex.rst.converter;

import java.util.HashMap;
import java.util.Map;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.directive.converter.DirectiveConverter;
import net.eldarex.rst.element.BodyBlock;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.TextModel;

public abstract class ConverterBase implements Converter {
    /**
     * The platform line separator, so output line endings follow the running system.
     */
    public static final String SP = System.getProperty("line.separator");

    /**
     * Maps a directive element class to its converter; a later registration for the same class
     * replaces the earlier one.
     */
    private Map directiveConverterMap_ = new HashMap();

    protected ConverterBase() {
    }

    public Converter registerDirectiveConverter(
            DirectiveConverter directiveConverter) {
        // The back-reference is set first so the directive converter can render nested elements
        // through this converter.
        directiveConverter.setConverter(this);
        directiveConverterMap_.put(directiveConverter.getElementClass(),
                directiveConverter);
        return this;
    }

    public void convertDirectiveAsBlock(Directive directive, Object out) {
        getDirectiveConverter(directive).convertAsBlock(directive, out);
    }

    public void convertDirectiveAsInline(Directive directive, Object out) {
        getDirectiveConverter(directive).convertAsInline(directive, out);
    }

    /**
     * The lookup uses the directive's exact runtime class, so a subclass needs its own
     * registration. A missing entry raises `E30002` with the directive type.
     */
    protected DirectiveConverter getDirectiveConverter(Directive directive) {
        DirectiveConverter con = (DirectiveConverter) directiveConverterMap_
                .get(directive.getClass());
        if (con == null) {
            throw new IllegalFormatRuntimeException("E30002", directive
                    .getDirectiveType());
        }
        return con;
    }

    public void convert(Directive directive, Object out) {
        // Directives with a refname produce no output here; only those without one are rendered as
        // blocks.
        if (directive.getRefname() == null) {
            convertDirectiveAsBlock(directive, out);
        }
    }

    public void convert(BodyBlock bodyBlock, Object out) {
        BodyElement[] elm = bodyBlock.getElements();
        // A null element array means nothing is written.
        if (elm != null) {
            for (int i = 0; i < elm.length; i++) {
                elm[i].convert(this, out);
            }
        }
    }

    public void convert(TextModel textModel, Object out) {
        InlineElement[] elm = textModel.getElements();
        if (elm != null) {
            for (int i = 0; i < elm.length; i++) {
                elm[i].convert(this, out);
            }
        }
    }
}
