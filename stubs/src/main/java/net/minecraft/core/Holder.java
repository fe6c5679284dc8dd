// Stand-in for Minecraft's Holder: only the members this mod uses.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    default T m_203334_() {
        return null;
    }

    default Optional<ResourceKey<T>> m_203543_() {
        return null;
    }

    public static class Reference<T> implements Holder<T> {
    }
}
