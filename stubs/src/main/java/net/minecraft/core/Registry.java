// Stand-in for Minecraft's Registry: only the members this mod uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    default T m_7745_(ResourceLocation id) {
        return null;
    }
}
