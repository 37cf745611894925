/*
 * Shared base for HTML directive converters. It holds the back-reference to the main converter,
 * rejects inline use by default, turns directive options into HTML attributes, and resolves the
 * output sink to a `StringBuffer`.
 */
package net.eldarex.rst.directive.converter;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;
import net.eldarex.rst.converter.HTMLConverter;
import net.eldarex.rst.directive.element.DirectiveBase;
import net.eldarex.rst.element.Directive;

public abstract class DirectiveHTMLConverterBase implements DirectiveConverter {
    protected static final String SP = HTMLConverter.SP;

    private Converter converter_;

    public Converter getConverter() {
        return converter_;
    }

    public DirectiveConverter setConverter(Converter converter) {
        converter_ = converter;
        return this;
    }

    public void convertAsInline(Directive directive, Object out) {
        // Directives that can appear inline must override this; otherwise `E30001` is raised with
        // the directive type.
        throw new IllegalFormatRuntimeException("E30001", directive
                .getDirectiveType());
    }

    protected StringBuffer convertOptions(StringBuffer sb, DirectiveBase common) {
        // オプションの解釈と変換。オプション名は小文字に、オプション値の特別な文字はエスケープしている
        String[] n = common.getOptionNames();
        for (int i = 0; i < n.length; i++) {
            // The name goes through the two-argument `filter` with `false`, while the value uses
            // the one-argument form. An option `Alt` with value `x` yields ` alt="x"`.
            sb.append(' ').append(RstUtils.filter(n[i].toLowerCase(), false))
                    .append("=\"").append(RstUtils.filter(common.getOption(n[i])))
                    .append('\"');
        }
        return sb;
    }

    /**
     * Returns `out` itself when it is a `StringBuffer` and null when `out` is null. For any other
     * type it returns a new buffer that the caller does not hold.
     */
    protected StringBuffer getStringBuffer(Object out) {
        if (out != null) {
            if (out instanceof StringBuffer) {
                return (StringBuffer) out;
            }
            return new StringBuffer();
        }
        return null;
    }
}
