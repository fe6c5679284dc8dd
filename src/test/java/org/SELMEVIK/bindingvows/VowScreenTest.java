package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.frame;
import static org.SELMEVIK.bindingvows.TestGame.press;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.SELMEVIK.bindingvows.gui.BindingVowScreen;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.PlayerAnimationPacket;
import org.SELMEVIK.bindingvows.network.QuickTimeCooldownPacket;
import org.SELMEVIK.bindingvows.network.QuickTimeSlotSyncPacket;
import org.SELMEVIK.bindingvows.network.SetQuickTimeSlotPacket;
import org.SELMEVIK.bindingvows.network.VowActionResultPacket;
import org.SELMEVIK.bindingvows.network.VowConfigSyncPacket;
import org.SELMEVIK.bindingvows.network.VowSelectionKeySyncPacket;
import org.SELMEVIK.bindingvows.network.VowSelectionSyncPacket;
import org.SELMEVIK.bindingvows.network.VowUnlockSyncPacket;
import org.SELMEVIK.bindingvows.vow.ServerVowManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The Binding Vows screen and the quick-time keys, driven as a player does: keys through the
 * keyboard handler, clicks through the mouse handler at the places the screen lays out in the
 * 427x240 GUI. The list's viewport is y 48..132; unscrolled, its first card is at y 68..114, and each
 * turn of the wheel moves it one card (52 pixels). Its binding vow cards begin Blood Pact, Duo Tether,
 * Fast Hands.
 */
class VowScreenTest {
    private static final Minecraft MC = Minecraft.m_91087_();
    /** The detail panel's primary button ("Equip Vow" / "Unequip Vow"). */
    private static final int PRIMARY_X = 210;
    private static final int PRIMARY_Y = 120;
    /** Dock slot 2's centre; slots 1 and 3 are 56 pixels to either side. */
    private static final int SLOT_X = 213;
    private static final int SLOT_Y = 210;
    /** The Block card: the first quick vow, below nine binding vows, Let Go and three chapter titles. */
    private static final int BLOCK_CARD = 10;
    private static final int BLOCK_Y = 120;

    private ServerPlayer op;

    @BeforeAll
    static void shortEquipLock() throws Exception {
        Path file = TestGame.gameDir().resolve("config/bindingvows-common.toml");
        Files.writeString(file, Files.readString(file).replace("vowEquipLockTicks = 48000", "vowEquipLockTicks = 100"));
        TestGame.host().reloadConfigs();
    }

    @BeforeEach
    void start() {
        TestGame.startServer();
        op = TestGame.joinClient("Op");
        // A world's clock starts at 0, and an equip time of 0 counts as none.
        TestGame.tick(20);
    }

    /** Opens the screen with its key, closing an open one with Escape first, so no toast is pending. */
    private static void openScreen() {
        if (MC.f_91080_ != null) {
            press(GLFW.GLFW_KEY_ESCAPE);
        }
        press(GLFW.GLFW_KEY_V);
    }

    /** Scrolls the list back to the top, then down by whole cards, and clicks at y with the button. */
    private static void clickList(int cardsDown, int y, int button) {
        MC.f_91067_.scroll(50, 90, 100);
        for (int i = 0; i < cardsDown; i++) {
            MC.f_91067_.scroll(50, 90, -1);
        }
        // Hit boxes are those of the last frame drawn.
        TestGame.tick(1);
        MC.f_91067_.click(50, y, button);
        TestGame.tick(1);
    }

    /** Focuses the card-th binding vow card and presses the primary button; returns the next frame. */
    private static List<String> primaryOn(int card) {
        clickList(card, 90, 0);
        MC.f_91067_.click(PRIMARY_X, PRIMARY_Y, 0);
        return frame();
    }

    private <T> int received(Class<T> type) {
        return op.f_8906_.receivedPackets(type).size();
    }

    @Test
    void theOpenKeyOpensTheScreenWhichFetchesThePlayersVowState() {
        ServerVowManager.addVowSelectionKeys(op, 3);
        ClientVowManager.setVowSelectionKeys(0);
        List<Object> packets = op.f_8906_.receivedPackets();
        int before = packets.size();

        press(GLFW.GLFW_KEY_V);

        assertInstanceOf(BindingVowScreen.class, MC.f_91080_);
        List<?> answers = packets.subList(before, packets.size()).stream().map(Object::getClass).distinct().toList();
        assertTrue(answers.containsAll(List.of(VowSelectionSyncPacket.class, VowUnlockSyncPacket.class, QuickTimeCooldownPacket.class,
                QuickTimeSlotSyncPacket.class, VowSelectionKeySyncPacket.class, VowConfigSyncPacket.class)), answers.toString());
        assertTrue(frame().contains("3 Keys"));
    }

