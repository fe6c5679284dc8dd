/*
 * Defines an item used on a block that spawns the FINGER_BEARER entity type at a position derived
 * from the clicked block and face. The new entity is tagged in persistent data with the boolean
 * key bindingvows:finger_bearer_boss and named Finger Bearer in yellow bold unless m_8077_ is
 * already true. resolveSpawnType reads the optional registry entry, and trySpawn chooses between a
 * spawn-egg path for Mob subclasses and a plain create-and-add path for other entities.
 */
package org.SELMEVIK.bindingvows.item;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.SELMEVIK.bindingvows.Bindingvows;

public class FingerBearerBossSpawnItem extends Item {
    public FingerBearerBossSpawnItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack)).m_130944_(ChatFormatting.GRAY, ChatFormatting.BOLD);
    }

    /**
     * Returns FAIL when the type is absent or nothing spawned, CONSUME after a spawn, and SUCCESS
     * without spawning whenever the guarded branch is not taken.
     */
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            EntityType<?> type = resolveSpawnType();
            if (type == null) {
                return InteractionResult.FAIL;
            }

            Player player = context.m_43723_();
            BlockPos spawnPos = context.m_8083_().m_121945_(context.m_43719_());
            Entity spawned = trySpawn(serverLevel, type, context.m_43722_(), player, spawnPos, context.m_43719_());
            if (spawned == null) {
                return InteractionResult.FAIL;
            }

            // The tag is written only after trySpawn returned a non-null entity, so a failed spawn
            // leaves no tagged entity behind.
            spawned.getPersistentData().m_128379_(
                    "bindingvows:finger_bearer_boss",
                    true
            );
            if (!spawned.m_8077_()) {
                spawned.m_6593_(Component.m_237113_("Finger Bearer")
                        .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
            }

            // A null player or one that is not a ServerPlayer leaves the stack unchanged, as does
            // a set f_35937_.
            if (player instanceof ServerPlayer serverPlayer && !serverPlayer.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
            return InteractionResult.CONSUME;
        } else {
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * Returns null instead of throwing when FINGER_BEARER holds no value, which m_6225_ turns into
     * FAIL.
     */
    private static EntityType<?> resolveSpawnType() {
        return Bindingvows.FINGER_BEARER.isPresent() ? Bindingvows.FINGER_BEARER.get() : null;
    }

    /** Spawn via registry type (spawn-egg style) for mobs, or create a basic instance for non-mobs. */
    private static Entity trySpawn(ServerLevel level, EntityType<?> type, ItemStack stack, Player player, BlockPos pos, Direction clickedFace) {
        // The check uses the class from m_142225_, so only Mob subclasses take the
        // MobSpawnType.SPAWN_EGG path; the last argument is true only when the UP face was
        // clicked.
        if (Mob.class.isAssignableFrom(type.m_142225_())) {
            return type.m_20592_(level, stack, player, pos, MobSpawnType.SPAWN_EGG, true, clickedFace == Direction.UP);
        }

        Entity entity = type.m_20615_(level);
        // A null from m_20615_ is passed back so the caller returns FAIL.
        if (entity == null) return null;
        // Adds 0.5 to x and z to centre the entity on the block, e.g. block (10, 65, -3) gives
        // (10.5, 65, -2.5), keeping the entity's own m_146908_ and m_146909_ values.
        entity.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, entity.m_146908_(), entity.m_146909_());
        level.m_7967_(entity);
        return entity;
    }
}
