// Stand-in for Minecraft's Registry: entries of one kind by id.
package net.minecraft.core;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** get: null when absent. */
    T m_7745_(ResourceLocation id);

    /** A registry over a fixed map. */
    static <T> Registry<T> of(Map<ResourceLocation, T> entries) {
        Map<ResourceLocation, T> copy = Map.copyOf(entries);
        return copy::get;
    }
}
