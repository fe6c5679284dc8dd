/*
 * Defines a held item that, when used by a ServerPlayer, plays a sound at the player's position,
 * triggers the vow box photon effect and credits one vow selection box through ServerVowManager.
 * Its name is styled DARK_PURPLE and bold, and m_5812_ returns true for every stack.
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

public class BindingVowBoxItem extends Item {
    public BindingVowBoxItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Styles the component built from m_5671_(stack) with DARK_PURPLE and BOLD.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack)).m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    /**
     * The sound, the effect and the one-box credit happen only when f_46443_ is false and the
     * player is a ServerPlayer, and the credit comes after the sound and effect. m_41774_(1) is
     * skipped while f_35937_ is set, so those players keep the stack.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            level.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_215672_, SoundSource.PLAYERS, 1.0F, 1.0F);
            ServerVowManager.triggerVowBoxUsePhotonFx(serverPlayer);
            ServerVowManager.addVowSelectionBoxes(serverPlayer, 1);
            if (!serverPlayer.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
