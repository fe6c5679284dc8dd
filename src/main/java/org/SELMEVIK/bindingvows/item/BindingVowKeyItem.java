/*
 * Defines a held item that credits one vow selection key to a ServerPlayer through
 * ServerVowManager and plays a sound at volume 0.8 and pitch 1.35. It mirrors BindingVowBoxItem
 * except for the GOLD name, the absence of a photon effect, and the order: the key is credited
 * before the sound plays.
 */
package org.SELMEVIK.bindingvows.item;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.SELMEVIK.bindingvows.vow.ServerVowManager;

public class BindingVowKeyItem extends Item {
    public BindingVowKeyItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack)).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    /**
     * Nothing is credited unless f_46443_ is false and the player is a ServerPlayer, and
     * m_41774_(1) is skipped when f_35937_ on m_150110_() is set.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            ServerVowManager.addVowSelectionKeys(serverPlayer, 1);
            level.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.8F, 1.35F);
            if (!serverPlayer.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
