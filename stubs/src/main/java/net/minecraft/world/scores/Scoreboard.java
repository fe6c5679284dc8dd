// Stand-in for Minecraft's Scoreboard: teams and which entry (player name or entity UUID) is on which.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByEntry = new HashMap<>();

    /** removePlayerFromTeam: the entry must be on that team. */
    public void m_6519_(String entry, PlayerTeam team) {
        if (teamsByEntry.get(entry) != team) {
            throw new IllegalStateException(entry + " is not on team " + team.m_5758_());
        }
        teamsByEntry.remove(entry);
        team.m_6809_().remove(entry);
    }

    /** addPlayerToTeam: leaves any other team first. */
    public boolean m_6546_(String entry, PlayerTeam team) {
        PlayerTeam current = teamsByEntry.get(entry);
        if (current != null) {
            m_6519_(entry, current);
        }
        teamsByEntry.put(entry, team);
        return team.m_6809_().add(entry);
    }

    public Collection<PlayerTeam> m_83491_() {
        return List.copyOf(teamsByName.values());
    }

    /** addPlayerTeam: a name already in use is an error. */
    public PlayerTeam m_83492_(String name) {
        if (teamsByName.containsKey(name)) {
            throw new IllegalArgumentException("There is a team named " + name + " already");
        }
        PlayerTeam team = new PlayerTeam(name);
        teamsByName.put(name, team);
        return team;
    }

    public PlayerTeam m_83500_(String entry) {
        return teamsByEntry.get(entry);
    }
}
