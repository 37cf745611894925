/*
 * Unchecked format error carrying a message key, MessageFormat arguments and a source position. A
 * position can be taken from a LinesTokenizer cursor and then shifted with the add methods.
 * getMessageDetail resolves the key in the Messages bundle for a given locale, and the launcher
 * prints that text. It converts to and from the checked IllegalFormatException by copying the same
 * four fields.
 */
package net.eldarex.rst;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import net.eldarex.rst.parser.LinesTokenizer;

/**
 * Unchecked form of a format error; message_ is a key into net.eldarex.rst.Messages, and a line or
 * column of 0 means unknown.
 */
public class IllegalFormatRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -8973531326571385127L;

    private int lineNumber_;
    private int columnNumber_;
    private String message_;
    private Object[] arguments_;

    public IllegalFormatRuntimeException(String message) {
        this(message, (Object[]) null);
    }

    public IllegalFormatRuntimeException(String message, Object argument0) {
        this(message, new Object[] { argument0 });
    }

    public IllegalFormatRuntimeException(String message, Object argument0,
            Object argument1) {
        this(message, new Object[] { argument0, argument1 });
    }

    public IllegalFormatRuntimeException(String message, Object[] arguments) {
        super(/* defaultMessage */message);

        message_ = message;
        arguments_ = arguments;
    }

    public IllegalFormatRuntimeException(int lineNumber, int columnNumber, String message) {
        this(lineNumber, columnNumber, message, (Object[]) null);
    }

    public IllegalFormatRuntimeException(int lineNumber, int columnNumber,
            String message, Object argument0) {
        this(lineNumber, columnNumber, message, new Object[] { argument0 });
    }

    public IllegalFormatRuntimeException(int lineNumber, int columnNumber,
            String message, Object argument0, Object argument1) {
        this(lineNumber, columnNumber, message, new Object[] { argument0,
            argument1 });
    }

    public IllegalFormatRuntimeException(int lineNumber, int columnNumber,
            String message, Object[] arguments) {
        lineNumber_ = lineNumber;
        columnNumber_ = columnNumber;
        message_ = message;
        arguments_ = arguments;
    }

    public IllegalFormatRuntimeException(IllegalFormatException ex) {
        lineNumber_ = ex.getLineNumber();
        columnNumber_ = ex.getColumnNumber();
        message_ = ex.getMessage();
        arguments_ = ex.getArguments();
    }

    @Override
    public String toString() {
        return "[" + message_
                + "] (Line " + lineNumber_
                + ((columnNumber_ > 0) ? (", Column " + columnNumber_) : "")
                + ") "
                + getMessageDetail(Locale.getDefault());
    }

    public int getLineNumber() {
        return lineNumber_;
    }

    public IllegalFormatRuntimeException setLineNumber(int lineNumber) {
        lineNumber_ = lineNumber;
        return this;
    }

    public int getColumnNumber() {
        return columnNumber_;
    }

    public IllegalFormatRuntimeException setColumnNumber(int columnNumber) {
        columnNumber_ = columnNumber;
        return this;
    }

    @Override
    public String getMessage() {
        return message_;
    }

    public IllegalFormatRuntimeException setMessage(String message) {
        message_ = message;
        return this;
    }

    public Object[] getArguments() {
        return arguments_;
    }

    public IllegalFormatRuntimeException setArguments(Object[] arguments) {
        arguments_ = arguments;
        return this;
    }

    public IllegalFormatRuntimeException setPosition(LinesTokenizer lines) {
        // 現在位置を取得する場合は、LinesTokenizerのカーソル位置は常に次の行を指すため、1加算する
        // また、行の最後まで読み進めていないので、列位置は0とする
        setLineNumber(lines.getPointer() + 1);
        setColumnNumber(0);
        return this;
    }

    public IllegalFormatRuntimeException setPreviousPosition(LinesTokenizer lines) {
        // 直前の位置を取得する場合は、LinesTokenizerのカーソル位置は常に次の行を指すので、そのまま使用する
        // また、行の最後まで読み進めていないので、列位置は0とする
        setLineNumber(lines.getPointer());
        setColumnNumber(0);
        return this;
    }

    public IllegalFormatRuntimeException addLineNumber(int delta) {
        // lineNumberが設定されている場合のみ、lineNumberにdeltaを足した値に変更する。
        if (lineNumber_ > 0) {
            lineNumber_ = lineNumber_ + delta;
        }
        return this;
    }

    public IllegalFormatRuntimeException addColumnNumber(int delta) {
        // columnNumberが設定されている場合のみ、columnNumberにdeltaを足した値に変更する。
        if (columnNumber_ > 0) {
            columnNumber_ = columnNumber_ + delta;
        }
        return this;
    }

    public String getMessageDetail(Locale locale) {
        ResourceBundle bundle = ResourceBundle.getBundle(
                "net.eldarex.rst.Messages", locale);
        // ResourceBundle.getString throws MissingResourceException when the key is in no bundle of
        // the locale's fallback chain.
        String detail = bundle.getString(message_);
        if (arguments_ != null) {
            // Texts with no arguments are returned verbatim, so their quotes and braces are not
            // read as MessageFormat syntax. With arguments, {0} and {1} take the constructor's
            // values.
            detail = MessageFormat.format(detail, arguments_);
        }
        return detail;
    }
}
