/*
 * Plays the boss raid end to end: talking to the Ijichi NPC, choosing solo or team, waiting out a
 * countdown, fighting the Finger Bearer in the raid level and coming back. Each test starts a
 * fresh server, joins the operator client at ENTRY, spawns an entry NPC two blocks east and ticks
 * 20 times before acting. Assertions read three things: chat messages the player received, strings
 * and fills from the client's last drawn frame, and entities in the raid level. Timings follow 20
 * ticks per second, so a 10-second countdown or return is 200 ticks.
 */
package org.SELMEVIK.bindingvows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SELMEVIK.bindingvows.client.ClientRaidManager;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.SELMEVIK.bindingvows.entity.FingerBearerEntity;
import org.SELMEVIK.bindingvows.entity.KiyotakaIjichiEntity;
import org.SELMEVIK.bindingvows.gui.RaidDialogueScreen;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.RaidDialoguePacket;
import org.SELMEVIK.bindingvows.network.RaidDialogueChoicePacket;
import org.SELMEVIK.bindingvows.raid.ModDimensions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class BossRaidTest {
    /**
     * Where Op stands at the start and the exact position a solo return must put them back to.
     */
    private static final Vec3 ENTRY = new Vec3(10.5D, 64.0D, 10.5D);

    private MinecraftServer server;
    private ServerLevel raid;
    private ServerPlayer op;
    private KiyotakaIjichiEntity npc;

    @BeforeEach
    void start() {
        server = TestGame.startServer();
        raid = server.m_129880_(ModDimensions.BOSS_RAID_LEVEL);
        op = TestGame.joinClient("Op");
        op.m_6021_(ENTRY.f_82479_, ENTRY.f_82480_, ENTRY.f_82481_);
        // The NPC stands at x 12.5, two blocks from ENTRY, in the level that players are later
        // expected to be returned to.
        npc = TestGame.spawn(Bindingvows.KIYOTAKA_IJICHI.get(), server.m_129783_(), 12.5D, 64.0D, 10.5D);
        TestGame.tick(20);
    }

    private List<String> messages(ServerPlayer player) {
        return player.f_8906_.receivedMessages();
    }

    private String last(ServerPlayer player) {
        // Throws IndexOutOfBoundsException when no message has arrived yet, since the index
        // becomes -1.
        return messages(player).get(messages(player).size() - 1);
    }

    private <T extends Entity> List<T> inArena(Class<T> type) {
        // Callers take get(0), so they rely on at least one matching entity in the raid level.
        return raid.allEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** What the client drew in its last frame. */
    private static List<String> hud() {
        return Minecraft.m_91087_().lastFrameGraphics().drawnStrings();
    }

    @Test
    void theDialogueSendsASoloPlayerIntoTheArenaAgainstATierOneBoss() {
        op.m_36157_(npc, InteractionHand.MAIN_HAND);
        assertInstanceOf(RaidDialogueScreen.class, Minecraft.m_91087_().f_91080_);
        TestGame.type(GLFW.GLFW_KEY_ENTER);
        TestGame.tick(1);
        assertTrue(hud().containsAll(List.of("Kiyotaka Ijichi", "Sure!", "Nah")), hud().toString());
        TestGame.type(GLFW.GLFW_KEY_ENTER);
        TestGame.answer(0);
        TestGame.answer(0);
        assertTrue(messages(op).contains("Okay. Stand still for 10 seconds."));
        // 199 of the 200 countdown ticks: the action bar shows the last second, but Op must still
        // be outside the raid level.
        TestGame.tick(199);
        assertTrue(messages(op).contains("[action bar] Raid starts in 1..."));
        assertNotSame(raid, op.m_9236_());

        TestGame.tick(1);
        assertSame(raid, op.m_9236_());
        assertTrue(raid.m_8055_(op.m_20183_().m_7495_()).m_60713_(Blocks.f_50075_), "on an iron player marker");
        FingerBearerEntity boss = inArena(FingerBearerEntity.class).get(0);
        assertTrue(raid.m_8055_(boss.m_20183_().m_7495_()).m_60713_(Blocks.f_50721_), "on the netherite boss marker");
        // With one player the boss has 100 maximum and current health.
        assertEquals(100.0F, boss.m_21233_());
        assertEquals(100.0F, boss.m_21223_());
        KiyotakaIjichiEntity exit = inArena(KiyotakaIjichiEntity.class).get(0);
        assertTrue(exit.isEscapeNpc());
        // The exit NPC stands on the same block the player arrived on.
        assertEquals(op.m_20183_(), exit.m_20183_());
        assertTrue(npc.m_213877_(), "the entry NPC is gone");
    }

    @Test
    void theBossDeathRewardsThePlayerAndReturnsThemToTheEntryOnceTheArenaIsCleared() {
        TestGame.chooseSolo(op, npc);
        TestGame.tick(200);
        FingerBearerEntity boss = inArena(FingerBearerEntity.class).get(0);
        op.m_6021_(boss.m_20185_(), boss.m_20186_(), boss.m_20189_() - 2.0D);
        op.m_21051_(Attributes.f_22281_).m_22100_(1000.0D);
        op.m_5706_(boss);
        TestGame.tick(1);

        // The HUD shows shares of total damage, while chat lists the raw 1000, larger than the
        // boss's 100 health.
        assertEquals(List.of("Damage", "1. Op - 100%"), hud());
        assertTrue(messages(op).containsAll(List.of("Boss raid rewards received.", "Finger Bearer defeated. You will be returned in 10 seconds.",
                "Damage dealt:", "1. Op - 1000")));
        TestGame.tick(100);
        assertEquals(80, inArena(ExperienceOrb.class).get(0).value());
        // Counting from the attack, 1 + 100 + 98 = 199 ticks, one short of the announced 10
        // seconds, so Op is still in the arena.
        TestGame.tick(98);
        assertSame(raid, op.m_9236_());

        TestGame.tick(1);
        assertSame(server.m_129783_(), op.m_9236_());
        assertEquals(ENTRY, op.m_20182_());
        // The return empties the raid level completely, with no boss, exit NPC or experience orb
        // left.
        assertEquals(List.of(), raid.allEntities(), "the exit NPC and the experience cleared");
        assertFalse(ClientRaidManager.isDamageHudActive());
        // One more tick is needed before the client draws a frame without the damage HUD.
        TestGame.tick(1);
        assertFalse(hud().contains("Damage"));
    }

    @Test
    void aTeamCircleTakesEveryoneInItTalliesTheirDamageAndTheExitCircleBringsThemBack() {
        ServerPlayer other = TestGame.join("Other", false);
        other.m_6021_(14.5D, 64.0D, 14.5D);
        op.m_143403_(GameType.CREATIVE);
        other.m_143403_(GameType.CREATIVE);
        op.m_36157_(npc, InteractionHand.MAIN_HAND);
        TestGame.answer(0);
        TestGame.answer(0);
        TestGame.answer(1);
        TestGame.answer(0);
        assertTrue(messages(other).contains("A boss raid circle has formed. Stand inside it for 10 seconds to join."));
        TestGame.tick(200);
        assertSame(raid, op.m_9236_());
        assertSame(raid, other.m_9236_());
        FingerBearerEntity boss = inArena(FingerBearerEntity.class).get(0);
        // Each player after the first adds 70% of the base 100, so two players give 170.
        assertEquals(170.0F, boss.m_21233_(), "100 health, 70% more for the second player");

        op.m_21051_(Attributes.f_22281_).m_22100_(30.0D);
        other.m_21051_(Attributes.f_22281_).m_22100_(90.0D);
        op.m_5706_(boss);
        TestGame.tick(20);
        other.m_5706_(boss);
        TestGame.tick(1);
        // Shares are 90 / 120 = 75% and 30 / 120 = 25%, listed highest first.
        assertEquals(List.of("Damage", "1. Other - 75%", "2. Op - 25%"), hud());

        op.m_36157_(inArena(KiyotakaIjichiEntity.class).get(0), InteractionHand.MAIN_HAND);
        TestGame.answer(0);
        assertTrue(messages(other).contains("Escape circle active. Stand inside it for 10 seconds to leave."));
        // The escape circle also takes 200 ticks; at 199 the second player is still in the arena.
        TestGame.tick(199);
        assertSame(raid, other.m_9236_());
        TestGame.tick(1);
        assertEquals(ENTRY, op.m_20182_());
        // Each player returns to where they themselves stood before entering, not to a shared
        // point.
        assertEquals(new Vec3(14.5D, 64.0D, 14.5D), other.m_20182_());
        assertSame(server.m_129783_(), other.m_9236_());
        assertTrue(boss.m_213877_());
    }

    @Test
    void ijichiSpeaksWithOnePlayerAtATimeAndRefusesWhatHeCannotDo() {
        ServerPlayer other = TestGame.join("Other", false);
        op.m_36157_(npc, InteractionHand.MAIN_HAND);
        other.m_36157_(npc, InteractionHand.MAIN_HAND);
        assertEquals("Ijichi is already speaking with someone else.", last(other));
        // The refused player gets only the chat line, never a dialogue packet.
        assertTrue(other.f_8906_.receivedPackets(RaidDialoguePacket.class).isEmpty());

        // Sends a choice id the dialogue does not offer, addressed by the NPC's UUID.
        ModNetworking.CHANNEL.sendToServer(new RaidDialogueChoicePacket(npc.m_20148_(), "dance"));
        assertEquals("Unknown raid dialogue choice.", last(op));
        TestGame.type(GLFW.GLFW_KEY_ESCAPE);
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals("Dialogue closed.", last(op));

        TestGame.chooseSolo(op, npc);
        other.m_36157_(npc, InteractionHand.MAIN_HAND);
        assertEquals("Ijichi is already preparing a raid.", last(other));
    }

    @Test
    void theSoloCountdownIsRefusedTwiceAndCancelledByMoving() {
        KiyotakaIjichiEntity second = TestGame.spawn(Bindingvows.KIYOTAKA_IJICHI.get(), server.m_129783_(), 10.5D, 64.0D, 12.5D);
        TestGame.chooseSolo(op, npc);
        TestGame.chooseSolo(op, second);
        assertEquals("You are already in a raid countdown.", last(op));

        TestGame.tick(100);
        op.m_6021_(ENTRY.f_82479_ + 1.0D, ENTRY.f_82480_, ENTRY.f_82481_);
        TestGame.tick(1);
        assertEquals("Raid countdown cancelled because you moved.", last(op));
        assertFalse(npc.isRaidLocked());
        // 100 + 1 + 100 = 201 ticks since the countdown began, past the 200 that would have
        // teleported Op, so staying in the overworld proves the cancel held.
        TestGame.tick(100);
        assertSame(server.m_129783_(), op.m_9236_());
    }

    @Test
    void aRaidPlayerStartsNoOtherRaid() {
        op.m_143403_(GameType.CREATIVE);
        TestGame.chooseSolo(op, npc);
        TestGame.tick(200);
        KiyotakaIjichiEntity exit = inArena(KiyotakaIjichiEntity.class).get(0);
        for (String choice : List.of("mode_solo", "team_yes")) {
            ModNetworking.CHANNEL.sendToServer(new RaidDialogueChoicePacket(exit.m_20148_(), choice));
            assertEquals("You are already in a raid.", last(op));
        }
        // 210 ticks outlasts a 200-tick countdown, so a second arena would have appeared by now.
        TestGame.tick(210);
        assertEquals(1, inArena(FingerBearerEntity.class).size(), "no second arena");
    }

    @Test
    void aPlayerWhoDiesIsDroppedAndNotReturned() {
        TestGame.chooseSolo(op, npc);
        TestGame.tick(200);
        FingerBearerEntity boss = inArena(FingerBearerEntity.class).get(0);
        // The loop is capped at 1000 ticks and stops as soon as the check on Op fails, leaving the
        // boss to kill them.
        for (int i = 0; i < 1000 && op.m_6084_(); i++) {
            TestGame.tick(1);
        }
        assertEquals("You died in the boss raid. The raid will not return you to the entry point.", last(op));

        TestGame.tick(1);
        assertSame(raid, op.m_9236_());
        // With the only player dead, the raid ends and removes the boss, while Op stays in the
        // raid level.
        assertTrue(boss.m_213877_(), "nobody is left, so the raid ends");
    }

    @Test
    void theArenaKeepsItsBlocksWhileTheRaidRuns() {
        TestGame.chooseSolo(op, npc);
        TestGame.tick(200);
        // A floor block offset from the one under Op, away from the arrival marker.
        BlockPos floor = op.m_20183_().m_7495_().m_7918_(2, 0, 8);
        raid.m_254849_(null, floor.m_123341_(), floor.m_123342_(), floor.m_123343_(), 4.0F, Level.ExplosionInteraction.TNT);
        op.f_8906_.breakBlock(floor);
        op.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Blocks.f_50069_));
        op.m_21205_().m_41661_(new UseOnContext(op, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
        assertTrue(raid.m_8055_(floor).m_60713_(Blocks.f_50069_));
        assertTrue(raid.m_8055_(floor.m_7494_()).m_60795_(), "Op can neither break nor build");
    }

    @Test
    void aRaidSavedWithTheWorldReturnsItsPlayerAfterARestart() {
        TestGame.chooseSolo(op, npc);
        TestGame.tick(200);
        assertSame(raid, op.m_9236_());

        TestGame.startServer();
        // The stand-in host keeps no player data: Op rejoins at the world spawn, outside the arena.
        op = TestGame.joinClient("Op");
        // Two ticks after rejoining are enough for the raid to move Op back to ENTRY.
        TestGame.tick(2);
        assertEquals(ENTRY, op.m_20182_());
    }
}
