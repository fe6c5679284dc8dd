/*
 * Draws a three-panel pick screen where the player spends one key and one box, as counted by
 * ClientVowManager, to reveal a vow chosen by the server. Opening clears the cached options and
 * asks the server for new ones. Each frame, rendering reads the options, counts, revealed panel
 * and result code from ClientVowManager, and stores the panel rectangles that the click handler
 * later hit-tests. A left click on a panel sends its index to the server and starts timers. Each
 * tick then plays a follow-up sound, posts one chat message once the reveal arrives, and after
 * three seconds passes null to m_91152_, while an ambient loop runs alongside.
 */
package org.SELMEVIK.bindingvows.gui;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import org.SELMEVIK.bindingvows.CursedEnergyTheme;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.RequestVowArchiveOptionsPacket;
import org.SELMEVIK.bindingvows.network.SelectVowArchivePanelPacket;
import org.SELMEVIK.bindingvows.vow.ServerVowManager;
import org.SELMEVIK.bindingvows.vow.VowDefinition;
import org.SELMEVIK.bindingvows.vow.VowDefinitions;

public class VowArchiveScreen extends Screen {
    /**
     * Panel layout in GUI pixels: three 120 by 176 panels with 16 px gaps span 392 px and are
     * centered horizontally.
     */
    private static final int PANEL_COUNT = 3;
    private static final int PANEL_WIDTH = 120;
    private static final int PANEL_HEIGHT = 176;
    private static final int PANEL_GAP = 16;
    /**
     * Floor for the panel row's top edge, matching where the header counter box ends (y 36 plus
     * its 20 px height).
     */
    private static final int MIN_TOP_MARGIN = 56;
    private static final ResourceLocation BINDING_VOW_KEY_ICON = ResourceLocation.fromNamespaceAndPath("bindingvows", "textures/gui/bindingvowkey.png");
    private static final ResourceLocation BINDING_VOW_BOX_ICON = ResourceLocation.fromNamespaceAndPath("bindingvows", "textures/item/binding_vow_box.png");

    /**
     * ARGB colors; the top byte is alpha, so COLOR_PANEL at 0xE6 lets a little of the background
     * show through.
     */
    private static final int COLOR_BG = 0xFF06070D;
    private static final int COLOR_PANEL = 0xE611121D;
    private static final int COLOR_PANEL_HOVER = 0xEE171B29;
    private static final int COLOR_PANEL_REVEALED = 0xEE1A1E2F;
    private static final int COLOR_BORDER = 0xFF4A3E63;
    private static final int COLOR_TEXT = 0xFFE3DEEE;
    private static final int COLOR_TEXT_MUTED = 0xFFB5AEC5;

    /**
     * Rebuilt by drawPanels each frame and read by the click handler; entries stay null until the
     * first frame, which the click loop checks for.
     */
    private final Rect[] panelRects = new Rect[PANEL_COUNT];
    /**
     * Last revealed index seen by drawPanels, starting at -1 for no reveal; a change restarts the
     * fade and re-arms the chat message.
     */
    private int lastRevealPanel = -1;
    private long revealStartMs = 0L;
    /**
     * Pick sequence state, set together in the click handler and consumed by tickPickSequence;
     * timestamps are wall-clock milliseconds.
     */
    private boolean closeScheduled = false;
    private long closeAtMs = 0L;
    private boolean revealMessageShown = false;
    private boolean pickedPanel = false;
    private long queuedPickFollowupSoundAtMs = 0L;
    private boolean pickFollowupSoundPlayed = false;
    private boolean closeSoundPlayed = false;

    /**
     * Current looping ambient instance, or null before the first tick and after stopAmbientLoop.
     */
    private ArchiveAmbientLoopSound ambientLoopSound;

