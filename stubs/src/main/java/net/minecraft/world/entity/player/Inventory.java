// Stand-in for Minecraft's Inventory: only the members this mod uses.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public int f_35977_;

    public boolean m_36054_(ItemStack stack) {
        return false;
    }

    public void m_6836_(int slot, ItemStack stack) {
    }
}
