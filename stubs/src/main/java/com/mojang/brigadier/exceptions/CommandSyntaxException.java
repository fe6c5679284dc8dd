// Stand-in for Brigadier's CommandSyntaxException: a command error with its text and, when known, where in the input it happened.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    private final String text;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.text = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        return text;
    }

    /** The whole command text, or null when the error is not tied to a place in it. */
    public String getInput() {
        return input;
    }

    /** Where in the input the error is, or -1. */
    public int getCursor() {
        return cursor;
    }

}
