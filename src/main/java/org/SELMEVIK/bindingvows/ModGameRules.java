/*
 * Defines two boolean game-rule keys, each created in a static field initializer when the class
 * first loads.
 */
package org.SELMEVIK.bindingvows;

import net.minecraft.world.level.GameRules;

public final class ModGameRules {
    /**
     * Key is built from a string id, the PLAYER category and a boolean value of true.
     */
    public static final GameRules.Key<GameRules.BooleanValue> STAR_RAGE_WORLD_DESTRUCTION = GameRules.m_46189_(
        "bindingvowsStarRageWorldDestruction",
        GameRules.Category.PLAYER,
        GameRules.BooleanValue.m_46250_(true)
    );

    public static final GameRules.Key<GameRules.BooleanValue> STAR_RAGE_BLACKHOLE_MUSIC = GameRules.m_46189_(
        "bindingvowsStarRageBlackholeMusic",
        GameRules.Category.PLAYER,
        GameRules.BooleanValue.m_46250_(true)
    );

    private ModGameRules() {}

    /**
     * Calling this loads the class, which runs the static initializers above.
     */
    public static void init() {
    }
}
