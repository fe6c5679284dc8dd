/*
 * Computes the fixed spawn points and boxes for numbered raid arenas. An arena's origin is built
 * from its index times 1000 as the first coordinate, 80 as the second and 0 as the third. The
 * spawns and both boxes are all derived from that origin, so every position depends only on the
 * index.
 */
package org.SELMEVIK.bindingvows.raid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public final class BossRaidArenaLayout {
    private static final int ARENA_SPACING = 1000;
    private static final int ARENA_Y = 80;
    private static final int ARENA_HALF_SIZE = 80;

    private static final BlockPos PLAYER_SPAWN_OFFSET = new BlockPos(0, 2, -35);
    private static final BlockPos BOSS_SPAWN_OFFSET = new BlockPos(0, 2, 25);

    private BossRaidArenaLayout() {
    }

    public static BlockPos arenaOrigin(int arenaIndex) {
        // For example, index 2 gives BlockPos(2000, 80, 0) and index 0 gives BlockPos(0, 80, 0).
        return new BlockPos(arenaIndex * ARENA_SPACING, ARENA_Y, 0);
    }

    public static BlockPos playerSpawn(int arenaIndex) {
        return arenaOrigin(arenaIndex).m_121955_(PLAYER_SPAWN_OFFSET);
    }

    public static BlockPos bossSpawn(int arenaIndex) {
        return arenaOrigin(arenaIndex).m_121955_(BOSS_SPAWN_OFFSET);
    }

    public static AABB triggerLine(int arenaIndex) {
        BlockPos origin = arenaOrigin(arenaIndex);
        // The box reaches 12 either side of the origin on the first axis, from the origin up to 8
        // more on the second, and from 5 below to 3 below the origin on the third.
        return new AABB(
                origin.m_123341_() - 12, origin.m_123342_(), origin.m_123343_() - 5,
                origin.m_123341_() + 12, origin.m_123342_() + 8, origin.m_123343_() - 3
        );
    }

    /**
     * The box reaches 80 either side of the origin on the first and third axes, and from 16 below
     * to 80 above it on the second.
     */
    public static AABB arenaBounds(int arenaIndex) {
        BlockPos origin = arenaOrigin(arenaIndex);
        return new AABB(
                origin.m_123341_() - ARENA_HALF_SIZE, origin.m_123342_() - 16, origin.m_123343_() - ARENA_HALF_SIZE,
                origin.m_123341_() + ARENA_HALF_SIZE, origin.m_123342_() + 80, origin.m_123343_() + ARENA_HALF_SIZE
        );
    }
}
