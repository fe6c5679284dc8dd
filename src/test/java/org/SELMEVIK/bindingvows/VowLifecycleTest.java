/*
 * Covers the player state every vow depends on: login sync, vows kept across death and respawn,
 * unlocks from advancements, the unequip penalty and live config reloads. Each test starts a new
 * server and joins the in-process client as an operator, then waits twenty ticks. Sync coverage is
 * judged by packet class alone. All eleven sync types must appear among what the connection
 * received, either since login or since just before a respawn.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.tick;
import static org.SELMEVIK.bindingvows.TestGame.toggleVow;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.advancements.Advancement;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.SELMEVIK.bindingvows.network.LastStandTimerPacket;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.OvertimeV2TimerPacket;
import org.SELMEVIK.bindingvows.network.QuickTimeCooldownPacket;
import org.SELMEVIK.bindingvows.network.QuickTimeSlotSyncPacket;
import org.SELMEVIK.bindingvows.network.SetQuickTimeSlotPacket;
import org.SELMEVIK.bindingvows.network.SinHudSyncPacket;
import org.SELMEVIK.bindingvows.network.UnequipDebuffSyncPacket;
import org.SELMEVIK.bindingvows.network.VowConfigSyncPacket;
import org.SELMEVIK.bindingvows.network.VowCooldownSyncPacket;
import org.SELMEVIK.bindingvows.network.VowSelectionKeySyncPacket;
import org.SELMEVIK.bindingvows.network.VowSelectionSyncPacket;
import org.SELMEVIK.bindingvows.network.VowUnlockSyncPacket;
import org.SELMEVIK.bindingvows.vow.ServerVowManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What every vow rests on: login, death and respawn, advancements, unequipping and config changes. */
class VowLifecycleTest {
    /**
     * Only the presence of each class is checked, not the order or number of packets.
     */
    private static final Set<Class<?>> EVERY_SYNC = Set.of(VowSelectionSyncPacket.class, LastStandTimerPacket.class,
            OvertimeV2TimerPacket.class, VowUnlockSyncPacket.class, QuickTimeCooldownPacket.class, QuickTimeSlotSyncPacket.class,
            VowCooldownSyncPacket.class, UnequipDebuffSyncPacket.class, VowSelectionKeySyncPacket.class, VowConfigSyncPacket.class,
            SinHudSyncPacket.class);

    private MinecraftServer server;
    private ServerPlayer op;

    @BeforeEach
    void start() {
        server = TestGame.startServer();
        op = TestGame.joinClient("Op");
        tick(20);
    }

    /**
     * Reduces received packets to their distinct classes, so duplicates and order do not affect
     * the checks.
     */
    private static Set<Class<?>> kinds(List<Object> packets) {
        return packets.stream().map(Object::getClass).collect(Collectors.toSet());
    }

    @Test
    void loginUnlocksLetGoForAPlayerWithNoTechniqueAndSendsEverySync() {
        // Login alone, with no vow given, already unlocks let_go for a player without a technique.
        assertTrue(kinds(op.f_8906_.receivedPackets()).containsAll(EVERY_SYNC));
        assertTrue(ClientVowManager.isUnlocked(vow("let_go")));
    }

    @Test
    void aRespawnedPlayerKeepsItsVowsAndLockAndGetsTheirEffectsBack() {
        // Grants every vow, equips speed_demon, puts block in quick slot 1 and kills the player,
        // so the respawn has state to carry over.
        command(op, "/bindingvows give_all_vows Op");
        assertEquals(1, toggleVow("speed_demon"));
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(1, vow("block")));
        op.m_6469_(op.m_269291_().m_269341_(), 100.0F);

