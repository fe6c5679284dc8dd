// Stand-in for Minecraft's Player: only the members this mod uses.
package net.minecraft.world.entity.player;

import net.minecraft.world.level.Level;
import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    protected Player(Level level) {
        super(null, level);
    }

    public Inventory m_150109_() {
        return null;
    }

    public Abilities m_150110_() {
        return null;
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        return null;
    }

    public GameProfile m_36316_() {
        return null;
    }

    public float m_36403_(float adjustTicks) {
        return 0;
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_6756_(int xp) {
    }

    public boolean m_7500_() {
        return false;
    }
}