    public VowArchiveScreen() {
        super(Component.m_237113_("Vow Archives"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Clearing the cached options first makes drawPanels show its loading text until the
        // server's reply replaces them.
        ClientVowManager.setVowArchiveOptions(List.of());
        ModNetworking.CHANNEL.sendToServer(new RequestVowArchiveOptionsPacket());
    }

    @Override
    public void m_7379_() {
        // Stops the loop before handing over to BindingVowScreen, so the ambient sound does not
        // carry over; without a minecraft instance it falls back to the default behavior.
        stopAmbientLoop();
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new BindingVowScreen());
            return;
        }
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        // Second exit path; stopAmbientLoop ignores a null sound, so running it after m_7379_
        // already stopped the loop does nothing more.
        stopAmbientLoop();
        super.m_7861_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button (0) picks; other buttons go to the default handling.
        if (button != 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Once a panel is revealed, or without both a key and a box, left clicks are consumed so
        // nothing else reacts to them.
        if (ClientVowManager.getVowArchiveRevealedPanel() >= 0) {
            return true;
        }
        if (!hasArchiveCurrency()) {
            return true;
        }

        // Hit-tests against the rectangles stored by the last frame.
        for (int i = 0; i < PANEL_COUNT; i++) {
            Rect rect = panelRects[i];
            if (rect != null && isHovered(rect, mouseX, mouseY)) {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11897_, 1.0F));
                }
                // Close is due 3000 ms after the click and the follow-up sound 500 ms after it;
                // the sound flags are reset so a fresh sequence plays even if one ran earlier on
                // this screen.
                pickedPanel = true;
                closeScheduled = true;
                closeAtMs = System.currentTimeMillis() + 3000L;
                queuedPickFollowupSoundAtMs = System.currentTimeMillis() + 500L;
                pickFollowupSoundPlayed = false;
                closeSoundPlayed = false;
                // Only the index is sent; the server picks the vow, and the client learns the
                // outcome through ClientVowManager.
                ModNetworking.CHANNEL.sendToServer(new SelectVowArchivePanelPacket(i));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: background first, then header, panels and footer, and super last so any
        // widgets draw on top.
        renderArchiveBackground(graphics);

        drawHeader(graphics);
        drawPanels(graphics, mouseX, mouseY);
        drawFooter(graphics);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_86600_() {
        // Ambient loop runs before the pick sequence, so a close in tickPickSequence stops a loop
        // started or restarted in this same tick.
        super.m_86600_();
        tickAmbientLoop();
        tickPickSequence();
    }

    private void renderArchiveBackground(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, COLOR_BG);

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        int halfW = this.f_96543_ / 2;
        int halfH = this.f_96544_ / 2;
        // Example on an 854 by 480 screen: halfW 427 and halfH 240, so squares shrink from radius
        // 427 down to max(48, 96) = 96 in steps of 10. If minRectRadius exceeds maxRectRadius, the
        // loop draws nothing.
        int maxRectRadius = Math.max(halfW, halfH);
        int minRectRadius = Math.max(48, (int) (Math.min(this.f_96543_, this.f_96544_) * 0.20F));

        // Layered squares that brighten toward the center
        int glowColor = CursedEnergyTheme.mixColors(0xFF171627, 0xFF7253A7, 0.43F);
        for (int r = maxRectRadius; r >= minRectRadius; r -= 10) {
            // p runs from 0 at the outer square to 1 at the inner one, so alpha 10 + 38p² climbs
            // from 10 to 48 and the stacked squares brighten toward the center.
            float p = 1.0F - (float) (r - minRectRadius) / (maxRectRadius - minRectRadius);
            int alpha = clamp((int) (10.0F + (p * p * 38.0F)), 8, 48);
            graphics.m_280509_(centerX - r, centerY - r, centerX + r, centerY + r, withAlpha(glowColor, alpha));
        }

        int innerColor = CursedEnergyTheme.mixColors(0xFF3A2A5C, 0xFF8F67CA, 0.46F);
        int innerMin = Math.max(52, (int) (Math.min(this.f_96543_, this.f_96544_) * 0.16F));
        // innerMax is kept at least innerMin + 1 so innerRange is never zero in the division
        // below.
        int innerMax = Math.max(innerMin + 1, Math.max(halfW, halfH));
        float innerRange = innerMax - innerMin;
        for (int r = innerMax; r >= innerMin; r -= 12) {
            float centerWeight = 1.0F - ((r - innerMin) / innerRange);
            // Alpha rises from 6 at the outer square to 20 at radius innerMin.
            int alpha = clamp((int) (6.0F + (centerWeight * 14.0F)), 6, 20);
            graphics.m_280509_(centerX - r, centerY - r, centerX + r, centerY + r, withAlpha(innerColor, alpha));
        }

        // Dark vignette fading in from the screen edges
        int edgeDepth = Math.max(180, (int) (Math.min(halfW, halfH) * 0.56F));
        // In the 854 by 480 example, min(427, 240) * 0.56 = 134, so the floor of 180 applies. Each
        // step draws a 2 px band on all four sides inset by d, with alpha 232 * (1 - p)^1.35: 232
        // at the edge, near 0 at depth 180.
        for (int d = 0; d < edgeDepth; d += 2) {
            float p = (float) d / edgeDepth;
            float eased = (float) Math.pow(1.0F - p, 1.35F);
            int alpha = clamp((int) (232.0F * eased), 0, 232);
            if (alpha > 0) {
                int c = withAlpha(0x000000, alpha);
                graphics.m_280509_(d, d, this.f_96543_ - d, d + 2, c);
                graphics.m_280509_(d, this.f_96544_ - d - 2, this.f_96543_ - d, this.f_96544_ - d, c);
                graphics.m_280509_(d, d, d + 2, this.f_96544_ - d, c);
                graphics.m_280509_(this.f_96543_ - d - 2, d, this.f_96543_ - d, this.f_96544_ - d, c);
            }
        }

        // A second, shallower pass with a squared falloff darkens the rim further; for edgeDepth
        // 180 it is max(64, 111) = 111 px deep, with alpha 96 at the edge.
        int outerDepth = Math.max(64, (int) (edgeDepth * 0.62F));
        for (int d = 0; d < outerDepth; d += 2) {
            float p = (float) d / outerDepth;
            int alpha = clamp((int) (96.0F * (1.0F - p) * (1.0F - p)), 0, 96);
            if (alpha > 0) {
                int c = withAlpha(0x000000, alpha);
                graphics.m_280509_(d, d, this.f_96543_ - d, d + 2, c);
                graphics.m_280509_(d, this.f_96544_ - d - 2, this.f_96543_ - d, this.f_96544_ - d, c);
                graphics.m_280509_(d, d, d + 2, this.f_96544_ - d, c);
                graphics.m_280509_(this.f_96543_ - d - 2, d, this.f_96543_ - d, this.f_96544_ - d, c);
            }
        }
    }

