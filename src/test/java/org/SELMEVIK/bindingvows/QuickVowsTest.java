/*
 * Drives the quick vows the way the client does, by sending a slot-assignment packet and then a
 * slot-activation packet from the client channel. Each test starts a fresh server with Op as the
 * client player holding every vow, after 20 ticks so equip times and swing charge are set. The
 * server's effects are then read from entity motion, positions, health, inventory and effects, and
 * the cooldown is read back through the client vow manager.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.tick;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import org.SELMEVIK.bindingvows.network.ActivateQuickTimeSlotPacket;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.PlayerAnimationPacket;
import org.SELMEVIK.bindingvows.network.SetQuickTimeSlotPacket;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The quick vows, slotted and fired from the client as the dock and the Z key do. */
class QuickVowsTest {
    private MinecraftServer server;
    private ServerPlayer op;

    @BeforeEach
    void start() {
        server = TestGame.startServer();
        op = TestGame.joinClient("Op");
        tick(20);
        command(op, "/bindingvows give_all_vows Op");
    }

    /** Puts the vow in the first dock slot and fires that slot. */
    private static void fire(String path) {
        // The slot must hold the vow before activation; firing an empty slot 0 would do nothing to
        // test.
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(0, vow(path)));
        ModNetworking.CHANNEL.sendToServer(new ActivateQuickTimeSlotPacket(0));
    }

    @Test
    void knockbackThrowsNearbyMobsOutward() {
        LivingEntity mob = TestGame.mob(3.5D, 0.5D);
        fire("knockback");

        // Straight after firing, the mob's upward velocity is 0.28.
        assertEquals(0.28D, mob.m_20184_().f_82480_, 1.0E-9D);
        tick(10);
        // The mob starts 3 blocks from Op and ends more than 10 away after 10 ticks of flight.
        assertTrue(mob.m_20185_() - op.m_20185_() > 10.0D, "pushed out from 3 to " + (mob.m_20185_() - op.m_20185_()));
        assertTrue(ClientVowManager.getQuickTimeCooldownRemainingTicks(vow("knockback"), server.m_129783_().m_46467_()) > 0);
    }

    @Test
    void knockbackWithNobodyInRangeSpendsNoCooldown() {
        // 20 blocks from Op, beyond the vow's reach, so the first firing hits nobody.
        LivingEntity mob = TestGame.mob(20.5D, 0.5D);
        fire("knockback");
        // A firing that hits no one leaves the cooldown at 0.
        assertEquals(0L, ClientVowManager.getQuickTimeCooldownRemainingTicks(vow("knockback"), server.m_129783_().m_46467_()));

        mob.m_6021_(3.5D, 64.0D, 0.5D);
        // Slot 0 still holds knockback from the first fire, so activation alone fires it again
        // once the mob is 3 blocks away.
        ModNetworking.CHANNEL.sendToServer(new ActivateQuickTimeSlotPacket(0));
        assertTrue(mob.m_20184_().f_82479_ > 0.0D, "fires again at once");
    }

    @Test
    void tetherHoldsTheMobInSightWithinFifteenBlocksFor400Ticks() {
        LivingEntity mob = TestGame.mob(10.5D, 0.5D);
        // Op looks at the mob's eyes so the mob is the one in sight when the tether fires.
        op.m_7618_(EntityAnchorArgument.Anchor.EYES, mob.m_146892_());
        fire("tether");

        mob.m_6021_(40.5D, 64.0D, 0.5D);
        tick(1);
        // After the mob is moved to 40 blocks, one tick pulls it back to 14.85, inside the
        // 15-block limit.
        assertEquals(14.85D, op.m_20270_(mob), 0.01D);
        tick(400);
        mob.m_6021_(40.5D, 64.0D, 0.5D);
        tick(1);
        // Past the 400 ticks the mob is no longer pulled back and stays 40 blocks from Op.
        assertEquals(40.0D, op.m_20270_(mob), 0.01D, "let go after 400 ticks");
    }

    @Test
    void lastGripKeepsTheHeldItemThroughDeath() {
        // Slot 0 is the selected hotbar slot, so these 3 items are the held stack; slot 5 holds
        // the stack that should still drop.
        op.m_150109_().m_6836_(0, new ItemStack(Items.f_42415_, 3));
        op.m_150109_().m_6836_(5, new ItemStack(Items.f_42616_, 2));
        fire("last_grip");

        // 100 damage kills Op outright, so the death path runs in the same call.
        op.m_6469_(op.m_269291_().m_269341_(), 100.0F);
        // Searches within 2 blocks of Op's box; only the slot 5 stack should be there.
        List<ItemEntity> drops = server.m_129783_().m_45976_(ItemEntity.class, op.m_20191_().m_82400_(2.0D));
        assertEquals(1, drops.size());
        assertSame(Items.f_42616_, drops.get(0).m_32055_().m_41720_(), "the rest of the inventory drops");
        // Respawning yields a new player object, so the held item is read from it and not from op.
        ServerPlayer respawned = TestGame.respawn(op);
        assertSame(Items.f_42415_, respawned.m_21205_().m_41720_());
        assertEquals(3, respawned.m_21205_().m_41613_());
    }

    @Test
    void lastGripKillsYouWhenYouOutliveItsWindow() {
        op.m_150109_().m_6836_(0, new ItemStack(Items.f_42415_));
        fire("last_grip");

        // Op survives the 100-tick window and dies on the tick after it.
        tick(100);
        assertTrue(op.m_6084_());
        tick(1);
        assertFalse(op.m_6084_());
    }

    @Test
    void blockHalvesDamageTakenZeroesDamageDealtSlowsAndAnimates() {
        ServerPlayer rival = TestGame.join("Rival", false);
        rival.m_6034_(1.5D, 64.0D, 0.5D);
        // Lets Rival's swing charge before the first hit.
        tick(20);
        fire("block");
        tick(1);

        // Amplifier 3 is Slowness IV.
        assertEquals(3, op.m_21124_(MobEffects.f_19597_).m_19564_(), "Slowness IV");
        rival.m_5706_(op);
        // Rival's unarmed hit of 1 is halved to 0.5.
        assertEquals(19.5F, op.m_21223_());
        op.m_5706_(rival);
        assertEquals(20.0F, rival.m_21223_());
        // Exactly one animation packet reaches Rival, who is watching Op.
        assertEquals(1, rival.f_8906_.receivedPackets(PlayerAnimationPacket.class).size(), "watchers see it");
        // The client player's "block_layer" animation layer must be playing the registered "block"
        // animation.
        ModifierLayer<?> layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(Minecraft.m_91087_().f_91074_)
                .get(vow("block_layer"));
        assertSame(PlayerAnimationRegistry.getAnimation(vow("block")), ((KeyframeAnimationPlayer) layer.getAnimation()).getData());
    }

    @Test
    void pastTenseTakesYouBackAcrossLevelsToWhereYouStoodFiveSecondsAgo() {
        // Builds a nether level with overworld dimension type at floor 64 and registers it, since
        // the test server starts with the overworld alone.
        ResourceKey<Level> netherKey = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether"));
        ServerLevel nether = new ServerLevel(server, netherKey, DimensionType.OVERWORLD, 64);
        server.addLevel(nether);
        // 100 ticks at spawn fill the five seconds of position history with overworld positions.
        tick(100);
        op.m_8999_(nether, 100.5D, 64.0D, 100.5D, 0.0F, 0.0F);
        // 20 ticks in the nether, too short for the five-second-old position to leave the
        // overworld.
        tick(20);

        fire("past_tense");
        // The vow moved Op across levels back to the overworld spawn at x 0.5, z 0.5.
        assertSame(server.m_129783_(), op.m_9236_());
        assertEquals(0.5D, op.m_20185_());
        assertEquals(0.5D, op.m_20189_());
        assertTrue(op.m_21023_(MobEffects.f_19619_));
        // Amplifier 1 is Slowness II.
        assertEquals(1, op.m_21124_(MobEffects.f_19597_).m_19564_(), "Slowness II");
    }
}
