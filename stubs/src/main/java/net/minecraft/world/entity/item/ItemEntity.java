// Stand-in for Minecraft's ItemEntity: a dropped item stack lying in a level until a player picks it up.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
    }

    /** getItem */
    public ItemStack m_32055_() {
        return stack;
    }

    /** setPickUpDelay: ticks before a player can take it. */
    public void m_32010_(int ticks) {
        pickupDelay = ticks;
    }

    /** playerTouch: once its delay is over, the player takes what fits; the entity goes when nothing is left. */
    public void m_6123_(Player player) {
        if (!m_9236_().f_46443_ && pickupDelay == 0) {
            player.m_150109_().m_36054_(stack);
            if (stack.m_41619_()) {
                m_146870_();
            }
        }
    }
}
