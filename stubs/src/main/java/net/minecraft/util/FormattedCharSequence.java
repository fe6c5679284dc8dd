// Stand-in for Minecraft's FormattedCharSequence: one line of text ready to draw, readable back as a string.
package net.minecraft.util;

public final class FormattedCharSequence {
    public static final FormattedCharSequence EMPTY = new FormattedCharSequence("");

    private final String text;

    private FormattedCharSequence(String text) {
        this.text = text;
    }

    public static FormattedCharSequence of(String text) {
        return text.isEmpty() ? EMPTY : new FormattedCharSequence(text);
    }

    public String text() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
