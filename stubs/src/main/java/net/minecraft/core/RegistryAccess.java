// Stand-in for Minecraft's RegistryAccess: only the members this mod uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return null;
    }
}
