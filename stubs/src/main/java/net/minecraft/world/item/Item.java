// Stand-in for Minecraft's Item: only the members this mod uses.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    public Item(Item.Properties properties) {
    }

    public String m_5671_(ItemStack stack) {
        return null;
    }

    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return null;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return null;
    }

    public Component m_7626_(ItemStack stack) {
        return null;
    }

    public static class Properties {
        public Properties() {
        }
    }
}
