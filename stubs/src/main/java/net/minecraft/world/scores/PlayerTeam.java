// Stand-in for Minecraft's PlayerTeam: only the members this mod uses.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    public String m_5758_() {
        return null;
    }

    public void m_83351_(ChatFormatting color) {
    }
}
