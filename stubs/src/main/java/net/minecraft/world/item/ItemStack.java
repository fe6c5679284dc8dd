// Stand-in for Minecraft's ItemStack: only the members this mod uses.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public ItemStack(ItemLike item) {
    }

    public ItemStack(ItemLike item, int count) {
    }

    public static final ItemStack f_41583_ = null;

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return false;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        return null;
    }

    public boolean m_150930_(Item item) {
        return false;
    }

    public int m_41613_() {
        return 0;
    }

    public boolean m_41619_() {
        return false;
    }

    public Item m_41720_() {
        return null;
    }

    public CompoundTag m_41739_(CompoundTag tag) {
        return null;
    }

    public void m_41774_(int amount) {
    }

    public ItemStack m_41777_() {
        return null;
    }
}
