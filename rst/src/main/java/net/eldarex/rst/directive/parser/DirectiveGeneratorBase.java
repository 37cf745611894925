/*
 * Gives generators an empty build, so only those needing work after parsing, such as
 * ContentsGenerator, override it.
 */
package net.eldarex.rst.directive.parser;

import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.Document;
import net.eldarex.rst.parser.DocumentBuilder;

/**
 * ディレクティブのジェネレータの基底クラス.
 */
public abstract class DirectiveGeneratorBase implements DirectiveGenerator {

    public void build(Document document, Directive directive,
            DocumentBuilder documentBuilder) {
    }
}
