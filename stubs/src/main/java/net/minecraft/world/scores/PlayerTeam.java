// Stand-in for Minecraft's PlayerTeam: a scoreboard team with a colour and its members.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
        this.name = name;
    }

    @Override
    public String m_5758_() {
        return name;
    }

    public void m_83351_(ChatFormatting color) {
        this.color = color;
    }

    /** getColor */
    public ChatFormatting m_7414_() {
        return color;
    }

    /** getPlayers */
    public Set<String> m_6809_() {
        return players;
    }
}
