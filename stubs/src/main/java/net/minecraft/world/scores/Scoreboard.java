// Stand-in for Minecraft's Scoreboard: only the members this mod uses.
package net.minecraft.world.scores;

import java.util.Collection;

public class Scoreboard {
    public void m_6519_(String entry, PlayerTeam team) {
    }

    public boolean m_6546_(String entry, PlayerTeam team) {
        return false;
    }

    public Collection<PlayerTeam> m_83491_() {
        return null;
    }

    public PlayerTeam m_83492_(String name) {
        return null;
    }

    public PlayerTeam m_83500_(String entry) {
        return null;
    }
}
