package net.eldarex.rst.directive.parser;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.directive.element.GenericDirective;
import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.Document;
import net.eldarex.rst.parser.DocumentBuilder;

/**
 * ディレクティブのジェネレータ.
 */
public interface DirectiveGenerator {

    /**
     * Not available.
     */
    int NONE = 0;

    /**
     * Possible.
     */
    int POSSIBLE = 1;

    /**
     * Required.
     */
    int REQUIRED = 2;

    /**
     * The value type of the argument is String.
     */
    int V_STRING = 0;

    /**
     * The value type of the argument is TextModel. <br>
     * For example, it is used for the &quot;title&quot; argument of a &quot;contents&quot; directive.
     */
    int V_TEXT = 1;

    /**
     * Like the other V_ constants, this shares its number with an existence constant.
     */
    int V_TEXT_MODEL = 2;

    /**
     * ディレクティブの種類を取得します.
     * @return ディレクティブの種類
     */
    String getType();

    /**
     * This method returns the DirectiveElement class.
     * @return the DirectiveElement class.
     */
    Class getElementClass();

    /**
     * このディレクティブジェネレータで許可されているオプションの名前を取得します.
     * @return このディレクティブジェネレータで許可されているオプションの名前
     */
    String[] getOptionNames();

    /**
     * This method returns whether the argument of this directive is available.
     * @return whether the argument of this directive is available.
     */
    int getArgumentExistenceType();

    /**
     * This method returns whether the value type of the argument of this directive.
     * @return whether the value type of the argument of this directive.
     */
    int getArgumentValueType();

    /**
     * This method returns whether the option of this directive is available.
     * @return whether the option of this directive is available.
     */
    int getOptionExistenceType();

    /**
     * This method returns whether the content of this directive is available.
     * @return whether the content of this directive is available.
     */
    int getContentExistenceType();

    /**
     * ディレクティブを生成します.
     * @param directive ディレクティブの設定内容をまとめたオブジェクト
     * @return 生成されたディレクティブ
     * @exception IllegalFormatException ディレクティブの形式が不正である場合
     */
    Directive generate(GenericDirective directive) throws IllegalFormatException;

    /**
     * パースが終了した後に、ディレクティブの内容を
     * 生成します.
     * @param document 文書
     * @param directive 現在処理しているディレクティブ
     * @param documentBuilder ドキュメントビルダ
     */
    void build(Document document, Directive directive,
            DocumentBuilder documentBuilder);
}
