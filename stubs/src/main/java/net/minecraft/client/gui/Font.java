// Stand-in for Minecraft's Font: deterministic text measuring and word wrapping (6 px a character, 4 px a space, 9 px a line); no glyphs.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    public Font() {
    }

    private static int charWidth(char c) {
        return c == ' ' ? 4 : 6;
    }

    /** plainSubstrByWidth: the longest prefix no wider than maxWidth */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            width += charWidth(c);
            if (width > maxWidth) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** width(FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text.text());
    }

    /** width(String); a section sign and the code after it take no space */
    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            width += charWidth(c);
        }
        return width;
    }

    /**
     * split(text, maxWidth): word wrap. A line breaks at a newline, or at the last space before
     * the text gets too wide (the space is dropped), or inside a word that has no space before
     * it. Empty text gives no lines.
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        String s = text.getString();
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        boolean endedWithNewline = false;
        while (start < s.length()) {
            int width = 0;
            int lastSpace = -1;
            int split = -1;
            boolean newline = false;
            for (int i = start; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\n') {
                    split = i;
                    newline = true;
                    break;
                }
                if (c == '\u00a7' && i + 1 < s.length()) {
                    i++;
                    continue;
                }
                if (c == ' ') {
                    lastSpace = i;
                }
                width += charWidth(c);
                if (width > maxWidth) {
                    split = lastSpace != -1 ? lastSpace : Math.max(i, start + 1);
                    break;
                }
            }
            if (split == -1) {
                lines.add(FormattedCharSequence.of(s.substring(start)));
                return lines;
            }
            lines.add(FormattedCharSequence.of(s.substring(start, split)));
            boolean consumed = newline || (split < s.length() && s.charAt(split) == ' ');
            start = consumed ? split + 1 : split;
            endedWithNewline = newline;
        }
        if (endedWithNewline) {
            lines.add(FormattedCharSequence.EMPTY);
        }
        return lines;
    }
}
