// Stand-in for Minecraft's Team: a named group on the scoreboard.
package net.minecraft.world.scores;

public abstract class Team {
    /** getName */
    public abstract String m_5758_();
}
