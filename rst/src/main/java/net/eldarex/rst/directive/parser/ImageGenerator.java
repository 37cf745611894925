/*
 * Builds an Image from a generic directive whose argument is a required String URI. The shared
 * generate(Image, GenericDirective) fills any Image subclass, which lets FigureGenerator reuse it:
 * it copies refname, URI and options, turns the target option into an inline link and defaults alt
 * to the refname.
 */
package net.eldarex.rst.directive.parser;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.directive.element.GenericDirective;
import net.eldarex.rst.directive.element.Image;
import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.Reference;
import net.eldarex.rst.element.StandaloneHyperlink;
import net.eldarex.rst.element.TextModel;
import net.eldarex.rst.parser.Text;
import net.eldarex.rst.parser.text.TextTokenizer;

/**
 * {@link Image} のためのジェネレータ.
 */
public class ImageGenerator extends DirectiveGeneratorBase {
    private static final String[] OPTION_NAMES = new String[]{
        "align", "alt", "class", "height", "scale", "target", "width"
    };

    public String getType() {
        return Image.TYPE;
    }

    public Class getElementClass() {
        return Image.class;
    }

    public String[] getOptionNames() {
        return OPTION_NAMES;
    }

    public int getArgumentExistenceType() {
        return REQUIRED;
    }

    public int getArgumentValueType() {
        return V_STRING;
    }

    public int getOptionExistenceType() {
        return POSSIBLE;
    }

    public int getContentExistenceType() {
        return NONE;
    }

    public Directive generate(GenericDirective directive)
            throws IllegalFormatException {
        return generate(new Image(), directive);
    }

    protected Image generate(Image image, GenericDirective directive)
            throws IllegalFormatException {
        image.setRefname(directive.getRefname());
        image.setSrcuri((String)directive.getArgument());
        RstUtils.populateOptions(directive, image);

        // target is taken off the image's options and kept as an inline element instead, read back
        // from the directive, which still has it.
        image.removeOption("target");
        final String target = directive.getOption("target");
        if (target != null) {
            final TextModel textModel
                    = new TextModel(new TextTokenizer(new Text(target))
                            .tokenize());
            final InlineElement[] elements = textModel.getElements();
            // A single Reference or StandaloneHyperlink token is used as is; anything else, such
            // as several tokens or one plain-text token, makes the whole raw string a
            // StandaloneHyperlink.
            if (elements.length == 1
                    && (elements[0] instanceof Reference
                            || elements[0] instanceof StandaloneHyperlink)) {
                image.setTarget(elements[0]);
            } else {
                image.setTarget(new StandaloneHyperlink(target));
            }
        }
        // When a refname is present and no alt was given, alt falls back to the refname; an
        // explicit alt always wins.
        if (image.getRefname() != null && image.getOption("alt") == null) {
            image.setOption("alt", directive.getRefname());
        }
        return image;
    }
}