    @Test
    void theEquipButtonEquipsAnUnlockedVow() {
        command(op, "/bindingvows give_all_vows Op");
        openScreen();

        assertTrue(primaryOn(0).contains("Equipped Blood Pact"));
        assertEquals(List.of(vow("blood_pact")), ServerVowManager.getSelectedVows(op));
        assertTrue(ClientVowManager.isSelected(vow("blood_pact")));
    }

    @Test
    void aVowPastMaxVowsIsRefused() {
        command(op, "/bindingvows give_all_vows Op");
        openScreen();
        primaryOn(0);
        openScreen();
        primaryOn(1);
        openScreen();

        assertTrue(primaryOn(2).contains("Max vows reached"));
        assertEquals(List.of(vow("blood_pact"), vow("duo_tether")), ServerVowManager.getSelectedVows(op));
    }

    @Test
    void aLockedVowIsRefusedOnTheClientAndNothingIsSent() {
        openScreen();

        assertTrue(primaryOn(0).contains("Vow is locked"));
        assertEquals(0, received(VowActionResultPacket.class), "the server was not asked");
    }

    @Test
    void unequippingInsideTheEquipLockIsRefused() {
        command(op, "/bindingvows give_all_vows Op");
        openScreen();
        primaryOn(0);
        openScreen();

        assertTrue(primaryOn(0).contains("Can unequip in 5s"));
        assertEquals(List.of(vow("blood_pact")), ServerVowManager.getSelectedVows(op));
    }

    @Test
    void unequippingAfterTheLockBringsAPenaltyAndAReEquipCooldown() {
        command(op, "/bindingvows give_all_vows Op");
        openScreen();
        primaryOn(0);
        TestGame.tick(100);
        openScreen();

        List<String> drawn = primaryOn(0);
        assertTrue(drawn.contains("Unequipped Blood Pact"));
        assertTrue(ServerVowManager.getSelectedVows(op).isEmpty());
        assertTrue(op.f_8906_.receivedMessages().stream().anyMatch(line -> line.startsWith("You have been afflicted with: ")));
        assertTrue(drawn.contains("Time left: 30m"), "the screen shows the penalty");
        openScreen();
        assertTrue(primaryOn(0).contains("On cooldown: 5s"));
    }

    @Test
    void aQuickVowDraggedOntoADockSlotFillsItAndARightClickClearsIt() {
        command(op, "/bindingvows give_all_vows Op");
        openScreen();

        clickList(BLOCK_CARD, BLOCK_Y, 1);
        MC.f_91067_.click(SLOT_X, SLOT_Y, 0);
        assertEquals(vow("block"), ClientVowManager.getQuickTimeSlot(1));

        MC.f_91067_.click(SLOT_X, SLOT_Y, 1);
        assertNull(ClientVowManager.getQuickTimeSlot(1));

        // Pressed on Drag To Quick Dock, carried to the slot and released there.
        MC.f_91067_.click(PRIMARY_X, PRIMARY_Y, 0);
        MC.f_91067_.release(SLOT_X, SLOT_Y, 0);
        assertEquals(vow("block"), ClientVowManager.getQuickTimeSlot(1));
    }

    @Test
    void aQuickSlotKeyFiresTheSlottedVowUntilItsCooldownRefusesIt() {
        command(op, "/bindingvows give_all_vows Op");
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(0, vow("block")));

        press(GLFW.GLFW_KEY_X);
        assertEquals(0, received(PlayerAnimationPacket.class), "the empty slot's key fired nothing");
        press(GLFW.GLFW_KEY_Z);
        assertEquals(1, received(PlayerAnimationPacket.class), "Block fired");
        long now = MC.f_91073_.m_46467_();
        assertTrue(ClientVowManager.getQuickTimeCooldownRemainingTicks(vow("block"), now) > 0);

        press(GLFW.GLFW_KEY_Z);
        assertEquals(1, received(PlayerAnimationPacket.class), "the cooldown refused it");
    }

    @Test
    void leavingTheServerClearsItsConfigOnTheClient() {
        assertEquals(100, ClientVowManager.getEquipLockTicks());
        TestGame.host().stopServer();
        assertEquals(48000, ClientVowManager.getEquipLockTicks());
    }
}
