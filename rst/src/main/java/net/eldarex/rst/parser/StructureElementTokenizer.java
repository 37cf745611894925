package net.eldarex.rst.parser;

import net.eldarex.rst.element.StructureElement;

/**
 * <p>
 * 要素をトークナイズするためのインターフェースです。
 * </p>
 * 
 */
public interface StructureElementTokenizer {
    /**
     * <p>
     * RstTokenizerを指定します。アプリケーションでこのメソッドを直接呼び出すことはありません。
     * </p>
     * 
     * @param tokenizer RstTokenizer
     * @return 自分自身
     */
    public StructureElementTokenizer setRstTokenizer(RstParser tokenizer);

    /**
     * <p>
     * このオブジェクトの名前を取得します。
     * </p>
     * 
     * @return 名前
     */
    public String getName();

    /**
     * <p>
     * text要素に含まれる構文要素をトークナイズし、{@link StructureElement}オブジェクトの配列を返します。 この要素独自の処理を扱わない場合、nullを返してください。
     * </p>
     * 
     * @param context コンテキスト
     * @return 構文要素
     */
    public StructureElement[] tokenize(RstParserContext context);

    /**
     * <p>
     * {@link #tokenize(RstParserContext)}でトークナイズした直後にブランク行を期待するかどうかを示します。
     * </p>
     * 
     * @return ブランク行を期待する場合、true。そうでない場合、false
     */
    public boolean isBlankLineNecessaryAfterToken();

    /**
     * <p>
     * ブロック要素をトークナイズする際にこのオブジェクトを追加するかどうかを示します。 trueを返す場合、このオブジェクトはブロック要素をトークナイズする際のトークナイザーとなります。
     * </p>
     * <p>
     * インライン要素のみをトークナイズする必要があるオブジェクトは、このメソッドがfalseのため、ブロック要素をトークナイズする際のトークナイザーに加えられません。
     * </p>
     * 
     * @return ブロック要素をトークナイズする場合はtrue。インライン要素のみをトークナイズする場合、false
     */
    public boolean isTokenizingNonBodyElement();

    /**
     * <p>
     * トークナイズ中の構文要素をフィルターします。
     * </p>
     * 
     * @param elements トークナイズ中の構文要素
     * @return フィルター処理後の構文要素
     */
    public StructureElement[] filter(StructureElement[] elements);
}
