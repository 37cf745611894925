package net.eldarex.rst.parser.text;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.element.InlineElement;

/**
 * InlineMarkupGeneratorです。
 */
interface InlineMarkupGenerator {
    /**
     * {@link InlineElement}を生成します。
     * 
     * @param body エスケープされていないbody
     * @param endString 終了部分文字列
     * @return {@link InlineElement}。解釈できない場合にはnull
     * @throws IllegalFormatException 不正なフォーマットの場合。
     */
    InlineElement generate(String body, String endString) throws IllegalFormatException;
}
