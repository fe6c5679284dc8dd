/*
 * Runs a quest mob that hands players to BossRaidManager for raid or escape dialogue and stands
 * still while busy. Its state is kept in persistent-data keys: a dialogue lock (player UUID plus
 * deadline), a raid lock and an escape flag. An interaction checks the raid lock, then the escape
 * flag, then the dialogue lock, before locking to the player and starting raid dialogue. Each tick
 * where f_46443_ is false, the dialogue lock is dropped once its deadline has passed. While any of
 * the three is set, the mob's movement is cancelled and it faces the locked player.
 */
package org.SELMEVIK.bindingvows.entity;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.SELMEVIK.bindingvows.raid.BossRaidManager;

public class KiyotakaIjichiEntity extends PathfinderMob {
    private static final String DIALOGUE_PLAYER_KEY = "DialoguePlayer";
    private static final String DIALOGUE_TIMEOUT_KEY = "DialogueTimeout";
    private static final String RAID_LOCKED_KEY = "RaidLocked";
    private static final String ESCAPE_NPC_KEY = "EscapeNpc";

    public KiyotakaIjichiEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22277_, 24.0D)
                .m_22268_(Attributes.f_22278_, 0.15D);
    }

    public static boolean checkSpawnRules(EntityType<KiyotakaIjichiEntity> type, LevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Both the base rule m_217057_ and the extra random check must pass for a spawn.
        return Mob.m_217057_(type, level, reason, pos, random) && random.m_188503_(10) == 0;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new RandomStrollGoal(this, 0.75D));
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // Compares the current m_46467_ value with the deadline stored by lockDialogueTo; a
            // lock taken at 1000 is cleared on the first tick where that value exceeds 1900.
            if (this.hasDialoguePlayer() && this.m_9236_().m_46467_() > this.getDialogueTimeout()) {
                this.clearDialoguePlayer();
            }

            // Runs after the expiry check, so a lock that lapsed this tick no longer freezes the
            // mob.
            if (this.shouldStandStill()) {
                this.stopMovementForRaid();
                this.lookAtDialoguePlayer();
            }
        }
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // Still calls super, with Vec3.f_82478_ in place of travelVector, and then clears
        // horizontal motion again, so any movement the goals asked for is discarded while
        // shouldStandStill holds.
        if (!this.m_9236_().f_46443_ && this.shouldStandStill()) {
            super.m_7023_(Vec3.f_82478_);
            this.stopMovementForRaid();
            return;
        }

        super.m_7023_(travelVector);
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // When f_46443_ is true the click reports SUCCESS without reading or changing any state;
        // every check below runs only on the other side.
        if (this.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // Order matters: the raid lock refuses everyone, an escape NPC opens escape dialogue
            // without taking the dialogue lock, and only then is another player's lock checked, so
            // the lock holder can click again and renew it.
            if (this.isRaidLocked()) {
                serverPlayer.m_213846_(Component.m_237113_("Ijichi is already preparing a raid.")
                        .m_130940_(ChatFormatting.RED));
                return InteractionResult.CONSUME;
            }

            if (this.isEscapeNpc()) {
                BossRaidManager.startEscapeDialogue(serverPlayer, this);
                return InteractionResult.CONSUME;
            }

            UUID current = this.getDialoguePlayer();
            if (current != null && !current.equals(serverPlayer.m_20148_())) {
                serverPlayer.m_213846_(Component.m_237113_("Ijichi is already speaking with someone else.")
                        .m_130940_(ChatFormatting.RED));
                return InteractionResult.CONSUME;
            }

            // Locking first means the mob is already held still, and other players are refused,
            // while the raid dialogue runs.
            this.lockDialogueTo(serverPlayer);
            BossRaidManager.startRaidDialogue(serverPlayer, this);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_("Kiyotaka Ijichi");
    }

    public boolean isRaidLocked() {
        return this.getPersistentData().m_128471_(RAID_LOCKED_KEY);
    }

    public void setRaidLocked(boolean locked) {
        this.getPersistentData().m_128379_(RAID_LOCKED_KEY, locked);
        // Taking the raid lock drops any dialogue lock, while releasing it leaves dialogue state
        // untouched.
        if (locked) {
            this.clearDialoguePlayer();
        }
    }

    public boolean isEscapeNpc() {
        return this.getPersistentData().m_128471_(ESCAPE_NPC_KEY);
    }

    public void setEscapeNpc(boolean escapeNpc) {
        this.getPersistentData().m_128379_(ESCAPE_NPC_KEY, escapeNpc);
    }

    public void lockDialogueTo(ServerPlayer player) {
        this.getPersistentData().m_128362_(DIALOGUE_PLAYER_KEY, player.m_20148_());
        // Stores an absolute deadline of m_46467_ plus 900 (20 × 45), so m_8119_ compares against
        // it directly; clicking again overwrites both keys and pushes the deadline back.
        this.getPersistentData().m_128356_(DIALOGUE_TIMEOUT_KEY, this.m_9236_().m_46467_() + 20L * 45L);
    }

    public void clearDialoguePlayer() {
        CompoundTag data = this.getPersistentData();
        data.m_128473_(DIALOGUE_PLAYER_KEY);
        data.m_128473_(DIALOGUE_TIMEOUT_KEY);
    }

    private boolean hasDialoguePlayer() {
        return this.getPersistentData().m_128403_(DIALOGUE_PLAYER_KEY);
    }

    private UUID getDialoguePlayer() {
        // Returns null when no lock is stored; m_6071_ and lookAtDialoguePlayer both handle that
        // case.
        return this.hasDialoguePlayer() ? this.getPersistentData().m_128342_(DIALOGUE_PLAYER_KEY) : null;
    }

    private long getDialogueTimeout() {
        return this.getPersistentData().m_128454_(DIALOGUE_TIMEOUT_KEY);
    }

    private boolean shouldStandStill() {
        // Any one flag freezes the mob, so an escape NPC never wanders while the flag stays set.
        return this.isEscapeNpc() || this.isRaidLocked() || this.hasDialoguePlayer();
    }

    private void stopMovementForRaid() {
        this.m_21573_().m_26573_();
        Vec3 motion = this.m_20184_();
        this.m_20334_(0.0D, motion.f_82480_, 0.0D);
    }

    private void lookAtDialoguePlayer() {
        UUID playerId = this.getDialoguePlayer();
        // When the lookup fails or the player is in another level, the method returns without
        // clearing the lock, which stays until its deadline passes in m_8119_.
        if (playerId == null || this.m_20194_() == null) {
            return;
        }

        ServerPlayer player = this.m_20194_().m_6846_().m_11259_(playerId);
        if (player == null || player.m_9236_() != this.m_9236_()) {
            return;
        }

        this.m_21563_().m_24960_(player, 30.0F, this.m_8132_());
        // Aims at the player's position raised by m_20192_, using the EYES anchor.
        this.m_7618_(EntityAnchorArgument.Anchor.EYES, player.m_20182_().m_82520_(0.0D, player.m_20192_(), 0.0D));
    }
}
