package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 文書構造モデルを構成する基礎の要素です。
 */
public interface Element {

    /**
     * Element positions default to 0 until they are set.
     */
    int getLineNumber();

    Element setLineNumber(int lineNumber);

    int getColumnNumber();

    Element setColumnNumber(int columnNumber);

    /**
     * 変換器に処理を委譲する場合に用います。
     *
     * @param converter 変換器
     * @param out 出力先
     */
    void convert(Converter converter, Object out);
}
