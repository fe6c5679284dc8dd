/*
 * Exercises the Binding Vow Key and Box items and the archive screen through the in-process
 * client. Using an item adds one to the player's key or box count and removes one from the stack,
 * except in creative, where the stack is kept. The archive is reached by pressing V and clicking
 * the badge on the list header. A click on a panel asks the server for a reveal only when at least
 * one key and one box are held. A reveal spends one of each, grants the vow's advancement and
 * announces the vow once in chat.
 */
package org.SELMEVIK.bindingvows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.SELMEVIK.bindingvows.gui.VowArchiveScreen;
import org.SELMEVIK.bindingvows.network.VowArchiveRevealPacket;
import org.SELMEVIK.bindingvows.vow.ServerVowManager;
import org.SELMEVIK.bindingvows.vow.VowDefinitions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The Binding Vow Key and Box items, and the Vow Archives screen that spends them. */
class VowArchiveTest {
    private static final Minecraft MC = Minecraft.m_91087_();
    /** Inside the Keys/Boxes badge, whose right edge is at x 173 of the list header (y 20..38). */
    private static final int BADGE_X = 170;
    /**
     * y 25 lies inside the header band 20..38, and x 170 is three pixels left of the badge's right
     * edge.
     */
    private static final int BADGE_Y = 25;
    /** The first of the three archive panels (x 17..137, y 56..232). */
    private static final int PANEL_X = 77;
    /**
     * The midpoint of the first panel: 77 is halfway between 17 and 137, and 144 is halfway
     * between 56 and 232.
     */
    private static final int PANEL_Y = 144;

    private MinecraftServer server;
    private ServerPlayer op;

    @BeforeEach
    void start() {
        server = TestGame.startServer();
        op = TestGame.joinClient("Op");
        TestGame.tick(20);
    }

    /** Opens the Binding Vows screen with its key, then the archive from its badge; returns the archive's first frame. */
    private static List<String> openArchive() {
        // press ticks once after the key so the screen is open before the badge click.
        TestGame.press(GLFW.GLFW_KEY_V);
        MC.f_91067_.click(BADGE_X, BADGE_Y, 0);
        // Fails here if the badge click did not switch to the archive screen.
        assertInstanceOf(VowArchiveScreen.class, MC.f_91080_);
        return TestGame.frame();
    }

    @Test
    void aKeyAndABoxUsedInTheAirAddOneEachAndAreUsedUp() {
        // Two keys in the main hand and one box in the off hand, so afterwards one key remains and
        // the box stack is empty.
        op.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Bindingvows.BINDING_VOW_KEY.get(), 2));
        op.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Bindingvows.BINDING_VOW_BOX.get(), 1));

        op.f_8906_.useItem(InteractionHand.MAIN_HAND);
        op.f_8906_.useItem(InteractionHand.OFF_HAND);

        // The client counts go from 0 to 1 each, showing both uses were counted and synced.
        assertEquals(1, ClientVowManager.getVowSelectionKeys());
        assertEquals(1, ClientVowManager.getVowSelectionBoxes());
        assertEquals(1, op.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        assertTrue(op.m_21120_(InteractionHand.OFF_HAND).m_41619_());
    }

    @Test
    void inCreativeAUsedKeyIsKept() {
        // In creative mode the count still rises, but the stack of one is not reduced.
        op.m_143403_(GameType.CREATIVE);
        op.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Bindingvows.BINDING_VOW_KEY.get(), 1));

        op.f_8906_.useItem(InteractionHand.MAIN_HAND);

        assertEquals(1, ServerVowManager.getVowSelectionKeys(op));
        assertEquals(1, op.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }

    @Test
    void clickingAnArchivePanelSpendsAKeyAndABoxForAVow() {
        // Exactly one key and one box, the least the archive accepts.
        ServerVowManager.addVowSelectionKeys(op, 1);
        ServerVowManager.addVowSelectionBoxes(op, 1);
        // Before any reveal, each of the three panels draws a lone question mark.
        assertEquals(3, openArchive().stream().filter("?"::equals).count(), "three hidden panels");

        MC.f_91067_.click(PANEL_X, PANEL_Y, 0);
        List<String> drawn = TestGame.frame();

        // The won vow is read back rather than fixed, so the checks hold for whichever vow the
        // reveal draws.
        assertEquals(0, ClientVowManager.getVowArchiveRevealedPanel());
        ResourceLocation won = ClientVowManager.getVowArchiveRevealedVowId();
        String name = VowDefinitions.get(won).getName();
        assertTrue(drawn.contains("Received: " + name));
        // Two more ticks pass before the chat lines are counted, giving a duplicate announcement
        // time to arrive.
        TestGame.tick(2);
        assertEquals(1, Collections.frequency(MC.f_91074_.shownMessages(), "You got: " + name), "one line per reveal");
        assertTrue(op.m_8960_().m_135996_(server.m_129889_().m_136041_(won)).m_8193_(), "the vow's advancement is granted");
        // One key and one box were spent, leaving both counts at zero.
        assertEquals(0, ServerVowManager.getVowSelectionKeys(op));
        assertEquals(0, ServerVowManager.getVowSelectionBoxes(op));
    }

    @Test
    void withoutAKeyAndABoxTheArchiveSaysSoAndSendsNothing() {
        // A key alone, with no box, is below the minimum, and the first frame already says so.
        ServerVowManager.addVowSelectionKeys(op, 1);
        assertTrue(openArchive().contains("Need at least 1 key and 1 box"));

        MC.f_91067_.click(PANEL_X, PANEL_Y, 0);
        TestGame.tick(1);

        // No reveal packet went out and the key count is unchanged, so the refusal happens on the
        // client.
        assertEquals(0, op.f_8906_.receivedPackets(VowArchiveRevealPacket.class).size(), "the server was not asked");
        assertEquals(1, ServerVowManager.getVowSelectionKeys(op));
    }
}
