/*
 * Decides what a backquoted span becomes from how it ended. A plain "`" ending gives PlainText,
 * which TextTokenizer then maps to a role element. A "`_" or "`__" ending gives a
 * HyperlinkReference, named for "`_" and anonymous for "`__".
 */
package net.eldarex.rst.parser.text;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.HyperlinkReference;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.PlainText;
import net.eldarex.rst.element.Reference;

/**
 * InterpretedTextGeneratorです。
 */
public class InterpretedTextGenerator implements InlineMarkupGenerator {
    /**
     * {@inheritDoc}
     * 
     * @return {@link HyperlinkReference}or {@link PlainText}
     */
    public InlineElement generate(String body, String endString) throws IllegalFormatException {
        if (!endString.equals("`_") && !endString.equals("`__")) {
            // text elementとして出力する。
            return new PlainText(body);
        }

        // HyperlinkReferenceに変換する。
        // TODO 不正な形式の場合は例外を発生させる
        String refuri = null;
        // URLのパース
        int lparen = RstUtils.findToken(body, '<', 0);
        if (lparen >= 0) {
            int rparen = RstUtils.findToken(body, '>', lparen);
            if (rparen >= 0) {
                refuri = body.substring(lparen + 1, rparen);
                body = body.substring(0, lparen).trim();
            }
        }
        Reference reference = new HyperlinkReference().setRefuri(refuri);
        reference.setBody(body);
        // TODO 同じ名称を許可するか。docutilsでは名称が重複している場合はwarning
        if (!endString.equals("`__")) {
            reference.setRefname(body);
        }
        return reference;
    }
}
