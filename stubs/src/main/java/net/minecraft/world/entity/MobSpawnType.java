// Stand-in for Minecraft's MobSpawnType: only the members this mod uses.
package net.minecraft.world.entity;

public enum MobSpawnType {
    SPAWN_EGG;
}
