/*
 * Supplies tokenizer defaults: it keeps the RstParser given to setRstTokenizer so subclasses can
 * call back into it for nested content, needs no blank line after a token, takes part in block
 * tokenizing, and passes elements through filter unchanged.
 */
package net.eldarex.rst.parser;

import net.eldarex.rst.element.StructureElement;

/**
 * <p>
 * StructureElementTokenizer実装のベースクラスです。StructureElementTokenizerの実装では、このクラスを継承するようにしてください。
 * </p>
 * 
 */
public abstract class StructureElementTokenizerBase implements StructureElementTokenizer {
    private RstParser rstTokenizer_;

    public RstParser getRstTokenizer() {
        return rstTokenizer_;
    }

    public StructureElementTokenizer setRstTokenizer(RstParser tokenizer) {
        rstTokenizer_ = tokenizer;
        return this;
    }

    public boolean isBlankLineNecessaryAfterToken() {
        return false;
    }

    public boolean isTokenizingNonBodyElement() {
        return true;
    }

    public StructureElement[] filter(StructureElement[] elements) {
        return elements;
    }

    /**
     * <p>
     * 指定された1つの要素を配列に格納して返します。要素がnullの場合、nullを返します。
     * </p>
     * 
     * @param element 要素
     * @return 要素格納済みの配列
     */
    protected StructureElement[] wrapAsArray(StructureElement element) {
        // A null element maps to null, which callers of tokenize read as not handled.
        if (element != null) {
            return new StructureElement[] { element };
        } else {
            return null;
        }
    }
}
