// Stand-in for Minecraft's InteractionResultHolder: only the members this mod uses.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean isClientSide) {
        return null;
    }
}
