// Stand-in for Minecraft's UseOnContext: a player using the stack in one hand on a block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Unlike Minecraft, which stores the level at construction, getLevel here asks the player for it
 * on every call.
 */
public class UseOnContext {
    private final Player player;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this.player = player;
        this.stack = player.m_21120_(hand);
        this.hit = hit;
    }

    /** getClickedFace */
    public Direction m_43719_() {
        return hit.m_82434_();
    }

    /** getItemInHand */
    public ItemStack m_43722_() {
        return stack;
    }

    /** getPlayer */
    public Player m_43723_() {
        return player;
    }

    /** getLevel */
    public Level m_43725_() {
        return player.m_9236_();
    }

    /** getClickedPos */
    public BlockPos m_8083_() {
        return hit.m_82425_();
    }
}
