package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.converter.Converter;

/**
 * Holds an attribution as one text model; equality compares that text, reference and referent
 * gathering are passed to it, and directive gathering adds nothing.
 */
public class AttributionText extends StructureElementBase implements BodyElement {
    private TextModel text_;

    public AttributionText() {}

    public AttributionText(TextModel text) {
        setText(text);
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AttributionText other = (AttributionText) o;
        if (other.text_ == null) {
            if (text_ != null) {
                return false;
            }
        } else if (!other.text_.equals(text_)) {
            return false;
        }
        return true;
    }

    public String toString() {
        return new StringBuffer().append("[AttributionText]{").append(text_).append("}").toString();
    }

    /**
     * The text must be set before gathering, since it is dereferenced without a null check.
     */
    public void gatherReferences(List list) {
        text_.gatherReferences(list);
    }

    public void gatherReferents(List list) {
        text_.gatherReferents(list);
    }

    public void gatherDirectives(List list) {}

    /**
     * Hands this object to the converter so that the converter's overload for this class decides
     * the output.
     */
    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public TextModel getText() {
        return text_;
    }

    public AttributionText setText(TextModel text) {
        text_ = text;
        return this;
    }

}
