/*
 * Draws a full-screen vow browser over an animated chain backdrop. It has three parts: a
 * scrollable list of vow cards grouped under chapter headings, a detail panel for the focused vow,
 * and a dock of three quick slots. Each render call rebuilds the layout and the card list from
 * ClientVowManager, clamps both scroll offsets, and records card hitboxes and button rectangles;
 * the mouse handlers then test the next click against what the last frame drew. Player actions go
 * to the server as packets, and the render call drains ClientVowManager's action results into
 * toasts, flashes, sounds and particles. Focus, page and scroll offsets are stored in a static map
 * keyed by a player token by m_7379_ and m_7861_, and read back by m_7856_.
 */
package org.SELMEVIK.bindingvows.gui;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.CursedEnergyTheme;
import org.SELMEVIK.bindingvows.ModKeybinds;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.RequestVowSelectionPacket;
import org.SELMEVIK.bindingvows.network.SelectVowPacket;
import org.SELMEVIK.bindingvows.network.SetQuickTimeSlotPacket;
import org.SELMEVIK.bindingvows.vow.BindingVow;
import org.SELMEVIK.bindingvows.vow.VowDefinition;
import org.SELMEVIK.bindingvows.vow.VowDefinitions;

import org.lwjgl.glfw.GLFW;

public class BindingVowScreen extends Screen {
    /**
     * Vows whose required-vow list contains this id form their own section. For
     * heavenly-restriction technique users that section is page two. For other players, having
     * this vow selected narrows the list to it and its dependents (see buildEntries).
     */
    private static final ResourceLocation LET_GO_ID = ResourceLocation.fromNamespaceAndPath(
        "bindingvows",
        "let_go"
    );
    /**
     * When the player is a heavenly-restriction technique user, buildDescriptionGroups swaps any
     * drawback line of this vow for a fixed text.
     */
    private static final ResourceLocation FAST_HANDS_ID = ResourceLocation.fromNamespaceAndPath(
            "bindingvows",
            "fast_hands"
    );
    private static final ResourceLocation BINDING_VOW_KEY_ICON = ResourceLocation.fromNamespaceAndPath(
            "bindingvows",
            "textures/gui/bindingvowkey.png"
    );
    private static final ResourceLocation BINDING_VOW_BOX_ICON = ResourceLocation.fromNamespaceAndPath(
            "bindingvows",
            "textures/item/binding_vow_box.png"
    );

    /**
     * The frame index is floor(seconds * CHAIN_ANIM_FPS) mod CHAIN_FRAME_COUNT. One full loop of
     * 32 frames at 4.5 frames per second takes about 7.1 seconds.
     */
    private static final int CHAIN_FRAME_COUNT = 32;
    private static final int CHAIN_FRAME_SIZE = 64;
    private static final float CHAIN_ANIM_FPS = 4.5F;
    /** Animation time counts from here, so its float seconds stay small enough to step smoothly. */
    private static final long ANIM_START_NANOS = System.nanoTime();
    /**
     * drawBackdropChains starts the first pair CHAIN_SIDE_INSET pixels from the left and places a
     * new pair every CHAIN_PAIR_SPACING pixels. Within a pair, the upward lane sits CHAIN_PAIR_GAP
     * pixels right of the downward lane.
     */
    private static final int CHAIN_PAIR_SPACING = 92;
    private static final int CHAIN_PAIR_GAP = 24;
    private static final int CHAIN_SIDE_INSET = 26;
    /**
     * Built once, when the class loads. Each array holds CHAIN_FRAME_COUNT texture paths, indexed
     * by the same frame number, so the up and down lanes stay in step.
     */
    private static final ResourceLocation[] CHAIN_FRAMES_DOWN = buildChainFrames("down", "chain_down_");
    private static final ResourceLocation[] CHAIN_FRAMES_UP = buildChainFrames("up", "chain_up_");

    /**
     * Sizes quickSlotRects and bounds every slot loop. Slots are indexed 0 to 2 in code and
     * packets, and shown to the player as 1 to 3.
     */
    private static final int QUICK_SLOT_COUNT = 3;
    private static final int PANEL_MARGIN = 12;
    private static final int PANEL_GAP = 12;
    private static final int PANEL_PADDING = 10;
    /**
     * computeLayout takes this height, plus margins, off the bottom of the screen for the quick
     * dock, and the list and detail panels get what is left.
     */
    private static final int DOCK_HEIGHT = 96;
    /**
     * The list viewport starts this far below the panel top, which leaves room for the title, the
     * hint line and the currency badge.
     */
    private static final int LIST_HEADER_HEIGHT = 36;
    private static final int CHAPTER_HEIGHT = 20;
    /**
     * In measureListHeight and renderListPanel each card takes CARD_HEIGHT + CARD_GAP = 52 pixels,
     * which equals the list's mouse-wheel step.
     */
    private static final int CARD_HEIGHT = 46;
    private static final int CARD_GAP = 6;
    private static final int BUTTON_HEIGHT = 22;
    private static final int BUTTON_WIDTH = 150;
    private static final int CARD_ICON_SIZE = 20;
    private static final int DETAIL_ICON_SIZE = 20;
    private static final int QUICK_DOCK_ICON_SIZE = 20;
    private static final int DRAG_ICON_SIZE = 20;
    private static final int DETAIL_CHIP_HEIGHT = 12;
    /**
     * After the focused vow changes, the reveal factor in renderDetailPanel climbs linearly from 0
     * to 1 over this many milliseconds.
     */
    private static final int DETAIL_REVEAL_MS = 220;
    private static final int PAGE_BUTTON_WIDTH = 16;
    private static final int PAGE_BUTTON_HEIGHT = 14;

    /**
     * Only heavenly-restriction technique users can switch pages. renderListPanel resets every
     * other player to PAGE_ONE on each frame.
     */
    private static final int PAGE_ONE = 1;
    private static final int PAGE_TWO = 2;

    private static final int COLOR_BG = 0xFF020306;
    private static final int COLOR_BG_GLOW = 0xFF170A12;
    private static final int COLOR_BG_CHAIN = 0xFF101218;
    private static final int COLOR_BG_CHAIN_HIGHLIGHT = 0xFF2A2E39;
    private static final int COLOR_PANEL = 0xD10A0A11;
    private static final int COLOR_PANEL_DARK = 0xD507070D;
    private static final int COLOR_CARD = 0xDD0F1118;
    private static final int COLOR_CARD_HOVER = 0xE2151A24;
    private static final int COLOR_BORDER_BRONZE = 0xFF3D3645;
    private static final int COLOR_BORDER_STEEL = 0xFF323041;
    private static final int COLOR_ACCENT_TEAL = 0xFF756785;
    private static final int COLOR_ACCENT_AQUA = 0xFFAB99C4;
    private static final int COLOR_CHAIN_PURPLE_A = 0xFF4C445D;
    private static final int COLOR_CHAIN_PURPLE_B = 0xFF252232;
    private static final int COLOR_CHAIN_LINK = 0xFF9690A7;
    private static final int COLOR_CHAIN_GEM = 0xFFC7BFD3;
    private static final int COLOR_QUICK_GOLD = 0xFFC39A4C;
    private static final int COLOR_QUICK_GOLD_BRIGHT = 0xFFF0D9A7;
    private static final int COLOR_TEXT = 0xFFE2DEE9;
    private static final int COLOR_TEXT_MUTED = 0xFFB7B0C3;
    private static final int COLOR_TEXT_SUBTLE = 0xFF8D879B;
    private static final int COLOR_LOCKED_OVERLAY = 0x9A000000;

    /**
     * Cleared and refilled by renderListPanel each frame. It holds only the visible slice of each
     * card, so clicks and tooltips cannot hit a part of a card hidden under the header or below
     * the viewport.
     */
    private final List<CardHitbox> cardHitboxes = new ArrayList<>();
    /**
     * renderQuickDock fills these rectangles. Until the first frame draws the dock they are null,
     * and isRectHovered treats null as not hovered.
     */
    private final Rect[] quickSlotRects = new Rect[QUICK_SLOT_COUNT];
    private final List<UiParticle> uiParticles = new ArrayList<>();
    private final Deque<UiToast> toastQueue = new ArrayDeque<>();
    private final Random random = new Random();

    /**
     * scrollPixels is the list offset in pixels. The render call recomputes maxScrollPixels from
     * the entry heights and clamps scrollPixels into 0..maxScrollPixels.
     */
    private int scrollPixels = 0;
    private int maxScrollPixels = 0;
    private int detailScrollPixels = 0;
    private int detailMaxScrollPixels = 0;
    /**
     * Null when no vow is focused or the detail panel has no room for descriptions. Mouse-wheel
     * input then goes to the card list.
     */
    private Rect detailScrollViewportRect;
    /**
     * A toast lives TOAST_STAY_MS plus a fade in and a fade out, 1200 + 200 + 200 = 1600 ms in
     * total.
     */
    private static final int FEEDBACK_PULSE_DURATION_MS = 200;
    private static final int TOAST_FADE_MS = 200;
    private static final int TOAST_STAY_MS = 1200;

    private ResourceLocation focusedVowId;
    /**
     * Non-null while a quick vow is picked up. A card right-click or the primary button sets it. A
     * left press or release over a slot assigns it, and a left release elsewhere or Escape drops
     * it.
     */
    private ResourceLocation draggingQuickTimeVowId;

    /**
     * Set while the detail panel and chapter headers are drawn, and null when that element was not
     * drawn, so a click can only reach a button that was visible on the last frame.
     */
    private Rect primaryButtonRect;
    private Rect secondaryButtonRect;
    private Rect vowArchiveRect;
    private Rect pageOneRect;
    private Rect pageTwoRect;

    /**
     * Only one pulse exists at a time; a new trigger replaces the vow, the colour and the end
     * time.
     */
    private long interactionPulseEndMs;
    private ResourceLocation interactionPulseVowId;
    private int interactionPulseColor = 0xFF2ECC71;

    private UiToast activeToast;
    private int lastMouseX = 0;
    private int lastMouseY = 0;

    /**
     * renderDetailPanel compares this with the focused vow to spot a switch, which restarts the
     * reveal animation and resets the detail scroll.
     */
    private ResourceLocation lastDetailVowId;
    private long detailSwitchStartMs;
    /**
     * These start values only apply until the first refreshCursedEnergyTheme call, which runs at
     * the start of every render and recomputes all four from the player.
     */
    private int ceAccentColor = 0xFF6E6A78;
    private int ceAccentGlowColor = 0xFF6E6A78;
    private int ceAccentDarkColor = CursedEnergyTheme.scaleColor(0xFF6E6A78, 0.46F);
    private int ceAccentBorderColor = CursedEnergyTheme.mixColors(COLOR_BORDER_STEEL, 0xFF6E6A78, 0.45F);
    private int currentPage = PAGE_ONE;
    /**
     * Identity hash of the player object this screen was opened for; 0 means no player was
     * available.
     */
    private int playerSessionToken = 0;
    /**
     * Static, so it outlives each screen instance. Reopening the screen for the same player object
     * finds the saved focus, page and scroll offsets.
     */
    private static final Map<Integer, UiScreenState> UI_STATE_BY_PLAYER_TOKEN = new HashMap<>();

    public BindingVowScreen() {
        super(Component.m_237113_("Binding Vows"));
    }

    @Override
    protected void m_7856_() {
        // The selection request goes out first and the saved UI state is restored after it. Both
        // happen before the first render, so the first frame already uses the restored focus and
        // scroll.
        super.m_7856_();
        ModNetworking.CHANNEL.sendToServer(new RequestVowSelectionPacket());
        restoreUiState();
    }

    @Override
    public void m_7379_() {
        // The state is saved before the superclass call, while the player and focus are still at
        // hand.
        persistUiState();
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        persistUiState();
        super.m_7861_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Cached for the parts that get no mouse arguments: page-button hover and the particle
        // spawn point.
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        // The theme is refreshed first because almost every colour below is mixed from the accent
        // colours. Server results are drained next, so toasts they create are ticked and drawn in
        // this same frame.
        refreshCursedEnergyTheme();
        consumeServerActionResults();
        tickToasts();
        renderBackgroundTheme(graphics, partialTick);

        // Recomputed on each frame from the current screen size, so a resize takes effect on the
        // next frame without extra bookkeeping.
        ScreenLayout layout = computeLayout();
        renderPanelShells(graphics, layout);

        // The focused vow is dropped once it no longer appears in the list, for example after a
        // page switch, a let-go filter change or an unmet prerequisite. The detail panel then
        // shows its placeholder.
        List<ListEntry> entries = buildEntries();
        if (!containsVowEntry(entries, focusedVowId)) {
            focusedVowId = null;
        }
        // Example: 3 chapters (60 px) and 10 cards (520 px) give 580 px. If the viewport is 254 px
        // high, the list can scroll 326 px. If everything fits, the maximum is 0 and the offset is
        // pinned to 0.
        int totalHeight = measureListHeight(entries);
        int viewportHeight = listViewportBottom(layout) - listViewportTop(layout);
        maxScrollPixels = Math.max(0, totalHeight - viewportHeight);
        scrollPixels = clamp(scrollPixels, 0, maxScrollPixels);

        // Drawing order decides what covers what. The toast, particles and the dragged icon come
        // last so they sit above the panels.
        renderListPanel(graphics, layout, entries, mouseX, mouseY, partialTick);
        renderDetailPanel(graphics, layout, mouseX, mouseY, partialTick);
        renderQuickDock(graphics, layout, mouseX, mouseY, partialTick);
        renderDebuffInfo(graphics);
        renderTopToast(graphics);
        renderUiParticles(graphics);
        renderDraggingGhost(graphics, mouseX, mouseY);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The detail description takes the wheel while the cursor is over it. It claims the event even
     * when there is nothing to scroll, so the list underneath does not move.
     */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (isRectHovered(detailScrollViewportRect, mouseX, mouseY)) {
            if (detailMaxScrollPixels <= 0) {
                detailScrollPixels = 0;
                return true;
            }
            // The step is three times this.f_96547_.f_92710_, with a floor of 8 px; if that field
            // is 9, one wheel notch moves 27 px. A positive delta lowers the offset, which brings
            // earlier content back into view.
            int scrollStep = Math.max(8, this.f_96547_.f_92710_ * 3);
            detailScrollPixels -= (int) Math.round(delta * scrollStep);
            detailScrollPixels = clamp(detailScrollPixels, 0, detailMaxScrollPixels);
            return true;
        }
        // With nothing to scroll, the list offset is reset and the event is reported unhandled, so
        // the superclass handler can still act on it.
        if (maxScrollPixels <= 0) {
            scrollPixels = 0;
            return false;
        }
        // 52 px per notch is exactly one card plus its gap.
        scrollPixels -= (int) (delta * 52.0);
        scrollPixels = clamp(scrollPixels, 0, maxScrollPixels);
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && isHeavenlyRestrictionTechniqueUser()) {
            if (isRectHovered(pageOneRect, mouseX, mouseY)) {
                switchToPage(PAGE_ONE);
                return true;
            }
            if (isRectHovered(pageTwoRect, mouseX, mouseY)) {
                switchToPage(PAGE_TWO);
                return true;
            }
        }
        if (button == 0 && isRectHovered(primaryButtonRect, mouseX, mouseY)) {
            onPrimaryAction();
            return true;
        }
        if (button == 0 && isRectHovered(secondaryButtonRect, mouseX, mouseY)) {
            onSecondaryAction();
            return true;
        }
        if (button == 0 && isRectHovered(vowArchiveRect, mouseX, mouseY)) {
            openVowArchive();
            return true;
        }

