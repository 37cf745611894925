/*
 * Inline element that carries its body text; setBody returns the element so calls can be chained.
 */
package net.eldarex.rst.element;

public interface InlineElement extends Element {
    String getBody();

    InlineElement setBody(String body);
}