    private void drawHeader(GuiGraphics graphics) {
        int keyCount = ClientVowManager.getVowSelectionKeys();
        int boxCount = ClientVowManager.getVowSelectionBoxes();

        Component title = Component.m_237113_("Vow Archives").m_130944_(ChatFormatting.GRAY, ChatFormatting.BOLD);
        graphics.m_280614_(this.f_96547_, title, this.f_96543_ / 2 - this.f_96547_.m_92852_(title) / 2, 18, COLOR_TEXT, false);

        String boxText = "Boxes: " + boxCount;
        String keyText = "Keys: " + keyCount;
        // The width is both text widths plus 54: a 4 px inset, a 16 px box icon and 2 px gap (box
        // text at +22), a 12 px gap, a 16 px key icon and 2 px gap, leaving 2 px after the key
        // text. With texts 40 and 36 px wide, the box is 130 px.
        int boxW = this.f_96547_.m_92895_(boxText) + this.f_96547_.m_92895_(keyText) + 54;
        int boxX = this.f_96543_ / 2 - boxW / 2;
        int boxY = 36;

        graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + 20, 0xCC0F111B);
        drawFrame(graphics, boxX, boxY, boxW, 20, COLOR_BORDER);
        graphics.m_280163_(BINDING_VOW_BOX_ICON, boxX + 4, boxY + 2, 0.0F, 0.0F, 16, 16, 16, 16);
        graphics.m_280056_(this.f_96547_, boxText, boxX + 22, boxY + 6, COLOR_TEXT_MUTED, false);

