/*
 * Defines the resource key for the boss raid level under the name "bindingvows:boss_raid". The
 * private constructor keeps the class from being instantiated, so it only holds this constant.
 */
package org.SELMEVIK.bindingvows.raid;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class ModDimensions {
    public static final ResourceKey<Level> BOSS_RAID_LEVEL = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("bindingvows", "boss_raid")
    );

    private ModDimensions() {
    }
}