        // Any mouse button on a card focuses it and consumes the click. A right-click on an
        // unlocked quick vow also picks it up for a slot drop.
        for (CardHitbox hitbox : cardHitboxes) {
            if (!isHovered(hitbox.x, hitbox.y, hitbox.w, hitbox.h, mouseX, mouseY)) {
                continue;
            }
            focusedVowId = hitbox.vow.getId();
            if (button == 1 && VowDefinitions.isQuickTimeVow(focusedVowId) && ClientVowManager.isUnlocked(focusedVowId)) {
                beginQuickTimeEquip(focusedVowId);
            }
            return true;
        }

        for (int i = 0; i < QUICK_SLOT_COUNT; i++) {
            Rect rect = quickSlotRects[i];
            if (!isRectHovered(rect, mouseX, mouseY)) {
                continue;
            }
            // A right-click clears the slot right away and shows feedback before the server
            // answers. If the slot was already empty, old is null and no flash is triggered, but
            // the toast still appears.
            if (button == 1) {
                ResourceLocation old = ClientVowManager.getQuickTimeSlot(i);
                ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(i, null));
                emitFeedback(UiFeedbackState.WARN, old, "Quick slot " + (i + 1) + " cleared");
                return true;
            }
            // With a vow picked up, a left press on a slot assigns it at once. This is how a vow
            // picked up with a right-click gets placed, since its right release is not handled.
            // Without one, the press focuses the slot's vow.
            if (button == 0) {
                ResourceLocation slotVow = ClientVowManager.getQuickTimeSlot(i);
                if (draggingQuickTimeVowId != null) {
                    ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(i, draggingQuickTimeVowId));
                    VowDefinition definition = VowDefinitions.get(draggingQuickTimeVowId);
                    String name = definition != null ? definition.getName() : draggingQuickTimeVowId.toString();
                    emitFeedback(UiFeedbackState.INFO, draggingQuickTimeVowId, "Assigned " + name + " to slot " + (i + 1));
                    draggingQuickTimeVowId = null;
                    return true;
                }
                if (slotVow != null) {
                    focusedVowId = slotVow;
                }
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // A left release ends a drag. Over a slot it assigns the vow; anywhere else it drops it. A
        // vow picked up by pressing the primary button is therefore placed by holding the button
        // and releasing over a slot.
        if (button == 0 && draggingQuickTimeVowId != null) {
            for (int i = 0; i < QUICK_SLOT_COUNT; i++) {
                Rect rect = quickSlotRects[i];
                if (!isRectHovered(rect, mouseX, mouseY)) {
                    continue;
                }
                ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(i, draggingQuickTimeVowId));
                VowDefinition definition = VowDefinitions.get(draggingQuickTimeVowId);
                String name = definition != null ? definition.getName() : draggingQuickTimeVowId.toString();
                emitFeedback(UiFeedbackState.INFO, draggingQuickTimeVowId, "Assigned " + name + " to slot " + (i + 1));
                draggingQuickTimeVowId = null;
                return true;
            }
            draggingQuickTimeVowId = null;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape cancels an in-progress quick slot drag.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && draggingQuickTimeVowId != null) {
            draggingQuickTimeVowId = null;
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Non-quick vows and null are ignored. Unlock state is not checked here; both callers in this
     * class check it before calling.
     */
    public void beginQuickTimeEquip(ResourceLocation vowId) {
        if (vowId == null || !VowDefinitions.isQuickTimeVow(vowId)) {
            return;
        }
        draggingQuickTimeVowId = vowId;
        emitFeedback(UiFeedbackState.INFO, vowId, "Drop into a quick slot");
    }

    /**
     * Does nothing without a focused vow. Locked vows only show an error. Quick vows are picked up
     * instead of sent. For other vows the same packet serves the "Equip" and "Unequip" labels, and
     * server result codes 1 and 2 report which happened.
     */
    private void onPrimaryAction() {
        if (focusedVowId == null) {
            return;
        }
        if (!ClientVowManager.isUnlocked(focusedVowId)) {
            emitFeedback(UiFeedbackState.ERROR, focusedVowId, "Vow is locked");
            return;
        }
        if (VowDefinitions.isQuickTimeVow(focusedVowId)) {
            beginQuickTimeEquip(focusedVowId);
            return;
        }
        ModNetworking.CHANNEL.sendToServer(new SelectVowPacket(focusedVowId));
    }

    /**
     * Clears the first slot that holds the focused quick vow. Nothing is sent when the vow is in
     * no slot, which matches the secondary button only being drawn in that case.
     */
    private void onSecondaryAction() {
        if (focusedVowId == null || !VowDefinitions.isQuickTimeVow(focusedVowId)) {
            return;
        }
        int slot = getQuickSlotIndex(focusedVowId);
        if (slot < 0) {
            return;
        }
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(slot, null));
        emitFeedback(UiFeedbackState.WARN, focusedVowId, "Quick slot " + (slot + 1) + " cleared");
    }

    /**
     * Plays a sound and replaces this screen with the archive screen. Nothing happens if
     * this.f_96541_ is null.
     */
    private void openVowArchive() {
        if (this.f_96541_ == null) {
            return;
        }
        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_144067_, 1.0F));
        this.f_96541_.m_91152_(new VowArchiveScreen());
    }

    /**
     * A null vow is ignored. The end time is 200 ms ahead, and renderInteractionFlash draws the
     * overlay only on cards or panels showing this same vow id.
     */
    private void triggerInteractionPulse(ResourceLocation vowId, int color) {
        if (vowId == null) {
            return;
        }
        this.interactionPulseVowId = vowId;
        this.interactionPulseColor = color;
        this.interactionPulseEndMs = System.currentTimeMillis() + FEEDBACK_PULSE_DURATION_MS;
    }

    /**
     * One feedback event fans out to four effects: a toast with the style's toast colour, a flash
     * on the vow, a sound, and a burst of particles in the pulse colour at the last mouse
     * position.
     */
    private void emitFeedback(UiFeedbackState state, ResourceLocation vowId, String message) {
        FeedbackStyle style = feedbackStyle(state);
        showToast(message, style.toastColor);
        triggerInteractionPulse(vowId, style.pulseColor);
        playUiFeedback(style.soundEvent, style.pitch);
        spawnUiParticles(style.pulseColor);
    }

    /**
     * Maps each feedback state to a pulse colour, a toast colour, a sound and a pitch. ERROR uses
     * the lowest pitch, 0.55, and SUCCESS the highest, 1.05.
     */
    private static FeedbackStyle feedbackStyle(UiFeedbackState state) {
        return switch (state) {
            case SUCCESS -> new FeedbackStyle(0xFF88B39A, 0xFFBFD9CB, SoundEvents.f_11871_, 1.05F);
            case WARN -> new FeedbackStyle(0xFFD1AA70, 0xFFEBD7B8, SoundEvents.f_12490_.m_203334_(), 0.85F);
            case ERROR -> new FeedbackStyle(0xFFB97885, 0xFFE3BEC5, SoundEvents.f_12209_.m_203334_(), 0.55F);
            case INFO -> new FeedbackStyle(0xFFA39CB1, 0xFFD2CDDC, SoundEvents.f_12490_.m_203334_(), 1.0F);
        };
    }

    /**
     * Recomputed every frame from the current player, so the whole screen follows accent-colour
     * changes live. With no this.f_96541_ the player passed on is null.
     */
    private void refreshCursedEnergyTheme() {
        Player player = this.f_96541_ != null ? this.f_96541_.f_91074_ : null;
        this.ceAccentColor = CursedEnergyTheme.getCursedEnergyAccentColor(player);
        this.ceAccentGlowColor = CursedEnergyTheme.mixColors(COLOR_ACCENT_AQUA, this.ceAccentColor, 0.75F);
        this.ceAccentDarkColor = CursedEnergyTheme.scaleColor(this.ceAccentColor, 0.42F);
        this.ceAccentBorderColor = CursedEnergyTheme.mixColors(COLOR_BORDER_STEEL, this.ceAccentColor, 0.52F);
    }

    /**
     * Layers, back to front: a flat fill, a large square glow, a smaller core glow, the chain
     * lanes, and an edge vignette.
     */
    private void renderBackgroundTheme(GuiGraphics graphics, float partialTick) {
        int edgeBase = CursedEnergyTheme.mixColors(COLOR_BG, 0x000000, 0.42F);
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, edgeBase);

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        // The glow reaches 0.62 of the screen diagonal. For example, an 854 by 480 area has a
        // diagonal of about 979.6, giving a max radius of 608.
        int maxRadius = (int) Math.ceil(Math.hypot(this.f_96543_, this.f_96544_) * 0.62D);
        int glowOuter = CursedEnergyTheme.mixColors(COLOR_BG_GLOW, this.ceAccentColor, 0.22F);
        int glowInner = CursedEnergyTheme.mixColors(COLOR_BG_GLOW, this.ceAccentColor, 0.48F);
        // Squares are drawn from the largest down to just above 40, each one on top of the last,
        // so alpha builds up toward the centre. Alpha is 210 * p³, with p = 1 - radius/max. The
        // outermost square has p = 0 and is skipped; at half the radius p = 0.5 gives alpha 26.
        for (int radius = maxRadius; radius > 40; radius -= 12) {
            float p = 1.0F - (float) radius / maxRadius;
            float intensity = p * p * p;
            int alpha = clamp((int) (intensity * 210.0F), 0, 210);
            if (alpha <= 0) {
                continue;
            }
            int layerColor = CursedEnergyTheme.mixColors(glowOuter, glowInner, Math.min(1.0F, p * 1.35F));
            graphics.m_280509_(centerX - radius, centerY - radius, centerX + radius, centerY + radius, withAlpha(layerColor, alpha));
        }

        // The core glow radius is a quarter of the smaller screen side, but at least 80. Its alpha
        // follows p² * 125, in steps of 10 px.
        int coreRadius = Math.max(80, Math.min(this.f_96543_, this.f_96544_) / 4);
        int coreGlow = CursedEnergyTheme.mixColors(glowInner, this.ceAccentColor, 0.20F);
        for (int radius = coreRadius; radius > 20; radius -= 10) {
            float p = 1.0F - (float) radius / coreRadius;
            int alpha = clamp((int) (p * p * 125.0F), 0, 125);
            graphics.m_280509_(centerX - radius, centerY - radius, centerX + radius, centerY + radius, withAlpha(coreGlow, alpha));
        }

        drawBackdropChains(graphics, getAnimTimeSeconds(partialTick));

        // Vignette frame around the whole UI.
        for (int edge = 0; edge < 112; edge += 6) {
            // Nineteen 2-pixel rings, spaced 6 px apart, from the edge inward. Alpha falls
            // linearly from 165 at the border; the ring 54 px in gets 165 * (1 - 54/112) ≈ 85.
            int alpha = clamp((int) (165.0F * (1.0F - edge / 112.0F)), 0, 165);
            int c = withAlpha(0x000000, alpha);
            graphics.m_280509_(edge, edge, this.f_96543_ - edge, edge + 2, c);
            graphics.m_280509_(edge, this.f_96544_ - edge - 2, this.f_96543_ - edge, this.f_96544_ - edge, c);
            graphics.m_280509_(edge, edge, edge + 2, this.f_96544_ - edge, c);
            graphics.m_280509_(this.f_96543_ - edge - 2, edge, this.f_96543_ - edge, this.f_96544_ - edge, c);
        }
    }

    private void renderPanelShells(GuiGraphics graphics, ScreenLayout layout) {
        int listBorder = CursedEnergyTheme.mixColors(COLOR_BORDER_BRONZE, this.ceAccentColor, 0.46F);
        int detailBorder = CursedEnergyTheme.mixColors(COLOR_BORDER_STEEL, this.ceAccentColor, 0.58F);
        int dockBorder = CursedEnergyTheme.mixColors(COLOR_BORDER_STEEL, this.ceAccentColor, 0.68F);
        int topShine = withAlpha(this.ceAccentGlowColor, 52);
        drawPanel(graphics, layout.listX, layout.topY, layout.listWidth, layout.contentHeight, COLOR_PANEL, listBorder);
        drawPanel(graphics, layout.detailX, layout.topY, layout.detailWidth, layout.contentHeight, COLOR_PANEL_DARK, detailBorder);
        drawPanel(graphics, layout.dockX, layout.dockY, layout.dockWidth, layout.dockHeight, 0xD108090F, dockBorder);

        graphics.m_280509_(layout.listX + 1, layout.topY + 1, layout.listX + layout.listWidth - 1, layout.topY + 3, topShine);
        graphics.m_280509_(layout.detailX + 1, layout.topY + 1, layout.detailX + layout.detailWidth - 1, layout.topY + 3, topShine);
        graphics.m_280509_(layout.dockX + 1, layout.dockY + 1, layout.dockX + layout.dockWidth - 1, layout.dockY + 3, topShine);
    }

    /**
     * Every lane uses the same frame index, so all chains move together. Example: at 10 s,
     * floor(10 * 4.5) = 45, and 45 mod 32 = 13.
     */
    private void drawBackdropChains(GuiGraphics graphics, float animSeconds) {
        if (CHAIN_FRAMES_DOWN.length == 0 || CHAIN_FRAMES_UP.length == 0) {
            return;
        }
        int frameIndex = Math.floorMod((int) Math.floor(animSeconds * CHAIN_ANIM_FPS), CHAIN_FRAME_COUNT);
        ResourceLocation downFrame = CHAIN_FRAMES_DOWN[frameIndex];
        ResourceLocation upFrame = CHAIN_FRAMES_UP[frameIndex];

        int laneIndex = 0;
        // The loop runs one frame width past the right edge so the last lane is drawn even when it
        // is partly off screen. Odd lanes move 6 px right to break up the regular spacing.
        for (int x = CHAIN_SIDE_INSET; x < this.f_96543_ + CHAIN_FRAME_SIZE; x += CHAIN_PAIR_SPACING, laneIndex++) {
            int downCenter = x + ((laneIndex & 1) == 0 ? 0 : 6);
            int upCenter = downCenter + CHAIN_PAIR_GAP;
            drawVerticalChainLane(graphics, downCenter, downFrame);
            drawVerticalChainLane(graphics, upCenter, upFrame);
        }
    }

    /**
     * Tiles the 64-pixel frame down a column. It starts one tile above the top and ends past the
     * bottom, so the column has no gaps at either edge.
     */
    private void drawVerticalChainLane(GuiGraphics graphics, int centerX, ResourceLocation frame) {
        int drawX = centerX - (CHAIN_FRAME_SIZE / 2);
        int drawY = -CHAIN_FRAME_SIZE;
        for (int y = drawY; y < this.f_96544_ + CHAIN_FRAME_SIZE; y += CHAIN_FRAME_SIZE) {
            graphics.m_280163_(frame, drawX, y, 0.0F, 0.0F, CHAIN_FRAME_SIZE, CHAIN_FRAME_SIZE, CHAIN_FRAME_SIZE, CHAIN_FRAME_SIZE);
        }
    }

    /**
     * Clears the card hitboxes and page rectangles, then rebuilds them. The page rectangles return
     * only if the first chapter header is on screen, so scrolling it away removes the page buttons
     * and their click targets too.
     */
    private void renderListPanel(
            GuiGraphics graphics,
            ScreenLayout layout,
            List<ListEntry> entries,
            int mouseX,
            int mouseY,
            float partialTick) {
        cardHitboxes.clear();
        pageOneRect = null;
        pageTwoRect = null;
        if (!isHeavenlyRestrictionTechniqueUser()) {
            currentPage = PAGE_ONE;
        }
        int titleX = layout.listX + PANEL_PADDING;
        int titleY = layout.topY + 8;
        graphics.m_280614_(
                this.f_96547_,
                Component.m_237113_("Binding Vow Archives").m_130944_(ChatFormatting.GRAY, ChatFormatting.BOLD),
                titleX,
                titleY,
                CursedEnergyTheme.mixColors(COLOR_TEXT, this.ceAccentGlowColor, 0.22F),
                false
        );
        graphics.m_280056_(
                this.f_96547_,
                "LMB inspect  |  RMB quick-drag",
                titleX,
                titleY + this.f_96547_.f_92710_ + 2,
                CursedEnergyTheme.mixColors(COLOR_TEXT_SUBTLE, this.ceAccentBorderColor, 0.35F),
                false
        );

        // The badge width is both text widths plus 54 px for the two 16-pixel icons and the gaps.
        // Layout: box icon at +3, box text at +22, key icon 10 px after the box text, key text 18
        // px after the key icon.
        int keyCount = ClientVowManager.getVowSelectionKeys();
        int boxCount = ClientVowManager.getVowSelectionBoxes();
        String boxText = boxCount + " Boxes";
        String keyText = keyCount + " Keys";
        int badgeHeight = 18;
        int badgeWidth = this.f_96547_.m_92895_(boxText) + this.f_96547_.m_92895_(keyText) + 54;
        int badgeX = layout.listX + layout.listWidth - PANEL_PADDING - badgeWidth;
        int badgeY = layout.topY + 8;
        vowArchiveRect = new Rect(badgeX, badgeY, badgeWidth, badgeHeight);
        boolean badgeHovered = isRectHovered(vowArchiveRect, mouseX, mouseY);
        int badgeFill = badgeHovered ? 0xE2161A27 : 0xD9141621;
        // The gold border appears only when the player has at least one key and one box, the price
        // the tooltip gives for a reveal.
        boolean hasArchiveCurrency = keyCount > 0 && boxCount > 0;
        int badgeBorder = hasArchiveCurrency
                ? CursedEnergyTheme.mixColors(COLOR_QUICK_GOLD, this.ceAccentGlowColor, 0.35F)
                : CursedEnergyTheme.mixColors(COLOR_BORDER_STEEL, this.ceAccentDarkColor, 0.60F);
        drawPanel(graphics, badgeX, badgeY, badgeWidth, badgeHeight, badgeFill, badgeBorder);
        graphics.m_280163_(BINDING_VOW_BOX_ICON, badgeX + 3, badgeY + 1, 0.0F, 0.0F, 16, 16, 16, 16);
        graphics.m_280056_(this.f_96547_, boxText, badgeX + 22, badgeY + 5, boxCount > 0 ? 0xFFEEDFBD : COLOR_TEXT_MUTED, false);
        int keyX = badgeX + 22 + this.f_96547_.m_92895_(boxText) + 10;
        graphics.m_280163_(BINDING_VOW_KEY_ICON, keyX, badgeY + 1, 0.0F, 0.0F, 16, 16, 16, 16);
        graphics.m_280056_(this.f_96547_, keyText, keyX + 18, badgeY + 5, keyCount > 0 ? 0xFFEEDFBD : COLOR_TEXT_MUTED, false);
        if (badgeHovered) {
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.m_237113_("Open Vow Archives").m_130940_(ChatFormatting.LIGHT_PURPLE));
            tooltip.add(Component.m_237113_("Cost: 1 key + 1 box per panel reveal").m_130940_(ChatFormatting.GRAY));
            graphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
        }

        int viewportTop = listViewportTop(layout);
        int viewportBottom = listViewportBottom(layout);
        int cardX = layout.listX + PANEL_PADDING;
        int cardWidth = layout.listWidth - (PANEL_PADDING * 2);
        // Entries are laid out from the viewport top, shifted up by the scroll offset. cursor is
        // the top edge of the next entry.
        int cursor = viewportTop - scrollPixels;

        // A cursor outside the viewport is replaced by (-1, -1), so a card partly hidden under the
        // header or below the bottom edge does not show a hover lift.
        boolean mouseInsideViewport = mouseX >= cardX
                && mouseX <= cardX + cardWidth
                && mouseY >= viewportTop
                && mouseY <= viewportBottom;
        int clippedMouseX = mouseInsideViewport ? mouseX : -1;
        int clippedMouseY = mouseInsideViewport ? mouseY : -1;

        graphics.m_280588_(layout.listX + 1, viewportTop, layout.listX + layout.listWidth - 1, viewportBottom);
        for (ListEntry entry : entries) {
            if (entry.chapter) {
                // A chapter is drawn only if it overlaps the viewport, but it always advances the
                // cursor, so layout stays in step with measureListHeight.
                if (cursor + CHAPTER_HEIGHT >= viewportTop && cursor <= viewportBottom) {
                    renderChapter(graphics, cardX, cursor, cardWidth, entry.title, entry.chapterColor);
                }
                cursor += CHAPTER_HEIGHT;
                continue;
            }

            int cardY = cursor;
            // The cursor moves on before the visibility test, so off-screen cards still take up
            // their 52 px.
            cursor += CARD_HEIGHT + CARD_GAP;
            if (cardY + CARD_HEIGHT < viewportTop || cardY > viewportBottom) {
                continue;
            }

            // The card is drawn at full size, but its hitbox is trimmed to the viewport. For
            // example, a card starting 20 px above the viewport top gets a hitbox from the top
            // edge that is 26 px high.
            CardHitbox drawHitbox = new CardHitbox(entry.vow, cardX, cardY, cardWidth, CARD_HEIGHT);
            renderVowCard(graphics, drawHitbox, clippedMouseX, clippedMouseY, partialTick);

            int hitboxY = Math.max(cardY, viewportTop);
            int hitboxBottom = Math.min(cardY + CARD_HEIGHT, viewportBottom);
            if (hitboxBottom > hitboxY) {
                cardHitboxes.add(new CardHitbox(entry.vow, cardX, hitboxY, cardWidth, hitboxBottom - hitboxY));
            }
        }
        graphics.m_280618_();
        // Uses the raw mouse position. The hitboxes are already trimmed to the viewport, so no
        // tooltip appears for hidden card parts.
        renderHoveredVowCardTooltip(graphics, mouseX, mouseY);
    }

    /**
     * Draws the chapter title and a dashed divider 4 px above the chapter's bottom edge.
     */
    private void renderChapter(GuiGraphics graphics, int x, int y, int width, Component title, int color) {
        graphics.m_280614_(
                this.f_96547_,
                title,
                x + 2,
                y + 4,
                withAlpha(color, 235),
                false
        );

        // The page buttons are found by the exact title text, so renaming the first chapter in
        // buildEntries would also remove the buttons. They sit right after the title, about 12 px
        // past its end.
        if (isHeavenlyRestrictionTechniqueUser() && "I. Binding Vows".equals(title.getString())) {
            int buttonY = y + 3;
            int titleWidth = this.f_96547_.m_92852_(title);
            int firstX = x + 6 + titleWidth + 8;
            int secondX = firstX + PAGE_BUTTON_WIDTH + 4;
            pageOneRect = new Rect(firstX, buttonY, PAGE_BUTTON_WIDTH, PAGE_BUTTON_HEIGHT);
            pageTwoRect = new Rect(secondX, buttonY, PAGE_BUTTON_WIDTH, PAGE_BUTTON_HEIGHT);

            renderPageButton(graphics, pageOneRect, PAGE_ONE, currentPage == PAGE_ONE);
            renderPageButton(graphics, pageTwoRect, PAGE_TWO, currentPage == PAGE_TWO);
        }

        drawRunicDivider(graphics, x, y + CHAPTER_HEIGHT - 4, width, withAlpha(color, 190));
    }

    /**
     * Does nothing for a null rectangle. Hover uses the cached mouse position because
     * renderChapter gets no mouse arguments. Active styling takes priority over hover.
     */
    private void renderPageButton(GuiGraphics graphics, Rect rect, int page, boolean active) {
        if (rect == null) {
            return;
        }
        boolean hovered = isRectHovered(rect, this.lastMouseX, this.lastMouseY);
        int fill = active
                ? CursedEnergyTheme.mixColors(0xFF2F2A3A, this.ceAccentDarkColor, 0.50F)
                : hovered
                ? CursedEnergyTheme.mixColors(0xFF1E1A28, this.ceAccentDarkColor, 0.34F)
                : 0xFF17141D;
        int border = active
                ? CursedEnergyTheme.mixColors(this.ceAccentGlowColor, COLOR_CHAIN_GEM, 0.45F)
                : CursedEnergyTheme.mixColors(COLOR_BORDER_STEEL, this.ceAccentDarkColor, 0.55F);

        graphics.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h, fill);
        drawFrame(graphics, rect.x, rect.y, rect.w, rect.h, border);

        String label = Integer.toString(page);
        // The page number is centred with integer division, so odd width differences put the extra
        // pixel on the right.
        int tx = rect.x + (rect.w - this.f_96547_.m_92895_(label)) / 2;
        int ty = rect.y + 3;
        int textColor = active ? 0xFFF4EEF9 : 0xFFBBB3C4;
        graphics.m_280056_(this.f_96547_, label, tx, ty, textColor, false);
    }

    /**
     * Any value other than PAGE_TWO counts as PAGE_ONE. Choosing the current page does nothing. A
     * real switch resets both scroll offsets, and if the focused vow belongs to the other page it
     * drops the focus and clears lastDetailVowId.
     */
    private void switchToPage(int page) {
        int clamped = page == PAGE_TWO ? PAGE_TWO : PAGE_ONE;
        if (currentPage == clamped) {
            return;
        }
        currentPage = clamped;
        scrollPixels = 0;
        detailScrollPixels = 0;
        if (!isVowVisibleOnCurrentPage(focusedVowId)) {
            focusedVowId = null;
            lastDetailVowId = null;
        }
    }

    /**
     * A hovered card is drawn 2 px higher while its hitbox stays in place. The card then gets, in
     * order: an animated chain border if equipped, a pulsing gold double frame if it is in a quick
     * slot, the icon, the name, a cooldown ring, status chips, the locked overlay and the flash.
     */
    private void renderVowCard(GuiGraphics graphics, CardHitbox hitbox, int mouseX, int mouseY, float partialTick) {
        ResourceLocation vowId = hitbox.vow.getId();
        VowDefinition definition = VowDefinitions.get(vowId);
        boolean unlocked = ClientVowManager.isUnlocked(vowId);
        boolean hovered = isHovered(hitbox.x, hitbox.y, hitbox.w, hitbox.h, mouseX, mouseY);
        boolean selected = ClientVowManager.isSelected(vowId);
        boolean quickVow = VowDefinitions.isQuickTimeVow(vowId);
        int quickSlot = getQuickSlotIndex(vowId);

        int lift = hovered ? -2 : 0;
        int x = hitbox.x;
        int y = hitbox.y + lift;

        graphics.m_280509_(x, y, x + hitbox.w, y + hitbox.h, hovered ? COLOR_CARD_HOVER : COLOR_CARD);
        drawFrame(graphics, x, y, hitbox.w, hitbox.h, hovered ? this.ceAccentBorderColor : COLOR_BORDER_STEEL);

        if (selected) {
            drawChainBorder(graphics, x, y, hitbox.w, hitbox.h, partialTick);
        }
        if (quickSlot >= 0) {
            float animSeconds = getAnimTimeSeconds(partialTick);
            // The gold frame's alpha swings 130 ± 55, from 75 to 185, which stays inside the
            // 60..220 clamp. The inner frame runs 20 lower, from 55 to 165.
            int alpha = 130 + (int) (55.0 * Math.sin(animSeconds * 2.6));
            drawFrame(graphics, x, y, hitbox.w, hitbox.h, withAlpha(COLOR_QUICK_GOLD, clamp(alpha, 60, 220)));
            drawFrame(graphics, x + 1, y + 1, hitbox.w - 2, hitbox.h - 2, withAlpha(COLOR_QUICK_GOLD_BRIGHT, clamp(alpha - 20, 40, 180)));
        }

        int iconX = x + 8;
        int iconY = y + ((hitbox.h - CARD_ICON_SIZE) / 2);
        renderVowIcon(graphics, vowId, iconX, iconY, CARD_ICON_SIZE);
        String name = definition != null ? definition.getName() : hitbox.vow.getName();
        int textColor = getVowNameColor(vowId, quickVow, unlocked);
        int textX = iconX + CARD_ICON_SIZE + 8;
        // About 24 px on the right is kept free of the name for the indicator chips; the name area
        // is never narrower than 20 px.
        int textWidth = Math.max(20, hitbox.w - (textX - x) - 24);
        drawScaledCenteredCardName(
                graphics,
                name,
                textX,
                y,
                textWidth,
                hitbox.h,
                textColor
        );

        long gameTime = getGameTime();
        long remaining = ClientVowManager.getVowCooldownRemainingTicks(vowId, gameTime);
        // Only non-quick vows show the ring. Progress is remaining / Config.vowEquipLockTicks (at
        // least 1), capped at 1. Example: 150 of 600 ticks left gives 0.25, which fills a quarter
        // of the ring.
        if (!quickVow && remaining > 0L) {
            double total = Math.max(1.0, Math.max(1L, Config.vowEquipLockTicks));
            double progress = Math.max(0.0, Math.min(1.0, remaining / total));
            drawCooldownRing(graphics, iconX - 2, iconY - 2, CARD_ICON_SIZE + 4, progress, CursedEnergyTheme.mixColors(0xFFB77C1D, this.ceAccentColor, 0.52F), 0xAA2E2E2E);
        }

        // Chips are right-aligned 10 px from the card edge and stack down in 12-pixel steps, in
        // this order: locked "X", equipped "S", slot number or "Q", then "CD".
        int indicatorX = x + hitbox.w - 10;
        int indicatorY = y + 6;
        if (!unlocked) {
            drawIndicatorChip(graphics, this.f_96547_, "X", indicatorX, indicatorY, 0xFF5A3338, 0xFFEAD5DA);
            indicatorY += 12;
        }
        if (selected) {
            drawIndicatorChip(graphics, this.f_96547_, "S", indicatorX, indicatorY, 0xFF4A4453, 0xFFE8E2F0);
            indicatorY += 12;
        }
        if (quickSlot >= 0) {
            drawIndicatorChip(graphics, this.f_96547_, String.valueOf(quickSlot + 1), indicatorX, indicatorY, 0xFF79602D, 0xFFFCEEC7);
            indicatorY += 12;
        } else if (quickVow) {
            drawIndicatorChip(graphics, this.f_96547_, "Q", indicatorX, indicatorY, 0xFF47404D, 0xFFEAE3F0);
            indicatorY += 12;
        }
        if (!quickVow && remaining > 0L) {
            drawIndicatorChip(graphics, this.f_96547_, "CD", indicatorX, indicatorY, 0xFF5A4048, 0xFFF0DDE3);
        }

        if (!quickVow && remaining > 0L) {
            String cool = formatCooldown(remaining);
            graphics.m_280056_(this.f_96547_, cool, x + hitbox.w - this.f_96547_.m_92895_(cool) - 8, y + hitbox.h - 11, CursedEnergyTheme.mixColors(0xFFE8D8DE, this.ceAccentGlowColor, 0.35F), false);
        }

        // The locked overlay is drawn after everything else on the card so it darkens the chips
        // too. The flash comes after it and stays visible.
        if (!unlocked) {
            graphics.m_280509_(x, y, x + hitbox.w, y + hitbox.h, COLOR_LOCKED_OVERLAY);
        }
        renderInteractionFlash(graphics, vowId, x, y, hitbox.w, hitbox.h);
    }

    /**
     * Shows the tooltip for the first hovered hitbox and stops there. Visible card hitboxes do not
     * overlap, so at most one can match.
     */
    private void renderHoveredVowCardTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        for (CardHitbox hitbox : cardHitboxes) {
            if (!isHovered(hitbox.x, hitbox.y, hitbox.w, hitbox.h, mouseX, mouseY)) {
                continue;
            }
            ResourceLocation vowId = hitbox.vow.getId();
            VowDefinition definition = VowDefinitions.get(vowId);
            boolean unlocked = ClientVowManager.isUnlocked(vowId);
            boolean quickVow = VowDefinitions.isQuickTimeVow(vowId);
            String name = definition != null ? definition.getName() : hitbox.vow.getName();
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.m_237113_(name).m_130940_(ChatFormatting.GOLD));
            if (quickVow && unlocked) {
                tooltip.add(Component.m_237113_("RMB: drag to quick dock").m_130940_(ChatFormatting.GRAY));
            }
            if (!unlocked) {
                tooltip.add(Component.m_237113_("Locked").m_130940_(ChatFormatting.RED));
            }
            graphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
    }

    /**
     * The button rectangles and the scroll viewport are cleared first. Otherwise, with no focused
     * vow, clicks could hit buttons drawn on an earlier frame.
     */
    private void renderDetailPanel(GuiGraphics graphics, ScreenLayout layout, int mouseX, int mouseY, float partialTick) {
        primaryButtonRect = null;
        secondaryButtonRect = null;
        detailScrollViewportRect = null;
        int panelX = layout.detailX;
        int panelY = layout.topY;
        int panelW = layout.detailWidth;
        int panelH = layout.contentHeight;
        int x = panelX + PANEL_PADDING;
        int y = panelY + 8;
        int width = panelW - (PANEL_PADDING * 2);

        BindingVow focused = getBindingVow(focusedVowId);
        if (focused == null) {
            detailScrollPixels = 0;
            detailMaxScrollPixels = 0;
            graphics.m_280056_(this.f_96547_, "Select a vow card to inspect.", x, y, CursedEnergyTheme.mixColors(COLOR_TEXT_MUTED, this.ceAccentGlowColor, 0.20F), false);
            return;
        }

        ResourceLocation vowId = focused.getId();
        VowDefinition definition = VowDefinitions.get(vowId);
        boolean unlocked = ClientVowManager.isUnlocked(vowId);
        boolean quickVow = VowDefinitions.isQuickTimeVow(vowId);
        boolean selected = ClientVowManager.isSelected(vowId);
        int quickSlot = getQuickSlotIndex(vowId);
        long cooldownRemaining = quickVow ? 0L : ClientVowManager.getVowCooldownRemainingTicks(vowId, getGameTime());

        // A change of focus restarts the reveal timer and scrolls the description back to the top.
        // restoreUiState sets lastDetailVowId to the restored focus, so a reopened screen keeps
        // its saved detail scroll.
        if (lastDetailVowId == null || !lastDetailVowId.equals(vowId)) {
            lastDetailVowId = vowId;
            detailSwitchStartMs = System.currentTimeMillis();
            detailScrollPixels = 0;
        }

        // Example: 110 ms after a switch, reveal is 0.5, the content sits round(0.5 * 6) = 3 px
        // lower, and its alpha is 70 + 92.5, which truncates to 162.
        float reveal = Math.max(0.0F, Math.min(1.0F, (System.currentTimeMillis() - detailSwitchStartMs) / (float) DETAIL_REVEAL_MS));
        int slideY = Math.round((1.0F - reveal) * 6.0F);
        int contentAlpha = clamp((int) (70.0F + reveal * 185.0F), 70, 255);
        int vowAccent = getVowNameColor(vowId, quickVow, unlocked);
        int accentColor = CursedEnergyTheme.mixColors(vowAccent, this.ceAccentColor, 0.48F);

        graphics.m_280509_(panelX + 2, panelY + 2, panelX + 6, panelY + panelH - 2, withAlpha(accentColor, clamp((int) (95.0F + reveal * 130.0F), 90, 225)));
        drawDetailRuneBackdrop(graphics, panelX + 6, panelY + 2, panelW - 8, panelH - 4, accentColor, partialTick, reveal);

        String name = definition != null ? definition.getName() : focused.getName();
        DescriptionGroups groups = buildDescriptionGroups(definition);
        List<String> bindingVowLines = buildBindingVowSectionLines(vowId, quickVow, definition, cooldownRemaining);
        int contentY = y + slideY;
        // The description area stops above the button row with 10 px to spare.
        int contentBottom = panelY + panelH - PANEL_PADDING - BUTTON_HEIGHT - 10;

        contentY = renderIdentityRow(graphics, x, contentY, width, name, vowId, quickVow, definition, unlocked, accentColor, contentAlpha);
        contentY = renderStatusChipRow(graphics, x, contentY, width, unlocked, selected, quickVow, quickSlot, cooldownRemaining, contentAlpha);
        int descriptionTop = contentY;
        int descriptionViewportHeight = Math.max(0, contentBottom - descriptionTop);
        // Content height is measured section by section to set the maximum detail scroll before
        // drawing. The offset is clamped again on each frame because the text or panel size can
        // change.
        int descriptionContentHeight = measureDescriptionContentHeight(width, groups, bindingVowLines);
        detailMaxScrollPixels = Math.max(0, descriptionContentHeight - descriptionViewportHeight);
        detailScrollPixels = clamp(detailScrollPixels, 0, detailMaxScrollPixels);

        if (descriptionViewportHeight > 0) {
            detailScrollViewportRect = new Rect(x, descriptionTop, width, descriptionViewportHeight);
            graphics.m_280588_(x, descriptionTop, x + width, contentBottom);
            int descriptionY = descriptionTop - detailScrollPixels;
            // The sections get Integer.MAX_VALUE as their bottom, so none of them stops early;
            // only the viewport bounds set just before limit what shows. The first section uses
            // scale 1.20; the others use 1.0.
            descriptionY = renderDescriptionSection(graphics, x, descriptionY, width, Integer.MAX_VALUE, "Description", groups.notes, LineTone.NEUTRAL, contentAlpha, 1.20F, false);
            descriptionY = renderDescriptionSection(graphics, x, descriptionY, width, Integer.MAX_VALUE, "Buffs", groups.buffs, LineTone.BUFF, contentAlpha, 1.0F, true);
            descriptionY = renderDescriptionSection(graphics, x, descriptionY, width, Integer.MAX_VALUE, "Drawbacks", groups.tradeoffs, LineTone.DEBUFF, contentAlpha, 1.0F, true);
            renderDescriptionSection(graphics, x, descriptionY, width, Integer.MAX_VALUE, "Binding Vows", bindingVowLines, LineTone.NEUTRAL, contentAlpha, 1.0F, false);
            graphics.m_280618_();
            renderDetailScrollBar(graphics, x, descriptionTop, width, contentBottom, contentAlpha);
        } else {
            detailScrollPixels = 0;
            detailMaxScrollPixels = 0;
        }

        // The buttons sit at a fixed position on the panel's bottom row, whatever the scroll
        // offset.
        int buttonY = layout.topY + layout.contentHeight - PANEL_PADDING - BUTTON_HEIGHT;
        int primaryX = x;
        int secondaryX = x + BUTTON_WIDTH + 8;

        // A disabled button only looks different. The click handler still calls onPrimaryAction,
        // which repeats the unlock check and shows the "Vow is locked" error.
        boolean primaryEnabled = unlocked;
        Component primaryLabel;
        if (!unlocked) {
            primaryLabel = Component.m_237113_("Locked");
        } else if (quickVow) {
            primaryLabel = Component.m_237113_(draggingQuickTimeVowId != null && draggingQuickTimeVowId.equals(focused.getId()) ? "Assigning..." : "Drag To Quick Dock");
        } else {
            primaryLabel = Component.m_237113_(selected ? "Unequip Vow" : "Equip Vow");
        }
        primaryButtonRect = new Rect(primaryX, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT);
        int primaryAccent = quickVow ? this.ceAccentGlowColor : this.ceAccentBorderColor;
        drawButton(graphics, primaryButtonRect, primaryLabel, primaryEnabled, isRectHovered(primaryButtonRect, mouseX, mouseY), primaryAccent);

        // The clear button exists only for an unlocked quick vow that sits in a slot, which is
        // also the only case where onSecondaryAction sends anything.
        if (quickVow && quickSlot >= 0 && unlocked) {
            secondaryButtonRect = new Rect(secondaryX, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT);
            drawButton(graphics, secondaryButtonRect, Component.m_237113_("Clear Slot " + (quickSlot + 1)), true, isRectHovered(secondaryButtonRect, mouseX, mouseY), CursedEnergyTheme.mixColors(0xFF8A2C55, this.ceAccentColor, 0.28F));
        }

        renderInteractionFlash(graphics, focused.getId(), layout.detailX + 2, layout.topY + 2, layout.detailWidth - 4, layout.contentHeight - 4);
    }

    /**
     * Sums the same four sections in the same order as renderDetailPanel. An empty section adds 0.
     */
    private int measureDescriptionContentHeight(int width, DescriptionGroups groups, List<String> bindingVowLines) {
        int total = 0;
        total += measureDescriptionSectionHeight(width, groups.notes, 1.20F);
        total += measureDescriptionSectionHeight(width, groups.buffs, 1.0F);
        total += measureDescriptionSectionHeight(width, groups.tradeoffs, 1.0F);
        total += measureDescriptionSectionHeight(width, bindingVowLines, 1.0F);
        return total;
    }

    /**
     * The wrap width is (width - 10) / scale, with the scale floored at 0.6 and the result at
     * least 30. For width 300 and scale 1.2 that is 241. Height: one header line plus 6, each
     * line's wrap count times the scaled line height, 2 px between lines, and 4 px at the end.
     */
    private int measureDescriptionSectionHeight(int width, List<String> lines, float textScale) {
        if (lines.isEmpty()) {
            return 0;
        }
        int wrapWidth = Math.max(30, (int) Math.floor((width - 10) / Math.max(0.60F, textScale)));
        int scaledLineHeight = Math.max(this.f_96547_.f_92710_, (int) Math.ceil(this.f_96547_.f_92710_ * textScale));
        int total = this.f_96547_.f_92710_ + 6;
        for (int i = 0; i < lines.size(); i++) {
            List<FormattedCharSequence> wraps = this.f_96547_.m_92923_(Component.m_237113_(lines.get(i)), wrapWidth);
            total += Math.max(1, wraps.size()) * scaledLineHeight;
            if (i < lines.size() - 1) {
                total += 2;
            }
        }
        return total + 4;
    }

    /**
     * Drawn only when the description can scroll. The track is 2 px wide, 3 px in from the right
     * edge, and the thumb's alpha follows the reveal alpha.
     */
    private void renderDetailScrollBar(GuiGraphics graphics, int x, int top, int width, int bottom, int alpha) {
        if (detailMaxScrollPixels <= 0) {
            return;
        }

        int trackX = x + width - 3;
        int trackTop = top + 1;
        int trackBottom = bottom - 1;
        int trackHeight = Math.max(8, trackBottom - trackTop);
        int trackColor = withAlpha(CursedEnergyTheme.mixColors(0xFF12121A, this.ceAccentDarkColor, 0.42F), clamp((int) (140.0F * alpha / 255.0F), 40, 140));
        graphics.m_280509_(trackX, trackTop, trackX + 2, trackBottom, trackColor);

        // Example: a 200-pixel track with 100 px of scroll gives ratio 0.667 and a 133-pixel
        // thumb. That leaves 67 px of travel, so at offset 50 the thumb sits round(33.5) = 34 px
        // down.
        float viewportRatio = (float) trackHeight / (trackHeight + detailMaxScrollPixels);
        int thumbHeight = Math.max(12, Math.round(trackHeight * viewportRatio));
        int thumbTravel = Math.max(1, trackHeight - thumbHeight);
        int thumbY = trackTop + Math.round(((float) detailScrollPixels / detailMaxScrollPixels) * thumbTravel);
        int thumbColor = withAlpha(CursedEnergyTheme.mixColors(0xFFC9D0E3, this.ceAccentGlowColor, 0.62F), clamp((int) (210.0F * alpha / 255.0F), 60, 210));
        graphics.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbHeight, thumbColor);
    }

    /**
     * Three 40-pixel slots with 16-pixel gaps, 152 px in total, centred on half of this.f_96543_,
     * 42 px below the dock top. Each slot rectangle is stored for the click handlers.
     */
    private void renderQuickDock(GuiGraphics graphics, ScreenLayout layout, int mouseX, int mouseY, float partialTick) {
        int titleY = layout.dockY + 7;
        graphics.m_280653_(this.f_96547_, Component.m_237113_("Chained Quick Vows").m_130944_(ChatFormatting.GRAY, ChatFormatting.BOLD), this.f_96543_ / 2, titleY, CursedEnergyTheme.mixColors(COLOR_TEXT, this.ceAccentGlowColor, 0.24F));
        graphics.m_280137_(this.f_96547_, "Drag from card/detail. RMB clears slot.", this.f_96543_ / 2, titleY + this.f_96547_.f_92710_ + 1, CursedEnergyTheme.mixColors(COLOR_TEXT_SUBTLE, this.ceAccentBorderColor, 0.40F));

        // Faint one-pixel lines every 3 px fill the dock below the title area.
        for (int y = layout.dockY + 24; y < layout.dockY + layout.dockHeight - 6; y += 3) {
            graphics.m_280509_(layout.dockX + 2, y, layout.dockX + layout.dockWidth - 2, y + 1, withAlpha(this.ceAccentDarkColor, 52));
        }

        int slotSize = 40;
        int slotGap = 16;
        int allWidth = QUICK_SLOT_COUNT * slotSize + (QUICK_SLOT_COUNT - 1) * slotGap;
        int slotStartX = (this.f_96543_ / 2) - (allWidth / 2);
        int slotY = layout.dockY + 42;

        for (int i = 0; i < QUICK_SLOT_COUNT; i++) {
            int slotX = slotStartX + i * (slotSize + slotGap);
            Rect rect = new Rect(slotX, slotY, slotSize, slotSize);
            quickSlotRects[i] = rect;
            boolean hovered = isRectHovered(rect, mouseX, mouseY);
            // A slot counts as a drop target only while a vow is picked up and the cursor is over
            // the slot.
            boolean dropTarget = draggingQuickTimeVowId != null && hovered;

            ResourceLocation vowId = ClientVowManager.getQuickTimeSlot(i);
            int fillColor = dropTarget
                    ? CursedEnergyTheme.mixColors(0xFF2F2434, this.ceAccentDarkColor, 0.50F)
                    : hovered
                    ? 0xFF221E2A
                    : 0xFF17141D;
            graphics.m_280509_(slotX, slotY, slotX + slotSize, slotY + slotSize, fillColor);
            drawFrame(graphics, slotX, slotY, slotSize, slotSize, dropTarget ? this.ceAccentGlowColor : this.ceAccentBorderColor);

            if (vowId != null) {
                int iconX = slotX + ((slotSize - QUICK_DOCK_ICON_SIZE) / 2);
                int iconY = slotY + ((slotSize - QUICK_DOCK_ICON_SIZE) / 2);
                renderVowIcon(graphics, vowId, iconX, iconY, QUICK_DOCK_ICON_SIZE);
                float animSeconds = getAnimTimeSeconds(partialTick);
                // The top-edge pulse of a filled slot swings 95 ± 70, from 25 to 165, inside the
                // 24..180 clamp.
                int pulseAlpha = 95 + (int) (70.0 * Math.sin(animSeconds * 3.2));
                graphics.m_280509_(slotX + 1, slotY + 1, slotX + slotSize - 1, slotY + 2, withAlpha(this.ceAccentGlowColor, clamp(pulseAlpha, 24, 180)));
            }

            // The label shows the slot number and the current key name from ModKeybinds, or "-"
            // when no mapping exists.
            String label = (i + 1) + " [" + getKeyNameForQuickSlot(i) + "]";
            int labelX = slotX + (slotSize / 2) - (this.f_96547_.m_92895_(label) / 2);
            graphics.m_280056_(this.f_96547_, label, labelX, slotY + slotSize + 2, CursedEnergyTheme.mixColors(COLOR_TEXT_MUTED, this.ceAccentBorderColor, 0.30F), false);

            if (hovered) {
                if (draggingQuickTimeVowId != null) {
                    graphics.m_280557_(this.f_96547_, Component.m_237113_("Drop in slot " + (i + 1)), mouseX, mouseY);
                } else if (vowId != null) {
                    VowDefinition def = VowDefinitions.get(vowId);
                    graphics.m_280557_(this.f_96547_, Component.m_237113_(def != null ? def.getName() : vowId.toString()), mouseX, mouseY);
                } else {
                    graphics.m_280557_(this.f_96547_, Component.m_237113_("Empty slot"), mouseX, mouseY);
                }
            }
        }

        if (draggingQuickTimeVowId != null) {
            VowDefinition definition = VowDefinitions.get(draggingQuickTimeVowId);
            String name = definition != null ? definition.getName() : draggingQuickTimeVowId.toString();
            graphics.m_280653_(
                    this.f_96547_,
                    Component.m_237113_("Dragging: " + name).m_130940_(ChatFormatting.GRAY),
                    this.f_96543_ / 2,
                    layout.dockY + layout.dockHeight - this.f_96547_.f_92710_ - 3,
                    CursedEnergyTheme.mixColors(0xFFE5DDEB, this.ceAccentGlowColor, 0.35F)
            );
        }
    }

    /**
     * The debuff box appears in the top-right corner only with a world loaded, time left above
     * zero, and a non-null display text. Its width fits the longer of its two lines.
     */
    private void renderDebuffInfo(GuiGraphics graphics) {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return;
        }
        long gameTime = this.f_96541_.f_91073_.m_46467_();
        long remaining = ClientVowManager.getUnequipDebuffRemainingTicks(gameTime);
        if (remaining <= 0L) {
            return;
        }
        String debuff = ClientVowManager.getUnequipDebuffDisplay(gameTime);
        if (debuff == null) {
            return;
        }

        String line1 = "Debuff: " + debuff;
        String line2 = "Time left: " + formatCooldown(remaining);
        int textWidth = Math.max(this.f_96547_.m_92895_(line1), this.f_96547_.m_92895_(line2));
        int boxW = textWidth + 10;
        int x = this.f_96543_ - boxW - 10;
        int y = 8;
        drawPanel(graphics, x, y, boxW, this.f_96547_.f_92710_ * 2 + 8, 0xD9131118, CursedEnergyTheme.mixColors(0xFF5C4C63, this.ceAccentColor, 0.45F));
        graphics.m_280056_(this.f_96547_, line1, x + 5, y + 3, CursedEnergyTheme.mixColors(0xFFE2CCD4, this.ceAccentGlowColor, 0.28F), false);
        graphics.m_280056_(this.f_96547_, line2, x + 5, y + 3 + this.f_96547_.f_92710_, CursedEnergyTheme.mixColors(0xFFD6D2DC, this.ceAccentBorderColor, 0.32F), false);
    }

    /**
     * Draws the picked-up vow's icon centred on the cursor, on a dark backing 4 px larger on each
     * side, so it reads as held.
     */
    private void renderDraggingGhost(GuiGraphics graphics, int mouseX, int mouseY) {
        if (draggingQuickTimeVowId == null) {
            return;
        }
        int x = mouseX - (DRAG_ICON_SIZE / 2);
        int y = mouseY - (DRAG_ICON_SIZE / 2);
        graphics.m_280509_(x - 4, y - 4, x + DRAG_ICON_SIZE + 4, y + DRAG_ICON_SIZE + 4, 0x88000000);
        renderVowIcon(graphics, draggingQuickTimeVowId, x, y, DRAG_ICON_SIZE);
        drawFrame(graphics, x - 2, y - 2, DRAG_ICON_SIZE + 4, DRAG_ICON_SIZE + 4, this.ceAccentBorderColor);
    }

    /**
     * Empty or null messages are dropped. With no active toast the new one starts at once;
     * otherwise it is queued, unless it repeats the last queued message. A repeat of the active
     * toast is still queued.
     */
    private void showToast(String message, int color) {
        if (message == null || message.isEmpty()) {
            return;
        }
        UiToast toast = new UiToast(message, color, TOAST_STAY_MS + TOAST_FADE_MS + TOAST_FADE_MS);
        if (this.activeToast == null) {
            toast.startMs = System.currentTimeMillis();
            this.activeToast = toast;
            return;
        }
        UiToast queued = this.toastQueue.peekLast();
        if (queued != null && queued.text.equals(message)) {
            return;
        }
        this.toastQueue.offerLast(toast);
    }

    /**
     * Each code maps to one message and feedback state; unknown codes are ignored. The
     * remaining-tick count is floored at 0 before formatting, so a negative value reads "0s".
     */
    private void consumeServerActionResults() {
        int safety = 0;
        ClientVowManager.VowActionResult result;
        // The counter is checked before the poll, and it stops the loop after ten results in one
        // frame. Any later results stay for the next frame.
        while (safety++ < 10 && (result = ClientVowManager.pollActionResult()) != null) {
            ResourceLocation vowId = result.getVowId();
            long remaining = Math.max(0L, result.getRemainingTicks());
            String vowName = getVowName(vowId);

            switch (result.getResultCode()) {
                case 1 -> emitFeedback(UiFeedbackState.SUCCESS, vowId, "Equipped " + vowName);
                case 2 -> emitFeedback(UiFeedbackState.WARN, vowId, "Unequipped " + vowName);
                case 3 -> emitFeedback(UiFeedbackState.ERROR, vowId, "Max vows reached");
                case 4 -> emitFeedback(UiFeedbackState.WARN, vowId, "On cooldown: " + formatCooldown(remaining));
                case 5 -> emitFeedback(UiFeedbackState.WARN, vowId, "Can unequip in " + formatCooldown(remaining));
                case 6 -> emitFeedback(UiFeedbackState.ERROR, vowId, "Requirement not met");
                case 7 -> emitFeedback(UiFeedbackState.ERROR, vowId, "Action failed");
                case 8 -> emitFeedback(UiFeedbackState.ERROR, vowId, "Only one technique vow can be equipped");
                case 9 -> emitFeedback(UiFeedbackState.ERROR, vowId, "Incompatible with currently equipped vow");
                default -> {
                }
            }
        }
    }

    /**
     * With no active toast, the next queued one is promoted and the method returns. When the
     * active toast expires, the next one starts in the same frame. startMs is set on promotion, so
     * time spent in the queue does not shorten a toast.
     */
    private void tickToasts() {
        long now = System.currentTimeMillis();
        if (this.activeToast == null) {
            UiToast next = this.toastQueue.pollFirst();
            if (next != null) {
                next.startMs = now;
                this.activeToast = next;
            }
            return;
        }
        long elapsed = now - this.activeToast.startMs;
        if (elapsed >= this.activeToast.durationMs) {
            this.activeToast = null;
            UiToast next = this.toastQueue.pollFirst();
            if (next != null) {
                next.startMs = now;
                this.activeToast = next;
            }
        }
    }

    /**
     * Fades in over the first 200 ms and out over the last 200. Example: 100 ms in gives factor
     * 0.5, so the background alpha is 106; at 1500 ms of 1600 the factor is (1600 - 1500) / 200 =
     * 0.5.
     */
    private void renderTopToast(GuiGraphics graphics) {
        if (this.activeToast == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long elapsed = now - this.activeToast.startMs;
        if (elapsed < 0 || elapsed > this.activeToast.durationMs) {
            return;
        }

        int fadeInMs = TOAST_FADE_MS;
        int fadeOutMs = TOAST_FADE_MS;
        float alphaFactor = 1.0F;
        if (elapsed < fadeInMs) {
            alphaFactor = (float) elapsed / fadeInMs;
        } else if (elapsed > (this.activeToast.durationMs - fadeOutMs)) {
            alphaFactor = (float) (this.activeToast.durationMs - elapsed) / fadeOutMs;
        }
        alphaFactor = Math.max(0.0F, Math.min(1.0F, alphaFactor));

        int toastWidth = this.f_96547_.m_92895_(this.activeToast.text) + 20;
        int toastHeight = this.f_96547_.f_92710_ + 10;
        int x = (this.f_96543_ / 2) - (toastWidth / 2);
        int y = 8;

        int bg = withAlpha(CursedEnergyTheme.mixColors(0x100713, this.ceAccentDarkColor, 0.40F), (int) (212.0F * alphaFactor));
        int border = withAlpha(this.activeToast.color, (int) (255.0F * alphaFactor));
        int textColor = withAlpha(CursedEnergyTheme.mixColors(0xF9E9FF, this.ceAccentGlowColor, 0.25F), (int) (255.0F * alphaFactor));
        graphics.m_280509_(x, y, x + toastWidth, y + toastHeight, bg);
        drawFrame(graphics, x, y, toastWidth, toastHeight, border);
        graphics.m_280056_(this.f_96547_, this.activeToast.text, x + 10, y + 5, textColor, false);
    }

    /**
     * Particles advance once per render call, not per game tick, so their lifetime of 16 to 25
     * steps depends on the frame rate. The list is walked backwards so remove(i) does not skip the
     * next particle.
     */
    private void renderUiParticles(GuiGraphics graphics) {
        for (int i = this.uiParticles.size() - 1; i >= 0; i--) {
            UiParticle particle = this.uiParticles.get(i);
            particle.life -= 1;
            if (particle.life <= 0) {
                this.uiParticles.remove(i);
                continue;
            }

            particle.x += particle.vx;
            particle.y += particle.vy;
            // Adds 0.02 px per step to the downward speed, so the initial upward bias wears off
            // and particles arc back down.
            particle.vy += 0.02F;

            float lifeRatio = particle.life / (float) particle.maxLife;
            int alpha = clamp((int) (220.0F * lifeRatio), 0, 220);
            // Size shrinks from full to 55% as life runs out, but never below 1 px; alpha fades
            // from 220 to 0.
            int size = Math.max(1, (int) (particle.size * (0.55F + lifeRatio * 0.45F)));
            int color = withAlpha(particle.color, alpha);
            int drawX = (int) particle.x;
            int drawY = (int) particle.y;
            graphics.m_280509_(drawX, drawY, drawX + size, drawY + size, color);
        }
    }

    private void playUiFeedback(SoundEvent soundEvent, float pitch) {
        if (this.f_96541_ == null) {
            return;
        }
        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(soundEvent, pitch));
    }

    /**
     * Falls back to the id text when no definition exists, and to "vow" when the id is null.
     */
    private String getVowName(ResourceLocation vowId) {
        if (vowId == null) {
            return "vow";
        }
        VowDefinition definition = VowDefinitions.get(vowId);
        return definition != null ? definition.getName() : vowId.toString();
    }

    /**
     * Spawns 12 to 18 particles spread evenly around a circle, each angle jittered by up to ±0.25
     * rad. Speeds run 0.45 to 1.8 px per step with a 0.35 px upward bias. The centre is clamped 10
     * px inside the screen.
     */
    private void spawnUiParticles(int color) {
        int centerX = clamp(this.lastMouseX, 10, Math.max(10, this.f_96543_ - 10));
        int centerY = clamp(this.lastMouseY, 10, Math.max(10, this.f_96544_ - 10));
        int count = 12 + random.nextInt(7);
        for (int i = 0; i < count; i++) {
            double angle = (Math.PI * 2.0 * i / count) + (random.nextDouble() - 0.5) * 0.5;
            float speed = 0.45F + random.nextFloat() * 1.35F;
            float vx = (float) Math.cos(angle) * speed;
            float vy = (float) Math.sin(angle) * speed - 0.35F;
            float size = 1.2F + random.nextFloat() * 1.6F;
            int life = 16 + random.nextInt(10);
            this.uiParticles.add(new UiParticle(centerX, centerY, vx, vy, size, color, life));
        }
    }

    /**
     * Filters run in order: heavenly-restriction page split, let-go mode, prerequisites. Survivors
     * are sorted into binding, technique and quick groups and sorted by name, ignoring case.
     * Technique-specific vows, quick or not, go to the technique group only if ClientVowManager
     * says to show them.
     */
    private List<ListEntry> buildEntries() {
        List<BindingVow> binding = new ArrayList<>();
        List<BindingVow> quick = new ArrayList<>();
        List<BindingVow> technique = new ArrayList<>();

        boolean heavenlyRestrictionUser = isHeavenlyRestrictionTechniqueUser();
        boolean letGoMode = !heavenlyRestrictionUser && ClientVowManager.isSelected(LET_GO_ID);
        boolean letGoPage = heavenlyRestrictionUser && currentPage == PAGE_TWO;

        for (BindingVow vow : ClientVowManager.VOWS) {
            ResourceLocation id = vow.getId();
            VowDefinition definition = VowDefinitions.get(id);
            // Heavenly-restriction users never see the let-go vow. Page two shows only the vows
            // that require it, and page one shows everything else.
            if (heavenlyRestrictionUser && LET_GO_ID.equals(id)) {
                continue;
            }
            if (letGoPage) {
                if (!isHeavenlyRestrictionLetGoSectionVow(id, definition)) {
                    continue;
                }
            } else if (heavenlyRestrictionUser && isHeavenlyRestrictionLetGoSectionVow(id, definition)) {
                continue;
            }
            // For other players with the let-go vow selected, only that vow and the vows requiring
            // it stay visible.
            if (letGoMode && !isLetGoModeVow(id, definition)) {
                continue;
            }
            if (!shouldShowPrerequisiteVow(id, definition)) {
                continue;
            }
            if (VowDefinitions.isQuickTimeVow(id)) {
                if (VowDefinitions.isTechniqueSpecificVow(id)) {
                    if (ClientVowManager.shouldDisplayTechniqueVow(id)) {
                        technique.add(vow);
                    }
                    continue;
                }
                quick.add(vow);
                continue;
            }
            if (VowDefinitions.isTechniqueSpecificVow(id)) {
                if (ClientVowManager.shouldDisplayTechniqueVow(id)) {
                    technique.add(vow);
                }
                continue;
            }
            binding.add(vow);
        }

        Comparator<BindingVow> byName = Comparator.comparing(BindingVow::getName, String.CASE_INSENSITIVE_ORDER);
        binding.sort(byName);
        quick.sort(byName);
        technique.sort(byName);

        List<ListEntry> entries = new ArrayList<>();
        entries.add(ListEntry.chapter(Component.m_237113_("I. Binding Vows"), CursedEnergyTheme.mixColors(0xFFC5BCCF, this.ceAccentGlowColor, 0.28F)));
        for (BindingVow vow : binding) {
            entries.add(ListEntry.card(vow));
        }
        if (!technique.isEmpty()) {
            entries.add(ListEntry.chapter(Component.m_237113_("II. Technique Vows"), CursedEnergyTheme.mixColors(0xFFBFB8C8, this.ceAccentGlowColor, 0.22F)));
            for (BindingVow vow : technique) {
                entries.add(ListEntry.card(vow));
            }
        }
        entries.add(ListEntry.chapter(Component.m_237113_("III. Quick Vows"), CursedEnergyTheme.mixColors(0xFFCFC2C8, this.ceAccentColor, 0.34F)));
        for (BindingVow vow : quick) {
            entries.add(ListEntry.card(vow));
        }
        return entries;
    }

    private boolean isLetGoModeVow(ResourceLocation vowId, VowDefinition definition) {
        if (LET_GO_ID.equals(vowId)) {
            return true;
        }
        return definition != null && definition.getRequiredVows().contains(LET_GO_ID);
    }

    /**
     * Shows a vow when it has no definition or no requirements, is already selected, or has all
     * its required vows selected. For heavenly-restriction users, the let-go requirement of let-go
     * section vows is skipped, because their list never shows the let-go vow itself.
     */
    private boolean shouldShowPrerequisiteVow(ResourceLocation vowId, VowDefinition definition) {
        if (vowId == null || definition == null || !definition.hasRequiredVows()) {
            return true;
        }
        if (ClientVowManager.isSelected(vowId)) {
            return true;
        }
        boolean heavenlyRestrictionLetGoVow = isHeavenlyRestrictionTechniqueUser()
                && isHeavenlyRestrictionLetGoSectionVow(vowId, definition);
        for (ResourceLocation requiredVow : definition.getRequiredVows()) {
            if (heavenlyRestrictionLetGoVow && LET_GO_ID.equals(requiredVow)) {
                continue;
            }
            if (!ClientVowManager.isSelected(requiredVow)) {
                return false;
            }
        }
        return true;
    }

    private boolean isHeavenlyRestrictionTechniqueUser() {
        return ClientVowManager.isHeavenlyRestrictionTechniqueUser();
    }

    /**
     * True for a vow that lists the let-go vow among its requirements. The let-go vow itself,
     * null, and vows with no definition give false.
     */
    private boolean isHeavenlyRestrictionLetGoSectionVow(ResourceLocation vowId, VowDefinition definition) {
        if (vowId == null || LET_GO_ID.equals(vowId)) {
            return false;
        }
        return definition != null && definition.getRequiredVows().contains(LET_GO_ID);
    }

    /**
     * Repeats buildEntries' page split for one vow but skips its other filters. A vow with no
     * definition counts as not visible, and for players without heavenly restriction every defined
     * vow counts as visible.
     */
    private boolean isVowVisibleOnCurrentPage(ResourceLocation vowId) {
        if (vowId == null) {
            return false;
        }
        VowDefinition definition = VowDefinitions.get(vowId);
        if (definition == null) {
            return false;
        }
        if (!isHeavenlyRestrictionTechniqueUser()) {
            return true;
        }
        if (LET_GO_ID.equals(vowId)) {
            return false;
        }
        boolean letGoSection = isHeavenlyRestrictionLetGoSectionVow(vowId, definition);
        return currentPage == PAGE_TWO ? letGoSection : !letGoSection;
    }

    /**
     * A token with no saved state resets focus, page and both offsets. Saved values are
     * normalised: an unknown page becomes PAGE_ONE and negative offsets become 0. The render call
     * clamps offsets against the new maximum on the next frame.
     */
    private void restoreUiState() {
        this.playerSessionToken = getCurrentPlayerSessionToken();
        UiScreenState state = UI_STATE_BY_PLAYER_TOKEN.get(this.playerSessionToken);
        if (state == null) {
            this.focusedVowId = null;
            this.currentPage = PAGE_ONE;
            this.scrollPixels = 0;
            this.detailScrollPixels = 0;
            this.lastDetailVowId = null;
            return;
        }
        this.focusedVowId = state.focusedVowId;
        this.currentPage = state.page == PAGE_TWO ? PAGE_TWO : PAGE_ONE;
        this.scrollPixels = Math.max(0, state.listScrollPixels);
        this.detailScrollPixels = Math.max(0, state.detailScrollPixels);
        this.lastDetailVowId = this.focusedVowId;
    }

    /**
     * If no token was taken when the screen opened, it is looked up now. When there is still no
     * player, nothing is saved.
     */
    private void persistUiState() {
        if (this.playerSessionToken == 0) {
            this.playerSessionToken = getCurrentPlayerSessionToken();
        }
        if (this.playerSessionToken == 0) {
            return;
        }
        UI_STATE_BY_PLAYER_TOKEN.put(
                this.playerSessionToken,
                new UiScreenState(this.focusedVowId, this.currentPage, Math.max(0, this.scrollPixels), Math.max(0, this.detailScrollPixels))
        );
    }

    /**
     * Returns 0 when this.f_96541_ or its player field is null; otherwise the identity hash of the
     * player object. The hash is therefore tied to that object, not to the player's name.
     */
    private int getCurrentPlayerSessionToken() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return 0;
        }
        return System.identityHashCode(this.f_96541_.f_91074_);
    }

    /**
     * Must match the cursor steps in renderListPanel, or the maximum scroll would differ from the
     * drawn content height.
     */
    private int measureListHeight(List<ListEntry> entries) {
        int total = 0;
        for (ListEntry entry : entries) {
            total += entry.chapter ? CHAPTER_HEIGHT : CARD_HEIGHT + CARD_GAP;
        }
        return total;
    }

    private boolean containsVowEntry(List<ListEntry> entries, ResourceLocation vowId) {
        if (vowId == null || entries == null || entries.isEmpty()) {
            return false;
        }
        for (ListEntry entry : entries) {
            if (entry.chapter || entry.vow == null) {
                continue;
            }
            if (vowId.equals(entry.vow.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example with 854 by 480: content height 480 - 96 - 24 - 6 = 354, available width 818, list
     * clamp(409, 240, 360) = 360, detail 458. At width 400, available is 364, the list starts at
     * 240 and the detail at 220; the sum is too wide, so the list shrinks to 144.
     */
    private ScreenLayout computeLayout() {
        int topY = PANEL_MARGIN;
        int contentHeight = Math.max(130, this.f_96544_ - DOCK_HEIGHT - PANEL_MARGIN * 2 - 6);
        int available = this.f_96543_ - PANEL_MARGIN * 2 - PANEL_GAP;
        int listWidth = clamp(available / 2, 240, 360);
        int detailWidth = Math.max(220, available - listWidth);
        if (listWidth + detailWidth > available) {
            listWidth = available - detailWidth;
        }

        int listX = PANEL_MARGIN;
        int detailX = listX + listWidth + PANEL_GAP;
        int dockX = PANEL_MARGIN;
        // The dock starts 6 px under the panels. With the 354-pixel example it spans y 372 to 468,
        // which leaves the 12-pixel bottom margin.
        int dockY = topY + contentHeight + 6;
        int dockWidth = this.f_96543_ - PANEL_MARGIN * 2;

        return new ScreenLayout(listX, detailX, topY, contentHeight, listWidth, detailWidth, dockX, dockY, dockWidth, DOCK_HEIGHT);
    }

    private int listViewportTop(ScreenLayout layout) {
        return layout.topY + LIST_HEADER_HEIGHT;
    }

    private int listViewportBottom(ScreenLayout layout) {
        return layout.topY + layout.contentHeight - PANEL_PADDING;
    }

    /**
     * Linear search through ClientVowManager.VOWS. Returns null for a null id or an id that is not
     * in the list.
     */
    private BindingVow getBindingVow(ResourceLocation vowId) {
        if (vowId == null) {
            return null;
        }
        for (BindingVow vow : ClientVowManager.VOWS) {
            if (vowId.equals(vow.getId())) {
                return vow;
            }
        }
        return null;
    }

    /**
     * Returns the lowest slot index holding the vow, or -1 for null or an unslotted vow.
     */
    private int getQuickSlotIndex(ResourceLocation vowId) {
        if (vowId == null) {
            return -1;
        }
        for (int i = 0; i < QUICK_SLOT_COUNT; i++) {
            if (vowId.equals(ClientVowManager.getQuickTimeSlot(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Falls back to time 0 when there is no world, so cooldown lookups still get a value.
     */
    private long getGameTime() {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return 0L;
        }
        return this.f_96541_.f_91073_.m_46467_();
    }

    /**
     * Enabled buttons use the caller's accent colour for the border; disabled ones get a fixed dim
     * border and grey text. A highlight strip 1 px from the top brightens on hover.
     */
    private void drawButton(GuiGraphics graphics, Rect rect, Component label, boolean enabled, boolean hovered, int accentColor) {
        int fill = enabled ? (hovered ? 0xFF161019 : 0xFF100B14) : 0xFF09070B;
        int border = enabled ? accentColor : CursedEnergyTheme.mixColors(0xFF4C3250, this.ceAccentDarkColor, 0.45F);
        graphics.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h, fill);
        drawFrame(graphics, rect.x, rect.y, rect.w, rect.h, border);
        graphics.m_280509_(rect.x + 1, rect.y + 1, rect.x + rect.w - 1, rect.y + 2, withAlpha(this.ceAccentGlowColor, hovered ? 90 : 50));

        int textX = rect.x + rect.w / 2 - this.f_96547_.m_92852_(label) / 2;
        int textY = rect.y + (rect.h - this.f_96547_.f_92710_) / 2;
        graphics.m_280614_(this.f_96547_, label, textX, textY, enabled ? CursedEnergyTheme.mixColors(COLOR_TEXT, this.ceAccentGlowColor, 0.14F) : 0xFF8A728C, false);
    }

    /**
     * Fades as the end time nears, but divides by 420 although a pulse lasts 200 ms. t therefore
     * starts near 0.48, so alpha starts around 57 and falls to 0.
     */
    private void renderInteractionFlash(GuiGraphics graphics, ResourceLocation vowId, int x, int y, int w, int h) {
        if (vowId == null || !vowId.equals(this.interactionPulseVowId)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now >= this.interactionPulseEndMs) {
            return;
        }
        float t = (this.interactionPulseEndMs - now) / 420.0F;
        int alpha = clamp((int) (120.0F * t), 0, 120);
        graphics.m_280509_(x, y, x + w, y + h, withAlpha(this.interactionPulseColor, alpha));
    }

    /**
     * A fill, a one-pixel frame, a faint accent line at the top and a dark line at the bottom, all
     * inside the given box.
     */
    private void drawPanel(GuiGraphics graphics, int x, int y, int width, int height, int fillColor, int borderColor) {
        graphics.m_280509_(x, y, x + width, y + height, fillColor);
        drawFrame(graphics, x, y, width, height, borderColor);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 2, withAlpha(this.ceAccentGlowColor, 32));
        graphics.m_280509_(x + 1, y + height - 2, x + width - 1, y + height - 1, withAlpha(0x000000, 48));
    }

    /**
     * The four one-pixel edges lie inside the box, so a frame never grows past the given width and
     * height.
     */
    private static void drawFrame(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Every 12 px it draws a dash, alternating 6 and 4 px wide, with a one-pixel dot in the accent
     * glow colour below it.
     */
    private void drawRunicDivider(GuiGraphics graphics, int x, int y, int width, int color) {
        for (int i = 0; i < width; i += 12) {
            int runeWidth = ((i / 12) % 2 == 0) ? 6 : 4;
            graphics.m_280509_(x + i, y, x + i + runeWidth, y + 1, color);
            graphics.m_280509_(x + i + 2, y + 1, x + i + 3, y + 2, withAlpha(this.ceAccentGlowColor, 120));
        }
    }

    private void drawChainBorder(GuiGraphics graphics, int x, int y, int width, int height, float partialTick) {
        float animSeconds = getAnimTimeSeconds(partialTick);
        int linkSpacing = 12;
        int linkLength = 7;
        // The link offset is floor(2t mod 12), so the links slide 2 px per second and wrap every 6
        // seconds. positiveMod keeps the offset in 0..11.
        int phase = (int) Math.floor(positiveMod(animSeconds * 2.0F, linkSpacing));
        int shimmerA = clamp(145 + (int) (32.0 * Math.sin(animSeconds * 1.55F)), 108, 195);
        int shimmerB = clamp(170 + (int) (26.0 * Math.sin(animSeconds * 1.55F + 1.05F)), 126, 214);
        int cutAlpha = clamp(60 + (int) (20.0 * Math.sin(animSeconds * 2.1F)), 40, 90);

        int chainA = CursedEnergyTheme.mixColors(COLOR_CHAIN_PURPLE_A, this.ceAccentColor, 0.62F);
        int chainB = CursedEnergyTheme.mixColors(COLOR_CHAIN_PURPLE_B, this.ceAccentDarkColor, 0.58F);
        int chainLink = CursedEnergyTheme.mixColors(COLOR_CHAIN_LINK, this.ceAccentGlowColor, 0.55F);
        int chainGem = CursedEnergyTheme.mixColors(COLOR_CHAIN_GEM, this.ceAccentGlowColor, 0.58F);

        drawFrame(graphics, x, y, width, height, withAlpha(chainB, shimmerB));
        drawFrame(graphics, x + 1, y + 1, width - 2, height - 2, withAlpha(chainA, shimmerA));

        // Links are 7 px long every 12 px, clipped to the inner edge 2 px from each corner.
        // Clipped pieces shorter than 3 px are skipped. Each link has a dark notch and a bright
        // dot at its middle, on both opposite edges.
        for (int px = x + 2 - phase; px < x + width - 2; px += linkSpacing) {
            int sx = Math.max(px, x + 2);
            int ex = Math.min(px + linkLength, x + width - 2);
            if (ex - sx < 3) {
                continue;
            }
            int mid = (sx + ex) / 2;
            graphics.m_280509_(sx, y, ex, y + 2, withAlpha(chainA, shimmerA));
            graphics.m_280509_(sx, y + height - 2, ex, y + height, withAlpha(chainA, shimmerA));
            graphics.m_280509_(mid - 1, y, mid + 1, y + 2, withAlpha(0x000000, cutAlpha));
            graphics.m_280509_(mid - 1, y + height - 2, mid + 1, y + height, withAlpha(0x000000, cutAlpha));
            graphics.m_280509_(mid, y, mid + 1, y + 1, withAlpha(chainLink, shimmerB));
            graphics.m_280509_(mid, y + height - 1, mid + 1, y + height, withAlpha(chainLink, shimmerB));
        }

        for (int py = y + 2 - phase; py < y + height - 2; py += linkSpacing) {
            int sy = Math.max(py, y + 2);
            int ey = Math.min(py + linkLength, y + height - 2);
            if (ey - sy < 3) {
                continue;
            }
            int mid = (sy + ey) / 2;
            graphics.m_280509_(x, sy, x + 2, ey, withAlpha(chainA, shimmerA));
            graphics.m_280509_(x + width - 2, sy, x + width, ey, withAlpha(chainA, shimmerA));
            graphics.m_280509_(x, mid - 1, x + 2, mid + 1, withAlpha(0x000000, cutAlpha));
            graphics.m_280509_(x + width - 2, mid - 1, x + width, mid + 1, withAlpha(0x000000, cutAlpha));
            graphics.m_280509_(x, mid, x + 1, mid + 1, withAlpha(chainLink, shimmerB));
            graphics.m_280509_(x + width - 1, mid, x + width, mid + 1, withAlpha(chainLink, shimmerB));
        }

        // The four 2 by 2 corner gems cover the ends that the link loops leave out.
        graphics.m_280509_(x, y, x + 2, y + 2, withAlpha(chainGem, shimmerB));
        graphics.m_280509_(x + width - 2, y, x + width, y + 2, withAlpha(chainGem, shimmerB));
        graphics.m_280509_(x, y + height - 2, x + 2, y + height, withAlpha(chainGem, shimmerB));
        graphics.m_280509_(x + width - 2, y + height - 2, x + width, y + height, withAlpha(chainGem, shimmerB));
    }

    /**
     * Walks the border pixel by pixel: the top row from the left, then down the right side, back
     * along the bottom, and up the left. That is 4 * size - 4 pixels. Example: size 24 gives 92
     * pixels; progress 0.25 colours ceil(23) = 23, all of the top row but its last pixel.
     */
    private static void drawCooldownRing(GuiGraphics graphics, int x, int y, int size, double progress, int color, int backgroundColor) {
        int perimeter = Math.max(1, (size * 4) - 4);
        int fill = (int) Math.ceil(perimeter * Math.max(0.0, Math.min(1.0, progress)));
        for (int i = 0; i < perimeter; i++) {
            int px;
            int py;
            if (i < size) {
                px = x + i;
                py = y;
            } else if (i < size + (size - 1)) {
                px = x + size - 1;
                py = y + (i - (size - 1));
            } else if (i < size + (size - 1) + (size - 1)) {
                px = x + (size - 1) - (i - (size + (size - 1)));
                py = y + size - 1;
            } else {
                px = x;
                py = y + (size - 1) - (i - (size + (size - 1) + (size - 1)));
            }
            graphics.m_280509_(px, py, px + 1, py + 1, i < fill ? color : backgroundColor);
        }
    }

    /**
     * The chip is right-aligned to rightX, 10 px tall, and as wide as the text plus 6, but at
     * least 10.
     */
    private static void drawIndicatorChip(GuiGraphics graphics, Font font, String text, int rightX, int y, int fillColor, int textColor) {
        int chipWidth = Math.max(10, font.m_92895_(text) + 6);
        int x = rightX - chipWidth;
        graphics.m_280509_(x, y, rightX, y + 10, fillColor);
        drawFrame(graphics, x, y, chipWidth, 10, withAlpha(0xFFFFFF, 55));
        graphics.m_280056_(font, text, x + (chipWidth - font.m_92895_(text)) / 2, y + 2, textColor, false);
    }

    /**
     * A 34-pixel row holding the icon, the name trimmed to width - 160 (at least 35), and a type
     * chip. It returns the y just under the row, which is y + 40.
     */
    private int renderIdentityRow(
            GuiGraphics graphics,
            int x,
            int y,
            int width,
            String name,
            ResourceLocation vowId,
            boolean quickVow,
            VowDefinition definition,
            boolean unlocked,
            int accentColor,
            int alpha) {
        int rowHeight = 34;
        int fill = withAlpha(CursedEnergyTheme.mixColors(0x15141A, this.ceAccentDarkColor, 0.55F), clamp((int) (168.0F * alpha / 255.0F), 56, 168));
        int border = withAlpha(accentColor, clamp((int) (225.0F * alpha / 255.0F), 66, 225));
        drawPanel(graphics, x, y, width, rowHeight, fill, border);

        int iconX = x + 6;
        int iconY = y + (rowHeight - DETAIL_ICON_SIZE) / 2;
        renderVowIcon(graphics, vowId, iconX, iconY, DETAIL_ICON_SIZE);

        int nameX = iconX + DETAIL_ICON_SIZE + 8;
        int nameMaxWidth = Math.max(35, width - 160);
        String shortName = this.f_96547_.m_92834_(name, nameMaxWidth);
        // When the name was cut, it is trimmed again to leave room for "..." so the ellipsis stays
        // inside the same width.
        if (shortName.length() < name.length() && nameMaxWidth > 14) {
            String shortened = this.f_96547_.m_92834_(name, Math.max(8, nameMaxWidth - this.f_96547_.m_92895_("...")));
            shortName = shortened + "...";
        }
        graphics.m_280056_(this.f_96547_, shortName, nameX, y + 5, withAlpha(unlocked ? accentColor : 0xFF9A9A9A, alpha), false);

        String type = quickVow
                ? "Quick Vow"
                : (definition != null && definition.isTechniqueSpecific() ? "Technique Vow" : "Binding Vow");
        int chipY = y + this.f_96547_.f_92710_ + 6;
        drawDetailChip(graphics, nameX, chipY, type, quickVow ? CursedEnergyTheme.mixColors(0xFF4B3F52, this.ceAccentDarkColor, 0.6F) : 0xFF2E2A36, CursedEnergyTheme.mixColors(0xFFE9E3EE, this.ceAccentGlowColor, 0.24F), alpha);
        return y + rowHeight + 6;
    }

    /**
     * Chips are placed left to right using each drawDetailChip's return value. The cooldown chip
     * is added only if at least 70 px remain after the last chip. Returns y + 18.
     */
    private int renderStatusChipRow(
            GuiGraphics graphics,
            int x,
            int y,
            int width,
            boolean unlocked,
            boolean selected,
            boolean quickVow,
            int quickSlot,
            long cooldownRemaining,
            int alpha) {
        int chipX = x;
        int maxX = x + width;
        chipX = drawDetailChip(graphics, chipX, y, unlocked ? "UNLOCKED" : "LOCKED", unlocked ? 0xFF2E3E34 : 0xFF432D33, unlocked ? 0xFFDCEEE0 : 0xFFEBD3D9, alpha);
        if (!quickVow) {
            chipX = drawDetailChip(graphics, chipX, y, selected ? "EQUIPPED" : "UNEQUIPPED", selected ? CursedEnergyTheme.mixColors(0xFF3A3E4E, this.ceAccentDarkColor, 0.55F) : 0xFF2E2B35, selected ? 0xFFE7E3EE : 0xFFD8D3DF, alpha);
        } else {
            chipX = drawDetailChip(graphics, chipX, y, quickSlot >= 0 ? "QUICK SLOT " + (quickSlot + 1) : "QUICK VOW", quickSlot >= 0 ? CursedEnergyTheme.mixColors(0xFF79602D, this.ceAccentDarkColor, 0.40F) : CursedEnergyTheme.mixColors(0xFF47404D, this.ceAccentDarkColor, 0.45F), 0xFFF9E8C8, alpha);
        }
        if (cooldownRemaining > 0L && chipX + 70 < maxX) {
            drawDetailChip(graphics, chipX, y, "COOLDOWN " + formatCooldown(cooldownRemaining), 0xFF5A4048, 0xFFF0DDE3, alpha);
        }
        return y + DETAIL_CHIP_HEIGHT + 6;
    }

    /**
     * Returns y unchanged when the list is empty or the title would not fit above contentBottom.
     * When a wrapped line would reach within 2 px of contentBottom, it stops and returns
     * contentBottom.
     */
    private int renderDescriptionSection(
            GuiGraphics graphics,
            int x,
            int y,
            int width,
            int contentBottom,
            String title,
            List<String> lines,
            LineTone tone,
            int alpha,
            float textScale,
            boolean showToneIcon) {
        if (lines.isEmpty() || y + this.f_96547_.f_92710_ + 4 >= contentBottom) {
            return y;
        }

        int titleColor;
        int bodyColor;
        switch (tone) {
            case BUFF -> {
                titleColor = 0xFF45FF72;
                bodyColor = 0xFFB7FFCA;
            }
            case DEBUFF -> {
                titleColor = 0xFFFF4D57;
                bodyColor = 0xFFFFB6BE;
            }
            case NEUTRAL -> {
                titleColor = CursedEnergyTheme.mixColors(0xFFD8EEF9, this.ceAccentGlowColor, 0.74F);
                bodyColor = CursedEnergyTheme.mixColors(0xFFBFD6E2, this.ceAccentGlowColor, 0.58F);
            }
            default -> {
                titleColor = COLOR_TEXT;
                bodyColor = COLOR_TEXT_MUTED;
            }
        }

        int contentLeft = x + 4;
        int textX = contentLeft;
        // Wrap width and line height use the same formulas as measureDescriptionSectionHeight, so
        // text wraps the way it was measured.
        int wrapWidth = Math.max(30, (int) Math.floor((width - 10) / Math.max(0.60F, textScale)));
        int scaledLineHeight = Math.max(this.f_96547_.f_92710_, (int) Math.ceil(this.f_96547_.f_92710_ * textScale));
        graphics.m_280056_(this.f_96547_, title, contentLeft, y + 2, withAlpha(titleColor, alpha), false);
        y += this.f_96547_.f_92710_ + 6;

        for (String line : lines) {
            List<FormattedCharSequence> wraps = this.f_96547_.m_92923_(Component.m_237113_(line), wrapWidth);
            for (FormattedCharSequence wrap : wraps) {
                if (y + scaledLineHeight >= contentBottom - 2) {
                    return contentBottom;
                }
                drawScaledTextLine(graphics, wrap, textX, y, withAlpha(bodyColor, alpha), textScale);
                y += scaledLineHeight;
            }
            if (y + 2 >= contentBottom - 2) {
                break;
            }
            y += 2;
        }
        return y + 4;
    }

    /**
     * At a scale within 0.001 of 1 the line is drawn directly. Otherwise the pose is placed at (x,
     * y) first and scaled after, and the text is drawn at 0, 0, so scaling grows the text from its
     * start point instead of moving it.
     */
    private void drawScaledTextLine(GuiGraphics graphics, FormattedCharSequence line, int x, int y, int color, float scale) {
        if (Math.abs(scale - 1.0F) < 0.001F) {
            graphics.m_280649_(this.f_96547_, line, x, y, color, false);
            return;
        }
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0.0F);
        pose.m_85841_(scale, scale, 1.0F);
        graphics.m_280649_(this.f_96547_, line, 0, 0, color, false);
        pose.m_85849_();
    }

    private void drawDetailRuneBackdrop(GuiGraphics graphics, int x, int y, int width, int height, int accentColor, float partialTick, float reveal) {
        int fillAlpha = clamp((int) (14.0F * reveal), 3, 16);
        int fillColor = withAlpha(CursedEnergyTheme.mixColors(0xFF080A11, accentColor, 0.14F), fillAlpha);
        graphics.m_280509_(x, y, x + width, y + height, fillColor);

        int lineAlpha = clamp((int) (46.0F * reveal), 8, 46);
        int lineColor = withAlpha(CursedEnergyTheme.mixColors(COLOR_CHAIN_GEM, accentColor, 0.35F), lineAlpha);
        graphics.m_280509_(x + 8, y + 8, x + width - 8, y + 9, lineColor);
        graphics.m_280509_(x + 8, y + height - 9, x + width - 8, y + height - 8, lineColor);
    }

    private void drawLineToneIcon(GuiGraphics graphics, int x, int y, LineTone tone, int alpha) {
        String marker = switch (tone) {
            case BUFF -> "+";
            case DEBUFF -> "-";
            case NEUTRAL -> "";
        };
        if (marker.isEmpty()) {
            return;
        }

        int color = switch (tone) {
            case BUFF -> withAlpha(0xFF39FF69, alpha);
            case DEBUFF -> withAlpha(0xFFFF3B47, alpha);
            case NEUTRAL -> withAlpha(CursedEnergyTheme.mixColors(0xFF52F7FF, this.ceAccentGlowColor, 0.60F), alpha);
        };

        graphics.m_280056_(this.f_96547_, marker, x + 1, y, color, false);
    }

    /**
     * Width is the text plus 10, at least 16. The returned x leaves a 4-pixel gap before the next
     * chip.
     */
    private int drawDetailChip(GuiGraphics graphics, int x, int y, String text, int fillColor, int textColor, int alpha) {
        int chipWidth = Math.max(16, this.f_96547_.m_92895_(text) + 10);
        graphics.m_280509_(x, y, x + chipWidth, y + DETAIL_CHIP_HEIGHT, withAlpha(fillColor, clamp((int) (175.0F * alpha / 255.0F), 44, 175)));
        drawFrame(graphics, x, y, chipWidth, DETAIL_CHIP_HEIGHT, withAlpha(CursedEnergyTheme.mixColors(COLOR_CHAIN_GEM, this.ceAccentGlowColor, 0.45F), clamp((int) (95.0F * alpha / 255.0F), 24, 95)));
        graphics.m_280056_(this.f_96547_, text, x + 5, y + 2, withAlpha(textColor, alpha), false);
        return x + chipWidth + 4;
    }

    /**
     * Null lines and blank lines are skipped. Prefixes match without regard to case and are cut by
     * their length from the trimmed line. For example, "Debuff-: Slower" becomes the tradeoff
     * "Slower". Lines with no known prefix become notes.
     */
    private DescriptionGroups buildDescriptionGroups(VowDefinition definition) {
        if (definition == null) {
            return DescriptionGroups.empty();
        }
        List<String> buffs = new ArrayList<>();
        List<String> tradeoffs = new ArrayList<>();
        List<String> notes = new ArrayList<>();
        boolean heavenlyRestrictionUser = isHeavenlyRestrictionTechniqueUser();
        boolean fastHands = FAST_HANDS_ID.equals(definition.getId());
        for (String raw : definition.getDescriptionLines()) {
            String line = raw == null ? "" : raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (heavenlyRestrictionUser && fastHands && line.toLowerCase(Locale.ROOT).startsWith("drawback:")) {
                line = "Drawback: -5hp from base hp.";
            }
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("buff+:")) {
                buffs.add(line.substring("Buff+:".length()).trim());
            } else if (lower.startsWith("buff:")) {
                buffs.add(line.substring("Buff:".length()).trim());
            } else if (lower.startsWith("debuff-:")) {
                tradeoffs.add(line.substring("Debuff-:".length()).trim());
            } else if (lower.startsWith("drawback:")) {
                tradeoffs.add(line.substring("Drawback:".length()).trim());
            } else if (lower.startsWith("tradeoff:")) {
                tradeoffs.add(line.substring("Tradeoff:".length()).trim());
            } else {
                notes.add(line);
            }
        }
        return new DescriptionGroups(buffs, tradeoffs, notes);
    }

    private List<String> buildBindingVowSectionLines(
            ResourceLocation vowId,
            boolean quickVow,
            VowDefinition definition,
            long cooldownRemaining) {
        List<String> lines = new ArrayList<>();
        long passiveCooldownTicks = getPassiveCooldownTicks(vowId);
        if (passiveCooldownTicks > 0L) {
            lines.add("Cooldown");
        }
        return lines;
    }

    /**
     * A value synced from the server wins and is floored at 0. Otherwise the id path, lower-cased,
     * picks a Config value, and unknown paths get 0.
     */
    private static long getPassiveCooldownTicks(ResourceLocation vowId) {
        if (vowId == null) {
            return 0L;
        }
        Long synced = ClientVowManager.getPassiveCooldownOverride(vowId);
        if (synced != null) {
            return Math.max(0L, synced);
        }
        String path = vowId.m_135815_().toLowerCase(Locale.ROOT);
        return switch (path) {
            case "honored_one" -> Math.max(0, Config.honoredOneCooldownTicks);
            case "last_stand" -> Math.max(0, Config.lastStandCooldownTicks);
            case "its_a_gamble" -> Math.max(0, Config.itsAGambleCooldownTicks);
            case "star_rage" -> Math.max(0, Config.starRageCooldownTicks);
            default -> 0L;
        };
    }

    /**
     * Drawn at 1.18 times normal size, so the width limit is divided by the scale. Example: a
     * 200-pixel area allows (196 / 1.18) = 166 unscaled px. The centre is computed in screen
     * pixels and then divided by the scale to get scaled coordinates.
     */
    private void drawScaledCenteredCardName(GuiGraphics graphics, String rawName, int areaX, int areaY, int areaWidth, int areaHeight, int color) {
        float scale = 1.18F;
        int maxWidth = Math.max(20, (int) ((areaWidth - 4) / scale));
        String name = this.f_96547_.m_92834_(rawName, maxWidth);
        if (name.length() < rawName.length() && maxWidth > 14) {
            String shortened = this.f_96547_.m_92834_(rawName, Math.max(8, maxWidth - this.f_96547_.m_92895_("...")));
            name = shortened + "...";
        }

        int textWidth = this.f_96547_.m_92895_(name);
        float scaledHeight = this.f_96547_.f_92710_ * scale;
        int centerX = areaX + areaWidth / 2;
        int drawY = areaY + (int) Math.round((areaHeight - scaledHeight) / 2.0);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        int drawXScaled = (int) Math.floor((centerX - (textWidth * scale) / 2.0F) / scale);
        int drawYScaled = (int) Math.floor(drawY / scale);
        graphics.m_280056_(this.f_96547_, name, drawXScaled, drawYScaled, color, false);
        graphics.m_280168_().m_85849_();
    }

    /**
     * The colour is chosen by the id path alone, so the namespace does not matter. Unlisted quick
     * vows get an accent-mixed colour and others a fixed light one, and every colour is dimmed
     * while the vow is locked.
     */
    private int getVowNameColor(ResourceLocation vowId, boolean quickVow, boolean unlocked) {
        if (vowId == null) {
            return unlocked ? COLOR_TEXT : 0xFF9A9A9A;
        }

        String path = vowId.m_135815_().toLowerCase(Locale.ROOT);
        int base = switch (path) {
            case "speed_demon" -> 0xFFFFEA3D;
            case "glass_cannon" -> 0xFFFF7A7A;
            case "blood_pact" -> 0xFFFF2A2A;
            case "poison_blood" -> 0xFF74E43A;
            case "flame_regen" -> 0xFFFF8A2F;
            case "honored_one" -> 0xFFA8EEFF;
            case "its_a_gamble" -> 0xFFFFD768;
            case "shrine" -> 0xFF9E9EFF;
            case "star_rage" -> 0xFFFF5B5B;
            case "tank" -> 0xFFE2EBF5;
            case "cursed_energy_supply" -> 0xFF38EFFF;
            case "fast_hands" -> 0xFFFFA12F;
            case "overtime" -> 0xFFFFC93A;
            case "vibro_slap" -> 0xFFFF85FF;
            case "floor_is_water" -> 0xFF2FB8FF;
            case "last_grip" -> 0xFFDBE6F2;
            case "gambler" -> 0xFFFFD53A;
            case "vital_surge" -> 0xFF86FF35;
            case "block" -> 0xFF74CCFF;
            case "no_kill_clause" -> 0xFFFF5877;
            case "past_tense" -> 0xFF57C3FF;
            case "last_stand" -> 0xFFFF613D;
            default -> quickVow ? CursedEnergyTheme.mixColors(0xFF49EAFF, this.ceAccentColor, 0.72F) : 0xFFF1EDF7;
        };
        return unlocked ? base : dimColor(base);
    }

    /**
     * Scales each colour channel by 0.46 and forces full opacity; a channel of 255 becomes 117.
     */
    private static int dimColor(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        r = clamp((int) (r * 0.46F), 0, 255);
        g = clamp((int) (g * 0.46F), 0, 255);
        b = clamp((int) (b * 0.46F), 0, 255);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * At size 16 the stack is drawn natively along with the second call that takes this.f_96547_.
     * Other sizes are scaled by size / 16, so 20 gives 1.25, and only the item is drawn.
     */
    private void renderVowIcon(GuiGraphics graphics, ResourceLocation vowId, int x, int y, int size) {
        if (size <= 0) {
            return;
        }
        VowDefinition definition = VowDefinitions.get(vowId);
        ResourceLocation iconId = definition != null ? definition.getIconItemId() : null;
        Item item = iconId != null ? ForgeRegistries.ITEMS.getValue(iconId) : null;
        // Unregistered items, which the registry gives as null or the empty item, fall back to
        // Items.f_42127_.
        if (item == null || item == Items.f_41852_) {
            item = Items.f_42127_;
        }
        ItemStack stack = new ItemStack(item);

        if (size == 16) {
            graphics.m_280480_(stack, x, y);
            graphics.m_280370_(this.f_96547_, stack, x, y);
            return;
        }

        float scale = size / 16.0F;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280480_(stack, 0, 0);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Returns "-" for an index out of range or a slot with no key mapping.
     */
    private String getKeyNameForQuickSlot(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= QUICK_SLOT_COUNT) {
            return "-";
        }
        KeyMapping mapping = ModKeybinds.getQuickTimeSlotKey(slotIndex);
        if (mapping == null) {
            return "-";
        }
        return mapping.m_90863_().getString();
    }

    private static Component styleDescriptionLine(String line) {
        String trimmed = line.stripLeading();
        if (trimmed.startsWith("Buff+:")) {
            return Component.m_237113_(line).m_130940_(ChatFormatting.GREEN);
        }
        if (trimmed.startsWith("Debuff-:")) {
            return Component.m_237113_(line).m_130940_(ChatFormatting.RED);
        }
        return Component.m_237113_(line);
    }

    /**
     * Assumes 20 ticks per second and rounds up at each unit. For example, 1 tick is "1s", 1200
     * ticks is "1m", 1201 ticks (61 s) is "2m", and 72000 ticks is "1h".
     */
    private static String formatCooldown(long remainingTicks) {
        int seconds = (int) Math.ceil(remainingTicks / 20.0);
        if (seconds >= 3600) {
            return (int) Math.ceil(seconds / 3600.0) + "h";
        }
        if (seconds >= 60) {
            return (int) Math.ceil(seconds / 60.0) + "m";
        }
        return seconds + "s";
    }

    /**
     * Replaces the top byte with the clamped alpha and keeps the low 24 colour bits.
     */
    private static int withAlpha(int rgb, int alpha) {
        return (clamp(alpha, 0, 255) << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Builds paths such as "textures/gui/chains/down/chain_down_07.png", with a two-digit frame
     * number in the "bindingvows" namespace.
     */
    private static ResourceLocation[] buildChainFrames(String direction, String prefix) {
        ResourceLocation[] frames = new ResourceLocation[CHAIN_FRAME_COUNT];
        for (int i = 0; i < CHAIN_FRAME_COUNT; i++) {
            String frameId = String.format(Locale.ROOT, "%s%02d.png", prefix, i);
            String path = "textures/gui/chains/" + direction + "/" + frameId;
            frames[i] = ResourceLocation.fromNamespaceAndPath("bindingvows", path);
        }
        return frames;
    }

    /**
     * The time is wall-clock based, counted from ANIM_START_NANOS, so the animations keep running
     * while the game is paused. partialTick adds at most one twentieth of a second.
     */
    private static float getAnimTimeSeconds(float partialTick) {
        return (float) ((System.nanoTime() - ANIM_START_NANOS) * 1.0e-9 + partialTick / 20.0F);
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is moved up by mod: -3 mod
     * 12 becomes 9.
     */
    private static float positiveMod(float value, float mod) {
        float result = value % mod;
        return result < 0.0F ? result + mod : result;
    }

    /**
     * Both edges are inclusive, so a w-wide area accepts w + 1 columns. Rectangles that touch both
     * match on the shared edge, and the first one tested wins.
     */
    private static boolean isHovered(int x, int y, int width, int height, double mouseX, double mouseY) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private static boolean isRectHovered(Rect rect, double mouseX, double mouseY) {
        return rect != null && isHovered(rect.x, rect.y, rect.w, rect.h, mouseX, mouseY);
    }

    /**
     * If min is greater than max, the result is min.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private enum LineTone {
        BUFF,
        DEBUFF,
        NEUTRAL
    }

    /**
     * Copies the three lists, so later changes to the caller's lists do not reach the detail
     * panel.
     */
    private static final class DescriptionGroups {
        private final List<String> buffs;
        private final List<String> tradeoffs;
        private final List<String> notes;

        private DescriptionGroups(List<String> buffs, List<String> tradeoffs, List<String> notes) {
            this.buffs = List.copyOf(buffs);
            this.tradeoffs = List.copyOf(tradeoffs);
            this.notes = List.copyOf(notes);
        }

        private static DescriptionGroups empty() {
            return new DescriptionGroups(List.of(), List.of(), List.of());
        }
    }

    /**
     * Snapshot of focus, page and both scroll offsets, stored per player token in
     * UI_STATE_BY_PLAYER_TOKEN.
     */
    private static final class UiScreenState {
        private final ResourceLocation focusedVowId;
        private final int page;
        private final int listScrollPixels;
        private final int detailScrollPixels;

        private UiScreenState(ResourceLocation focusedVowId, int page, int listScrollPixels, int detailScrollPixels) {
            this.focusedVowId = focusedVowId;
            this.page = page;
            this.listScrollPixels = listScrollPixels;
            this.detailScrollPixels = detailScrollPixels;
        }
    }

    /**
     * Either a chapter header, with a title and colour but no vow, or a card, with a vow and an
     * empty title. Code reading it checks the chapter flag first.
     */
    private static final class ListEntry {
        private final boolean chapter;
        private final Component title;
        private final int chapterColor;
        private final BindingVow vow;

        private ListEntry(boolean chapter, Component title, int chapterColor, BindingVow vow) {
            this.chapter = chapter;
            this.title = title;
            this.chapterColor = chapterColor;
            this.vow = vow;
        }

        private static ListEntry chapter(Component title, int chapterColor) {
            return new ListEntry(true, title, chapterColor, null);
        }

        private static ListEntry card(BindingVow vow) {
            return new ListEntry(false, Component.m_237119_(), 0, vow);
        }
    }

    /**
     * Screen area of the visible slice of a card. It is also used to draw the full card before
     * being trimmed for hit testing.
     */
    private static final class CardHitbox {
        private final BindingVow vow;
        private final int x;
        private final int y;
        private final int w;
        private final int h;

        private CardHitbox(BindingVow vow, int x, int y, int w, int h) {
            this.vow = vow;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }

    private static final class Rect {
        private final int x;
        private final int y;
        private final int w;
        private final int h;

        private Rect(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Panel positions and sizes for one frame, made by computeLayout.
     */
    private static final class ScreenLayout {
        private final int listX;
        private final int detailX;
        private final int topY;
        private final int contentHeight;
        private final int listWidth;
        private final int detailWidth;
        private final int dockX;
        private final int dockY;
        private final int dockWidth;
        private final int dockHeight;

        private ScreenLayout(
                int listX,
                int detailX,
                int topY,
                int contentHeight,
                int listWidth,
                int detailWidth,
                int dockX,
                int dockY,
                int dockWidth,
                int dockHeight) {
            this.listX = listX;
            this.detailX = detailX;
            this.topY = topY;
            this.contentHeight = contentHeight;
            this.listWidth = listWidth;
            this.detailWidth = detailWidth;
            this.dockX = dockX;
            this.dockY = dockY;
            this.dockWidth = dockWidth;
            this.dockHeight = dockHeight;
        }
    }

    private enum UiFeedbackState {
        SUCCESS,
        WARN,
        ERROR,
        INFO
    }

    /**
     * Colours, sound and pitch for one feedback state. The pulse colour drives the flash and
     * particles, the toast colour the toast border.
     */
    private static final class FeedbackStyle {
        private final int pulseColor;
        private final int toastColor;
        private final SoundEvent soundEvent;
        private final float pitch;

        private FeedbackStyle(int pulseColor, int toastColor, SoundEvent soundEvent, float pitch) {
            this.pulseColor = pulseColor;
            this.toastColor = toastColor;
            this.soundEvent = soundEvent;
            this.pitch = pitch;
        }
    }

    /**
     * Position and velocity are in screen pixels per render step. Horizontal speed stays fixed,
     * while vertical speed picks up the gravity increment each step.
     */
    private static final class UiParticle {
        private float x;
        private float y;
        private final float vx;
        private float vy;
        private final float size;
        private final int color;
        private int life;
        private final int maxLife;

        private UiParticle(float x, float y, float vx, float vy, float size, int color, int life) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.size = size;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }
    }

    /**
     * startMs stays unset while the toast waits in the queue; it is stamped when the toast becomes
     * active.
     */
    private static final class UiToast {
        private final String text;
        private final int color;
        private final long durationMs;
        private long startMs;

        private UiToast(String text, int color, long durationMs) {
            this.text = text;
            this.color = color;
            this.durationMs = durationMs;
        }
    }
}
