/*
 * Checked form of a format error, holding a message key, optional MessageFormat arguments, and a
 * line and column where 0 means unknown. It converts to and from IllegalFormatRuntimeException by
 * copying those four fields. Setters return the instance, so position details can be chained onto
 * an error before it is thrown.
 */
package net.eldarex.rst;

public class IllegalFormatException extends Exception {
    private static final long serialVersionUID = 7421313605048017893L;

    private int lineNumber_;
    private int columnNumber_;
    private String message_;
    private Object[] arguments_;

    public IllegalFormatException(String message) {
        // The message-only constructors leave line and column at 0, the unknown value. The one-
        // and two-argument forms only wrap their values into the array.
        this(message, (Object[]) null);
    }

    public IllegalFormatException(String message, Object argument0) {
        this(message, new Object[] { argument0 });
    }

    public IllegalFormatException(String message, Object argument0,
            Object argument1) {
        this(message, new Object[] { argument0, argument1 });
    }

    public IllegalFormatException(String message, Object[] arguments) {
        super(message);
        message_ = message;
        arguments_ = arguments;
    }

    public IllegalFormatException(int lineNumber, int columnNumber,
            String message) {
        this(lineNumber, columnNumber, message, (Object[]) null);
    }

    public IllegalFormatException(int lineNumber, int columnNumber,
            String message, Object argument0) {
        this(lineNumber, columnNumber, message, new Object[] { argument0 });
    }

    public IllegalFormatException(int lineNumber, int columnNumber,
            String message, Object argument0, Object argument1) {
        this(lineNumber, columnNumber, message, new Object[] { argument0,
            argument1 });
    }

    public IllegalFormatException(int lineNumber, int columnNumber,
            String message, Object[] arguments) {
        // Unlike the message-only chain, this form never passes the message to the superclass, so
        // only the getMessage override reports it.
        lineNumber_ = lineNumber;
        columnNumber_ = columnNumber;
        message_ = message;
        arguments_ = arguments;
    }

    public IllegalFormatException(IllegalFormatRuntimeException ex) {
        lineNumber_ = ex.getLineNumber();
        columnNumber_ = ex.getColumnNumber();
        // The runtime form's getMessage returns the key, not localized text, so after the round
        // trip the key can still be looked up in the bundle.
        message_ = ex.getMessage();
        arguments_ = ex.getArguments();
    }

    public int getLineNumber() {
        return lineNumber_;
    }

    public IllegalFormatException setLineNumber(int lineNumber) {
        lineNumber_ = lineNumber;
        return this;
    }

    public int getColumnNumber() {
        return columnNumber_;
    }

    public IllegalFormatException setColumnNumber(int columnNumber) {
        columnNumber_ = columnNumber;
        return this;
    }

    @Override
    public String getMessage() {
        // Returns the stored key rather than Throwable's own detail, which is null for the line
        // and column constructors.
        return message_;
    }

    public IllegalFormatException setMessage(String message) {
        message_ = message;
        return this;
    }

    public Object[] getArguments() {
        return arguments_;
    }

    public IllegalFormatException setArguments(Object[] arguments) {
        arguments_ = arguments;
        return this;
    }
}