        int keyX = boxX + 22 + this.f_96547_.m_92895_(boxText) + 12;
        graphics.m_280163_(BINDING_VOW_KEY_ICON, keyX, boxY + 2, 0.0F, 0.0F, 16, 16, 16, 16);
        graphics.m_280056_(this.f_96547_, keyText, keyX + 18, boxY + 6, COLOR_TEXT_MUTED, false);
    }

    private void drawPanels(GuiGraphics graphics, int mouseX, int mouseY) {
        List<ResourceLocation> options = ClientVowManager.getVowArchiveOptions();
        boolean allUnlocked = isArchiveAllUnlockedState(options);
        int revealPanel = ClientVowManager.getVowArchiveRevealedPanel();
        ResourceLocation revealedVow = ClientVowManager.getVowArchiveRevealedVowId();

        // A new reveal index from the server restarts the fade and lets tickPickSequence post its
        // chat message again.
        if (revealPanel != lastRevealPanel) {
            lastRevealPanel = revealPanel;
            revealStartMs = System.currentTimeMillis();
            revealMessageShown = false;
        }

        // Example: the 392 px row on an 854 px screen starts at 231, so panels sit at x 231, 367
        // and 503.
        int totalWidth = PANEL_WIDTH * PANEL_COUNT + PANEL_GAP * (PANEL_COUNT - 1);
        int startX = this.f_96543_ / 2 - totalWidth / 2;
        int y = getPanelsTop();

        for (int i = 0; i < PANEL_COUNT; i++) {
            int x = startX + i * (PANEL_WIDTH + PANEL_GAP);
            Rect rect = new Rect(x, y, PANEL_WIDTH, PANEL_HEIGHT);
            // Rectangles are rebuilt each frame, so a resize moves the click targets along with
            // the drawing.
            panelRects[i] = rect;
            boolean hovered = isHovered(rect, mouseX, mouseY);
            // The hover highlight only shows while a pick is possible: no reveal yet, both
            // currencies present, and exactly three options loaded.
            boolean canPick = revealPanel < 0 && hasArchiveCurrency() && options.size() == PANEL_COUNT;
            // A panel counts as revealed only when the index matches and the vow id has arrived;
            // otherwise it keeps its question mark.
            boolean revealed = revealPanel == i && revealedVow != null;

            int fill = revealed ? COLOR_PANEL_REVEALED : (hovered && canPick ? COLOR_PANEL_HOVER : COLOR_PANEL);
            graphics.m_280509_(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, fill);
            drawFrame(graphics, x, y, PANEL_WIDTH, PANEL_HEIGHT, COLOR_BORDER);

            if (!revealed) {
                drawCenteredQuestionMark(graphics, x, y);
            } else {
                // Fade the revealed text in over 360 ms
                float revealProgress = Math.min(1.0F, Math.max(0.10F, (System.currentTimeMillis() - revealStartMs) / 360.0F));
                // Progress is floored at 0.10 and alpha at 40, so the text is faintly visible from
                // the first frame; at 180 ms, progress is 0.5 and alpha 127.
                int revealAlpha = clamp((int) (255.0F * revealProgress), 40, 255);
                VowDefinition definition = VowDefinitions.get(revealedVow);
                // Falls back to the raw id when VowDefinitions has no entry for it.
                String name = definition != null ? definition.getName() : revealedVow.toString();
                // The name is cut to fit the panel with an 8 px margin on each side.
                String line = this.f_96547_.m_92834_(name, PANEL_WIDTH - 16);
                int textX = x + (PANEL_WIDTH / 2) - this.f_96547_.m_92895_(line) / 2;
                graphics.m_280056_(this.f_96547_, "REVEALED", x + PANEL_WIDTH / 2 - this.f_96547_.m_92895_("REVEALED") / 2, y + 28, withAlpha(0xFFEBD8FF, revealAlpha), false);
                graphics.m_280056_(this.f_96547_, line, textX, y + 84, withAlpha(0xFFF3EDFF, revealAlpha), false);
            }
        }

        // The status line shows while the option list is not exactly three long: missing currency
        // wins, then the single-marker all-unlocked state, else the loading text.
        if (options.size() != PANEL_COUNT) {
            Component loading = !hasArchiveCurrency()
                ? Component.m_237113_("Need at least 1 key and 1 box").m_130940_(ChatFormatting.RED)
                : (allUnlocked
                ? Component.m_237113_("You have unlocked all possible archive vows.").m_130940_(ChatFormatting.GRAY)
                : Component.m_237113_("Preparing archive panels...").m_130940_(ChatFormatting.GRAY));
            graphics.m_280614_(this.f_96547_, loading, this.f_96543_ / 2 - this.f_96547_.m_92852_(loading) / 2, y + PANEL_HEIGHT + 12, COLOR_TEXT_MUTED, false);
        }
    }

    private void drawFooter(GuiGraphics graphics) {
        // Result codes are tested in the order 0 (with a vow id), 6, 5, 1; any other value,
        // including 0 without an id, shows the generic failure line.
        int resultCode = ClientVowManager.getVowArchiveResultCode();
        int revealPanel = ClientVowManager.getVowArchiveRevealedPanel();
        ResourceLocation revealed = ClientVowManager.getVowArchiveRevealedVowId();
        List<ResourceLocation> options = ClientVowManager.getVowArchiveOptions();
        boolean allUnlocked = isArchiveAllUnlockedState(options);

        Component text;
        int color = COLOR_TEXT_MUTED;

        if (revealPanel < 0) {
            text = allUnlocked
                ? Component.m_237113_("All possible archive vows are already unlocked.")
                : Component.m_237113_("Pick one panel (cost: 1 key + 1 box).");
        } else if (resultCode == 0 && revealed != null) {
            VowDefinition definition = VowDefinitions.get(revealed);
            String name = definition != null ? definition.getName() : revealed.toString();
            text = Component.m_237113_("Received: " + name).m_130940_(ChatFormatting.LIGHT_PURPLE);
            color = 0xFFF0D6FF;
        } else if (resultCode == 6) {
            text = Component.m_237113_("All possible archive vows are already unlocked.").m_130940_(ChatFormatting.GRAY);
            color = COLOR_TEXT_MUTED;
        } else if (resultCode == 5) {
            text = Component.m_237113_("No Binding Vow Boxes left.").m_130940_(ChatFormatting.RED);
            color = 0xFFFF9AA8;
        } else if (resultCode == 1) {
            text = Component.m_237113_("No Vow Selection Keys left.").m_130940_(ChatFormatting.RED);
            color = 0xFFFF9AA8;
        } else {
            text = Component.m_237113_("Archive roll failed. Try again.").m_130940_(ChatFormatting.RED);
            color = 0xFFFF9AA8;
        }

        // Drawn 24 px below the panels, 12 px under the status line drawn by drawPanels.
        int y = getPanelsTop() + PANEL_HEIGHT + 24;
        graphics.m_280614_(this.f_96547_, text, this.f_96543_ / 2 - this.f_96547_.m_92852_(text) / 2, y, color, false);
    }

    private void tickPickSequence() {
        int revealPanel = ClientVowManager.getVowArchiveRevealedPanel();
        ResourceLocation revealed = ClientVowManager.getVowArchiveRevealedVowId();
        int resultCode = ClientVowManager.getVowArchiveResultCode();

        // Without a minecraft instance neither sounds nor chat can be reached, so the whole
        // sequence waits.
        if (this.f_96541_ == null) {
            return;
        }
        long now = System.currentTimeMillis();

        // Plays once per pick, on the first tick at or after the 500 ms mark.
        if (pickedPanel && !pickFollowupSoundPlayed && now >= queuedPickFollowupSoundAtMs) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_215671_, 1.0F));
            pickFollowupSoundPlayed = true;
        }

        // The message waits until drawPanels has seen the revealed index, and until f_91074_ is
        // present. Until then the flag stays false and the message is tried again on the next tick.
        if (revealPanel >= 0 && revealPanel == lastRevealPanel && !revealMessageShown && this.f_96541_.f_91074_ != null) {
            Component message;
            // Same result-code order as drawFooter, with shorter wording for chat.
            if (resultCode == 0 && revealed != null) {
                VowDefinition definition = VowDefinitions.get(revealed);
                String name = definition != null ? definition.getName() : revealed.toString();
                message = Component.m_237113_("You got: " + name).m_130940_(ChatFormatting.LIGHT_PURPLE);
            } else if (resultCode == 6) {
                message = Component.m_237113_("All possible archive vows are already unlocked.").m_130940_(ChatFormatting.GRAY);
            } else if (resultCode == 5) {
                message = Component.m_237113_("No boxes left.").m_130940_(ChatFormatting.RED);
            } else if (resultCode == 1) {
                message = Component.m_237113_("No keys left.").m_130940_(ChatFormatting.RED);
            } else {
                message = Component.m_237113_("Archive roll failed.").m_130940_(ChatFormatting.RED);
            }
            this.f_96541_.f_91074_.m_5661_(message, false);
            // Set only after sending, so each change of lastRevealPanel posts a single message.
            revealMessageShown = true;
        }

        // After 3000 ms, the close sound plays once, the loop is stopped, and null goes to
        // m_91152_. closeScheduled is never cleared, so this branch repeats on any later tick, but
        // the flag keeps the sound from repeating.
        if (closeScheduled && now >= closeAtMs) {
            if (!closeSoundPlayed) {
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_215670_, 1.0F));
                closeSoundPlayed = true;
            }
            stopAmbientLoop();
            this.f_96541_.m_91152_(null);
        }
    }

    private int getPanelsTop() {
        // Centers the row vertically but never above MIN_TOP_MARGIN: a height of 480 gives 152,
        // while 240 would give 32 and becomes 56.
        return Math.max(MIN_TOP_MARGIN, (this.f_96544_ - PANEL_HEIGHT) / 2);
    }

    private static boolean hasArchiveCurrency() {
        // Both counts must be positive; the same check gates clicking, hover styling and the
        // status text.
        return ClientVowManager.getVowSelectionKeys() > 0 && ClientVowManager.getVowSelectionBoxes() > 0;
    }

    private static boolean isArchiveAllUnlockedState(List<ResourceLocation> options) {
        // True only for a one-element list holding the server's marker; null or any other list
        // gives false.
        return options != null
            && options.size() == 1
            && ServerVowManager.VOW_ARCHIVE_ALL_UNLOCKED_MARKER.equals(options.get(0));
    }

    private void drawCenteredQuestionMark(GuiGraphics graphics, int panelX, int panelY) {
        String mark = "?";
        float scale = 1.85F;
        // Centers the scaled glyph: for a glyph width w, the left edge is panelX + (120 - 1.85w) /
        // 2, and the height uses the font's line height the same way.
        float drawX = panelX + (PANEL_WIDTH - (this.f_96547_.m_92895_(mark) * scale)) / 2.0F;
        float drawY = panelY + (PANEL_HEIGHT - (this.f_96547_.f_92710_ * scale)) / 2.0F;

        graphics.m_280168_().m_85836_();
        // Translating before scaling makes the glyph drawn at 0,0 land at drawX, drawY at 1.85
        // times its size.
        graphics.m_280168_().m_252880_(drawX, drawY, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280056_(this.f_96547_, mark, 0, 0, 0xFFE5DDF4, false);
        graphics.m_280168_().m_85849_();
    }

    private void tickAmbientLoop() {
        if (this.f_96541_ == null) {
            return;
        }

        // The first tick creates and starts the loop, then returns without checking it.
        if (ambientLoopSound == null) {
            ambientLoopSound = new ArchiveAmbientLoopSound();
            this.f_96541_.m_91106_().m_120367_(ambientLoopSound);
            return;
        }

        // Restart the loop if the sound engine dropped it
        if (!this.f_96541_.m_91106_().m_120403_(ambientLoopSound)) {
            // A new instance is created rather than replaying the old one, so a dropped loop is
            // replaced within one tick.
            ambientLoopSound = new ArchiveAmbientLoopSound();
            this.f_96541_.m_91106_().m_120367_(ambientLoopSound);
        }
    }

    private void stopAmbientLoop() {
        if (this.f_96541_ == null || ambientLoopSound == null) {
            return;
        }
        // Clearing the field lets tickAmbientLoop start a fresh instance if the screen keeps
        // ticking.
        this.f_96541_.m_91106_().m_120399_(ambientLoopSound);
        ambientLoopSound = null;
    }

    private static boolean isHovered(Rect rect, double mouseX, double mouseY) {
        // Edges are inclusive, so a point at x + w still hits; the 16 px gap keeps neighbouring
        // panels from sharing an edge.
        return mouseX >= rect.x && mouseX <= rect.x + rect.w && mouseY >= rect.y && mouseY <= rect.y + rect.h;
    }

    private static int withAlpha(int rgb, int alpha) {
        // Replaces the alpha byte and keeps the low 24 bits: withAlpha(COLOR_BORDER, 48) gives
        // 0x304A3E63.
        return (clamp(alpha, 0, 255) << 24) | (rgb & 0x00FFFFFF);
    }

    private static int clamp(int value, int min, int max) {
        // If min exceeds max, the result is min.
        return Math.max(min, Math.min(value, max));
    }

    private static void drawFrame(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // Four 1 px strips inside the given box, so the frame covers the fill's outer pixels
        // rather than enlarging it.
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Panel bounds in GUI pixels, fixed once built.
     */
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
     * Ambient sound with its position set to 0,0,0; the fields assigned below are inherited from
     * AbstractTickableSoundInstance.
     */
    private static final class ArchiveAmbientLoopSound extends AbstractTickableSoundInstance {
        private ArchiveAmbientLoopSound() {
            super(SoundEvents.f_11795_.m_203334_(), SoundSource.AMBIENT, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 1.0F;
            this.f_119574_ = 1.0F;
            this.f_119582_ = true;
            this.f_119575_ = 0.0D;
            this.f_119576_ = 0.0D;
            this.f_119577_ = 0.0D;
        }

        /**
         * Required override left empty, so nothing on the instance changes when it is called.
         */
        @Override
        public void m_7788_() {
        }
    }
}
