/*
 * Builds a Figure from a generic directive by pulling out the figure-only options, running the
 * shared image generation, then attaching the body content, which figures allow and images do not.
 */
package net.eldarex.rst.directive.parser;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.directive.element.Figure;
import net.eldarex.rst.directive.element.GenericDirective;
import net.eldarex.rst.element.Directive;

/**
 * {@link net.eldarex.rst.directive.element.Figure} のためのジェネレータ.
 */
public class FigureGenerator extends ImageGenerator {
    private static final String[] OPTION_NAMES = new String[]{
        "align", "alt", "class", "figclass", "figwidth", "height", "scale",
        "target", "width"
    };

    public String getType() {
        return Figure.TYPE;
    }

    public Class getElementClass() {
        return Figure.class;
    }

    public String[] getOptionNames() {
        return OPTION_NAMES;
    }

    public int getContentExistenceType() {
        return POSSIBLE;
    }

    public Directive generate(GenericDirective directive)
            throws IllegalFormatException {
        final Figure figure = new Figure();
        figure.setRefname(directive.getRefname());
        // figclass and figwidth are moved into fields and removed from the directive before the
        // shared step, so that step only sees the remaining options; the passed directive itself
        // is changed as a result.
        figure.setFigclass(directive.getOption("figclass"));
        directive.removeOption("figclass");
        figure.setFigwidth(directive.getOption("figwidth"));
        directive.removeOption("figwidth");
        generate(figure, directive);
        figure.setContent(directive.getContent());
        return figure;
    }
}
