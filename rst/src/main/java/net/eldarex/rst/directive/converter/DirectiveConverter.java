/*
 * Contract for rendering one directive element class, bound to the main converter used for nested
 * content.
 */
package net.eldarex.rst.directive.converter;

import net.eldarex.rst.converter.Converter;
import net.eldarex.rst.element.Directive;

public interface DirectiveConverter {
    Converter getConverter();

    DirectiveConverter setConverter(Converter converter);

    Class getElementClass();

    void convertAsBlock(Directive directive, Object out);

    void convertAsInline(Directive directive, Object out);
}