        // The size of the old connection's list is used as the start index into the respawned
        // player's list, so the sync check sees only packets from the respawn on.
        int before = op.f_8906_.receivedPackets().size();
        ServerPlayer respawned = TestGame.respawn(op);
        assertEquals(List.of(vow("speed_demon")), ServerVowManager.getSelectedVows(respawned));
        // The attribute is compared to 0.12 within 1e-9, showing the equipped vow's effect was
        // applied again to the new player object.
        assertEquals(0.12D, respawned.m_21133_(Attributes.f_22279_), 1.0E-9D);
        List<Object> sent = respawned.f_8906_.receivedPackets();
        assertTrue(kinds(sent.subList(before, sent.size())).containsAll(EVERY_SYNC));
        assertEquals(vow("block"), ClientVowManager.getQuickTimeSlot(1));
        // The first toggle returned 1; code 5 here shows the equip lock came through the respawn.
        assertEquals(5, toggleVow("speed_demon"), "the equip lock came along");
    }

    @Test
    void earningAVowsAdvancementResyncsTheUnlocks() {
        assertFalse(ClientVowManager.isUnlocked(vow("gambler")));
        // The advancement has the vow's own id, so bindingvows:gambler is looked up directly.
        Advancement advancement = server.m_129889_().m_136041_(vow("gambler"));

        // Awarding the "unlocked" criterion is enough, and the client sees the unlock without any
        // tick in between.
        op.m_8960_().m_135988_(advancement, "unlocked");
        assertTrue(ClientVowManager.isUnlocked(vow("gambler")));
    }

    @Test
    void unequippingAfflictsAPenaltyAndDelaysReequipping() {
        command(op, "/bindingvows give_all_vows Op");
        assertEquals(1, toggleVow("glass_cannon"));
        // Resetting cooldowns lifts the equip lock that would otherwise refuse the unequip that
        // follows.
        command(op, "/bindingvows reset_cooldowns Op");
        // The penalty is drawn from the player's random source; this seed draws "Max health reduced" by 4 hearts.
        op.m_217043_().m_188584_(3L);

        // Code 2 is a completed unequip, which draws the penalty.
        assertEquals(2, toggleVow("glass_cannon"));
        List<String> messages = op.f_8906_.receivedMessages();
        assertEquals("You have been afflicted with: Max health reduced", messages.get(messages.size() - 1));
        // Four hearts are 8 points, so both the maximum and the current health fall from 20.0 to
        // 12.0.
        assertEquals(12.0F, op.m_21233_());
        assertEquals(12.0F, op.m_21223_());
        tick(1);
        assertEquals(12.0F, op.m_21233_(), "kept each tick");
        // The remaining time is measured against the overworld's current game time, which is
        // passed in.
        assertEquals("Max health reduced (4 hearts)", ClientVowManager.getUnequipDebuffDisplay(server.m_129783_().m_46467_()));
        // Code 4 refuses re-equipping while the delay is still running.
        assertEquals(4, toggleVow("glass_cannon"), "re-equip waits");
    }

    @Test
    void anEditedConfigFileIsAppliedToOnlinePlayersOnTheNextTick() throws Exception {
        command(op, "/bindingvows give_all_vows Op");
        assertEquals(1, toggleVow("overtime"));
        Path file = TestGame.gameDir().resolve("config/bindingvows-common.toml");
        String text = Files.readString(file);
        // Only the first "enabled = true" after the [vows.overtime] header is replaced, so other
        // vows' sections are untouched.
        int section = text.indexOf("[vows.overtime]");
        int enabled = text.indexOf("enabled = true", section);
        Files.writeString(file, text.substring(0, enabled) + "enabled = false" + text.substring(enabled + "enabled = true".length()));

        // Configs are reloaded through the host rather than by command, and the change reaches the
        // online player on the next tick.
        TestGame.host().reloadConfigs();
        tick(1);
        assertTrue(ServerVowManager.getSelectedVows(op).isEmpty(), "a disabled vow is dropped");
        // Both the vow's enabled flag and the equipped list are cleared on the client, not just on
        // the server.
        assertFalse(ClientVowManager.isVowEnabled(vow("overtime")));
        assertTrue(ClientVowManager.getSelectedVows().isEmpty());
    }
}
