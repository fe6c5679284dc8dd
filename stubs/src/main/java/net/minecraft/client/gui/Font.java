// Stand-in for Minecraft's Font: only the members this mod uses.
package net.minecraft.client.gui;

import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int f_92710_;

    public String m_92834_(String text, int maxWidth) {
        return null;
    }

    public int m_92852_(FormattedText text) {
        return 0;
    }

    public int m_92895_(String text) {
        return 0;
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        return null;
    }
}
