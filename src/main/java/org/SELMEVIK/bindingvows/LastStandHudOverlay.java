/*
 * Draws the vow HUD on the client after GUI overlay renders: a faint red full-screen tint for the
 * wrath apex state, a centered Last Stand countdown, a sloth charge bar and, in the combat mode
 * reported by CursedEnergyTheme, a gluttony meter, an overtime clock and a row of three quick-vow
 * slots. onRenderGuiOverlay draws at most once per distinct game time and partial tick. It draws
 * the middle elements inside a pose scaled by an adaptive factor, passing sizes divided by that
 * factor so they still span the screen, while the tint and the quick-vow row use unscaled
 * coordinates. Static fields carry state between frames: the eased tint alpha, the last rendered
 * time, and per-slot cooldown tracking that drives a short flash when a slot's cooldown ends.
 */
package org.SELMEVIK.bindingvows;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.vow.VowDefinition;
import org.SELMEVIK.bindingvows.vow.VowDefinitions;

@Mod.EventBusSubscriber(modid = "bindingvows", value = Dist.CLIENT)
public final class LastStandHudOverlay {
    /**
     * Eased opacity of the wrath tint, kept between frames so the tint fades in and out rather
     * than switching.
     */
    private static float wrathOverlayAlpha = 0.0f;
    /**
     * Game time and partial tick of the last frame actually drawn; starting at values no real
     * frame matches makes the first event draw.
     */
    private static long lastRenderGameTime = Long.MIN_VALUE;
    private static float lastRenderPartialTick = Float.NaN;

    private static final ResourceLocation GLUTTONY = ResourceLocation.fromNamespaceAndPath("bindingvows", "gluttony");
    private static final ResourceLocation SLOTH = ResourceLocation.fromNamespaceAndPath("bindingvows", "sloth");

    private static final int COOLDOWN_FLASH_TICKS = 10;
    private static final int QUICK_SLOT_COUNT = 3;
    /**
     * Per-slot memory from the previous frame, indexed 0 to 2: which vow sat in the slot, whether
     * it was on cooldown, and the game time at which its ready flash stops.
     */
    private static final ResourceLocation[] trackedSlotVows = new ResourceLocation[QUICK_SLOT_COUNT];
    private static final boolean[] trackedSlotOnCooldown = new boolean[QUICK_SLOT_COUNT];
    private static final long[] trackedSlotFlashEnd = new long[QUICK_SLOT_COUNT];

    private LastStandHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        float partialTick = event.getPartialTick();
        long gameTime = minecraft.f_91073_.m_46467_();
        // The Post event can fire several times in one frame; matching both time and partial tick
        // means this frame was already drawn, so the HUD is not stacked twice. The f_91080_ check
        // below returns before the fields are updated.
        if (gameTime == lastRenderGameTime && Float.compare(partialTick, lastRenderPartialTick) == 0) {
            return;
        }
        if (minecraft.f_91080_ != null) {
            return;
        }

        lastRenderGameTime = gameTime;
        lastRenderPartialTick = partialTick;

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = minecraft.f_91062_;
        int guiWidth = event.getWindow().m_85445_();
        int guiHeight = event.getWindow().m_85446_();
        float hudScale = getAdaptiveHudScale(minecraft);
        int layoutWidth = toLayoutSpace(guiWidth, hudScale);
        int layoutHeight = toLayoutSpace(guiHeight, hudScale);

        boolean combatMode = isCursedfateCombatModeOpen(minecraft.f_91074_);
        // Quick-vow row top in unscaled space: guiHeight - 59 - 3 - 20, so guiHeight - 82 (398 for
        // a 480 height), floored at 0.
        int quickVowsY = Math.max(0, guiHeight - COMBAT_HUD_TOP_FROM_BOTTOM - HUD_STACK_GAP - SLOT_SIZE);

        // Drawn before the scale push because it covers the whole unscaled screen.
        renderWrathApexOverlay(graphics, guiWidth, guiHeight);

        // At a scale of 1 the push and pop are skipped; the finally block pops only when a push
        // happened, so the pose stack stays balanced if a render call throws.
        boolean scaled = Math.abs(hudScale - 1.0f) > 0.001f;
        if (scaled) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85841_(hudScale, hudScale, 1.0f);
        }
        try {
            renderLastStandTimer(graphics, font, layoutWidth, layoutHeight, gameTime);
            if (combatMode) {
                // Converts the row top into layout space so the gluttony meter and clock, drawn in
                // scaled space, stack directly above the row drawn later without scaling.
                int quickVowsTop = (int) (quickVowsY / hudScale);
                // The meter returns the top of its border (or the row top when gluttony is not
                // selected), and the overtime clock is placed above that value.
                int stackTop = renderGluttonyMeter(graphics, layoutWidth, layoutHeight, quickVowsTop);
                renderOvertimeV2Timer(graphics, font, layoutWidth, layoutHeight, stackTop, gameTime);
            }
            renderSlothChargeIndicator(graphics, layoutWidth, layoutHeight);
        } finally {
            if (scaled) {
                graphics.m_280168_().m_85849_();
            }
        }

        // Drawn after the pop in plain GUI coordinates, so the row keeps the same size whatever
        // the adaptive scale is.
        if (combatMode && !minecraft.f_91066_.f_92062_) {
            renderQuickVows(graphics, font, guiWidth, quickVowsY, gameTime);
        }
    }

    /**
     * Scale is 2 divided by the GUI scale, clamped to 0.80..1.35: GUI scale 2 gives 1.0, 4 gives
     * 0.5 raised to 0.80, and 1 gives 2.0 capped at 1.35. A missing window or non-positive GUI
     * scale gives 1.0.
     */
    private static float getAdaptiveHudScale(Minecraft minecraft) {
        if (minecraft == null || minecraft.m_91268_() == null) {
            return 1.0f;
        }
        double guiScale = minecraft.m_91268_().m_85449_();
        if (guiScale <= 0.0) {
            return 1.0f;
        }
        float adaptiveScale = (float) (2.0 / guiScale);
        return Math.max(0.80f, Math.min(1.35f, adaptiveScale));
    }

    /**
     * Divides a GUI size by the scale so content drawn under the scaled pose still reaches the
     * screen edge; 480 at scale 0.8 becomes 600. The result is at least 1.
     */
    private static int toLayoutSpace(int value, float hudScale) {
        if (hudScale <= 0.0f) {
            return value;
        }
        return Math.max(1, Math.round(value / hudScale));
    }

    private static void renderWrathApexOverlay(GuiGraphics graphics, int guiWidth, int guiHeight) {
        boolean active = ClientVowManager.isWrathApexActive();
        float target = active ? 1.0f : 0.0f;
        // Moves the alpha 16% of the way toward 1 while active and 12% toward 0 otherwise, once
        // per drawn frame; below 0.01 it snaps to 0 and nothing is drawn.
        wrathOverlayAlpha += (target - wrathOverlayAlpha) * (active ? 0.16f : 0.12f);
        if (wrathOverlayAlpha < 0.01f) {
            wrathOverlayAlpha = 0.0f;
            return;
        }

        long gameTime = Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_46467_() : 0L;
        // Pulse runs 0..1 with a period of about 52 ticks (2π / 0.12). The factor tops out at
        // 0.80, so the alpha is at most round(20 × 0.80) = 16 of 255, a faint tint.
        float pulse = 0.50f + 0.50f * (float) Math.sin(gameTime * 0.12d);
        float alphaFactor = wrathOverlayAlpha * (0.55f + 0.25f * pulse);
        int alpha = Math.max(0, Math.min(255, Math.round(20.0f * alphaFactor)));
        if (alpha <= 0) {
            return;
        }
        int color = (alpha << 24) | 0xAA1111;
        graphics.m_280509_(0, 0, guiWidth, guiHeight, color);
    }

    private static void renderLastStandTimer(GuiGraphics graphics, Font font, int guiWidth, int guiHeight, long gameTime) {
        long remainingTicks = ClientVowManager.getLastStandRemainingTicks(gameTime);
        if (remainingTicks <= 0L) {
            return;
        }

        // Ticks are turned into seconds at 20 per second; at 50 ticks (2.5 s) or fewer the text
        // switches to the pulsing danger colour.
        double seconds = Math.max(0.0D, remainingTicks / 20.0D);
        int color = remainingTicks <= 50L
            ? getLastStandDangerColor(gameTime)
            : 0xFFFF5555;
        Component text = Component.m_237113_(String.format(Locale.ROOT, "Last Stand %.1fs", seconds)).m_130940_(ChatFormatting.BOLD);
        float scale = 1.35f;
        // 30 units above the vertical center; the pose is moved there and scaled, and x is half
        // the text width to the left, so the text is centered on that point.
        int baseY = guiHeight / 2 - 30;

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(guiWidth / 2.0f, baseY, 0.0f);
        pose.m_85841_(scale, scale, 1.0f);
        int x = -font.m_92852_(text) / 2;
        // A dark copy offset by one pixel down and right forms the shadow, and the two coloured
        // draws one pixel apart thicken the glyphs beyond the bold style.
        graphics.m_280614_(font, text, x + 1, 1, 0xAA000000, false);
        graphics.m_280614_(font, text, x, 0, color, false);
        graphics.m_280614_(font, text, x + 1, 0, color, false);
        pose.m_85849_();
    }

    private static int getLastStandDangerColor(long gameTime) {
        // Pulse period is about 11 ticks (2π / 0.55); at pulse 1 the colour is (255, 35, 35), and
        // at pulse 0 it is (220, 85, 70).
        float pulse = 0.50f + 0.50f * (float) Math.sin(gameTime * 0.55d);
        int r = Math.min(255, Math.round(220.0f + 35.0f * pulse));
        int g = Math.max(0, Math.round(35.0f + 50.0f * (1.0f - pulse)));
        int b = Math.max(0, Math.round(35.0f + 35.0f * (1.0f - pulse)));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static void renderOvertimeV2Timer(GuiGraphics graphics, Font font, int guiWidth, int guiHeight, int stackTop, long gameTime) {
        long remainingTicks = ClientVowManager.getOvertimeV2RemainingTicks(gameTime);
        boolean active = ClientVowManager.isOvertimeV2Active();
        if (!active && remainingTicks <= 0L) {
            return;
        }

        int totalTicks = ClientVowManager.getOvertimeV2TotalTicks();
        // Active shows a full dial; otherwise progress is the elapsed share. With 1200 total and
        // 300 remaining it is 0.75, and the angle 0.75 × 360 - 90 = 180° points the hand left. The
        // -90 puts zero progress at the top, because screen y grows downward.
        float progress = active ? 1.0f : 1.0f - Math.max(0.0f, Math.min(1.0f, remainingTicks / (float) totalTicks));

        int clockCenterX = guiWidth / 2;
        int radius = 12;
        int labelOffset = radius + 5;
        // The label is drawn radius + 5 below the center, so the clock is lifted until the label
        // ends 3 units above stackTop, then clamped between 30 and guiHeight - 92.
        int clockCenterY = Math.max(30, Math.min(guiHeight - 92, stackTop - labelOffset - font.f_92710_ - 3));

        int accent = getCursedEnergyBorderColor(Minecraft.m_91087_().f_91074_);
        int ringColor = active ? 0xFFFF5A5A : accent;
        int faceColor = active ? 0xCC220808 : 0xCC121212;
        int handColor = active ? 0xFFFF9B9B : 0xFFEAEAEA;

        drawFilledCircle(graphics, clockCenterX, clockCenterY, radius, faceColor);
        drawCircleOutline(graphics, clockCenterX, clockCenterY, radius, ringColor);
        // A second ring one unit inside, at 70% of the ring colour, thickens the outline.
        drawCircleOutline(graphics, clockCenterX, clockCenterY, radius - 1, CursedEnergyTheme.scaleColor(ringColor, 0.70f));

        double angleRad = Math.toRadians((progress * 360.0d) - 90.0d);
        int handLength = radius - 2;
        int handX = clockCenterX + (int) Math.round(Math.cos(angleRad) * handLength);
        int handY = clockCenterY + (int) Math.round(Math.sin(angleRad) * handLength);
        drawLine(graphics, clockCenterX, clockCenterY, handX, handY, handColor);
        drawPixel(graphics, clockCenterX, clockCenterY, 0xFFFFFFFF);

        String label;
        int labelColor;
        if (active) {
            label = "OVERTIME";
            labelColor = 0xFFFF7A7A;
        } else {
            // Seconds are rounded up, so 1201 ticks give 61 seconds and the label "1:01".
            int totalSeconds = (int) Math.ceil(remainingTicks / 20.0d);
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            label = String.format(Locale.ROOT, "%d:%02d", minutes, seconds);
            labelColor = 0xFFE8E8E8;
        }
        graphics.m_280137_(font, label, clockCenterX, clockCenterY + labelOffset, labelColor);
    }

    private static final int COOLDOWN_TINT = 0x40000000;

    private static void renderQuickVows(GuiGraphics graphics, Font font, int guiWidth, int slotY, long gameTime) {
        // Three 20-wide slots with two 2-wide gaps make a 64-wide row, centered on the screen.
        int rowWidth = SLOT_SIZE * QUICK_SLOT_COUNT + SLOT_GAP * (QUICK_SLOT_COUNT - 1);
        int rowLeft = (guiWidth - rowWidth) / 2;

        // The dark fill covers the 14-square inside each frame, and the icon is drawn at 12/16 =
        // 0.75 scale, offset 4 from the slot corner.
        int innerSize = SLOT_SIZE - SLOT_INSET * 2;
        int iconInset = (SLOT_SIZE - SLOT_ICON_SIZE) / 2;
        float iconScale = SLOT_ICON_SIZE / 16.0f;

        for (int i = 0; i < QUICK_SLOT_COUNT; i++) {
            int slotX = rowLeft + i * (SLOT_SIZE + SLOT_GAP);
            int innerX = slotX + SLOT_INSET;
            int innerY = slotY + SLOT_INSET;

            ResourceLocation vowId = ClientVowManager.getQuickTimeSlot(i);
            long cooldownTicks = vowId != null
                ? ClientVowManager.getQuickTimeCooldownRemainingTicks(vowId, gameTime)
                : 0L;
            boolean onCooldown = cooldownTicks > 0L;

            // Must run each frame before the flash check below, because it sets the flash end when
            // the cooldown has just ended.
            updateCooldownTracking(i, vowId, onCooldown, gameTime);

            // Dark background fill behind the slot frame
            graphics.m_280509_(innerX, innerY, innerX + innerSize, innerY + innerSize, 0xCC14151B);

            graphics.m_280163_(COMBAT_HUD, slotX, slotY, 35, 41, SLOT_SIZE, SLOT_SIZE, 256, 67);

            if (vowId != null) {
                ItemStack icon = getVowIcon(vowId);
                PoseStack pose = graphics.m_280168_();
                pose.m_85836_();
                pose.m_252880_(slotX + iconInset, slotY + iconInset, 0.0f);
                pose.m_85841_(iconScale, iconScale, 1.0f);
                graphics.m_280480_(icon, 0, 0);
                graphics.m_280370_(font, icon, 0, 0);
                pose.m_85849_();
            }

            int keyColor = lightGrey100;
            if (onCooldown) {
                // The countdown is pushed to z 220 and the key label to z 210, so both are drawn
                // in front of the item icon.
                graphics.m_280046_(innerX, innerY, innerX + innerSize, innerY + innerSize, 200, COOLDOWN_TINT);
                drawQuickVowCountdown(graphics, font, innerX, innerY, innerSize, cooldownTicks);
            } else if (gameTime < trackedSlotFlashEnd[i]) {
                keyColor = getCooldownFlashColor(gameTime, trackedSlotFlashEnd[i]);
            }

            drawQuickVowKey(graphics, font, getKeyNameForQuickSlot(i), slotX, slotY, keyColor);
        }
    }

    private static void drawQuickVowCountdown(GuiGraphics graphics, Font font, int x, int y, int size, long cooldownTicks) {
        // Ceiling division of ticks by 20: 20 ticks show 1, 21 show 2, and 1 shows 1.
        long secondsLeft = 1L + ((cooldownTicks - 1L) / 20L);
        String label = Long.toString(secondsLeft);
        int labelWidth = font.m_92895_(label);
        // Enlarges the digits up to 1.15 and shrinks them when they are wider than the inner
        // square minus one, then centers them in both directions.
        float scale = Math.min(1.15f, (size - 1.0f) / labelWidth);
        float labelHeight = (font.f_92710_ - 1) * scale;
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x + (size - (labelWidth * scale)) / 2.0f, y + (size - labelHeight) / 2.0f, 220.0f);
        pose.m_85841_(scale, scale, 1.0f);
        graphics.m_280056_(font, label, 0, 0, 0xFFFFFFFF, true);
        pose.m_85849_();
    }

    private static void drawQuickVowKey(GuiGraphics graphics, Font font, String keyName, int slotX, int slotY, int color) {
        int keyWidth = Math.max(1, font.m_92895_(keyName));
        // Labels wider than 17 are shrunk to fit; the text is right-aligned to the slot edge and
        // moved down by the height it loses, so its bottom stays put. A 34-wide label is drawn at
        // 0.5.
        float scale = Math.min(1.0f, 17.0f / keyWidth);
        float left = slotX + SLOT_SIZE - (keyWidth * scale);
        float top = slotY + SLOT_KEY_TOP + ((font.f_92710_ - 1) * (1.0f - scale));
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(left, top, 210.0f);
        pose.m_85841_(scale, scale, 1.0f);
        graphics.m_280056_(font, keyName, 0, 0, color, false);
        pose.m_85849_();
    }

    private static int renderGluttonyMeter(GuiGraphics graphics, int guiWidth, int guiHeight, int stackTop) {
        if (!ClientVowManager.isSelected(GLUTTONY)) {
            return stackTop;
        }

        // The cap is at least 1 to avoid dividing by zero, and the meter is clamped into 0..cap,
        // so the ratio stays within 0..1.
        double cap = Math.max(1.0, ClientVowManager.getGluttonyMeterCap());
        double current = Math.max(0.0, Math.min(cap, ClientVowManager.getGluttonyMeter()));
        float ratio = (float) (current / cap);

        int barWidth = 84;
        int barHeight = 5;
        int x = (guiWidth - barWidth) / 2;
        // The bar sits one stack gap above stackTop, clamped between 1 and guiHeight - 66; the
        // returned y - 1 is the top of its border.
        int y = Math.max(1, Math.min(guiHeight - 66, stackTop - HUD_STACK_GAP - barHeight - 1));
        int borderColor = getCursedEnergyBorderColor(Minecraft.m_91087_().f_91074_);

        graphics.m_280509_(x - 1, y - 1, x + barWidth + 1, y + barHeight + 1, darkenColor(borderColor, 0.55f));
        graphics.m_280509_(x, y, x + barWidth, y + barHeight, 0xCC1F1F1F);

        int filled = Math.max(0, Math.min(barWidth, Math.round(barWidth * ratio)));
        if (filled > 0) {
            // Green to yellow over the first half and yellow to red over the second; a ratio of
            // 0.25 gives t = 0.5 in the first blend, halfway between green and yellow.
            int fillColor = ratio < 0.50f
                ? lerpColor(0xFF4BC66A, 0xFFE8D24A, ratio / 0.50f)
                : lerpColor(0xFFE8D24A, 0xFFE2573E, (ratio - 0.50f) / 0.50f);
            graphics.m_280509_(x, y, x + filled, y + barHeight, fillColor);
        }
        return y - 1;
    }

    private static void renderSlothChargeIndicator(GuiGraphics graphics, int guiWidth, int guiHeight) {
        if (!ClientVowManager.isSelected(SLOTH)) {
            return;
        }

        int charge = Math.max(0, ClientVowManager.getSlothChargeTicks());
        boolean charging = ClientVowManager.isSlothCharging();
        // The bar shows while charging even with zero charge, and also while charge remains after
        // charging stops.
        if (charge <= 0 && !charging) {
            return;
        }

        int max = Math.max(1, ClientVowManager.getSlothChargeMaxTicks());
        float ratio = Math.max(0.0f, Math.min(1.0f, charge / (float) max));

        int barWidth = 74;
        int barHeight = 5;
        int x = (guiWidth - barWidth) / 2;
        // 21 units below the screen center in layout space.
        int y = guiHeight / 2 + 21;

        int fillColor = ratio < 0.50f
            ? lerpColor(0xFF5EAEFF, 0xFFE9D65A, ratio / 0.50f)
            : lerpColor(0xFFE9D65A, 0xFFFF884D, (ratio - 0.50f) / 0.50f);

        graphics.m_280509_(x - 1, y - 1, x + barWidth + 1, y + barHeight + 1, 0xAA000000);
        graphics.m_280509_(x, y, x + barWidth, y + barHeight, 0xCC1F1F1F);

        int filled = Math.max(0, Math.min(barWidth, Math.round(barWidth * ratio)));
        if (filled > 0) {
            graphics.m_280509_(x, y, x + filled, y + barHeight, fillColor);
        }
    }

    private static boolean isCursedfateCombatModeOpen(Player player) {
        return CursedEnergyTheme.isCursedfateCombatModeOpen(player);
    }

    /**
     * Shows "-" when no key mapping exists for the slot.
     */
    private static String getKeyNameForQuickSlot(int slotIndex) {
        KeyMapping mapping = ModKeybinds.getQuickTimeSlotKey(slotIndex);
        if (mapping == null) {
            return "-";
        }
        return mapping.m_90863_().getString();
    }

    /**
     * Falls back to Items.f_42127_ when there is no vow id, no definition, no icon id, no
     * registered item, or the item is Items.f_41852_.
     */
    private static ItemStack getVowIcon(ResourceLocation vowId) {
        if (vowId == null) {
            return new ItemStack(Items.f_42127_);
        }

        VowDefinition definition = VowDefinitions.get(vowId);
        ResourceLocation iconId = definition != null ? definition.getIconItemId() : null;
        Item item = iconId != null ? ForgeRegistries.ITEMS.getValue(iconId) : null;
        if (item == null || item == Items.f_41852_) {
            item = Items.f_42127_;
        }
        return new ItemStack(item);
    }

    private static int getCursedEnergyBorderColor(Player player) {
        return CursedEnergyTheme.getCursedEnergyAccentColor(player);
    }

    /**
     * Scales only the colour channels and keeps alpha unchanged; 0xFF8040C0 at 0.55 becomes
     * 0xFF462369.
     */
    private static int darkenColor(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;

        r = Math.max(0, Math.min(255, Math.round(r * factor)));
        g = Math.max(0, Math.min(255, Math.round(g * factor)));
        b = Math.max(0, Math.min(255, Math.round(b * factor)));

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * t is clamped to 0..1 and each of the four channels is blended on its own, alpha included.
     */
    private static int lerpColor(int from, int to, float t) {
        float ratio = Math.max(0.0f, Math.min(1.0f, t));

        int fa = (from >>> 24) & 0xFF;
        int fr = (from >>> 16) & 0xFF;
        int fg = (from >>> 8) & 0xFF;
        int fb = from & 0xFF;

        int ta = (to >>> 24) & 0xFF;
        int tr = (to >>> 16) & 0xFF;
        int tg = (to >>> 8) & 0xFF;
        int tb = to & 0xFF;

        int a = Math.round(fa + (ta - fa) * ratio);
        int r = Math.round(fr + (tr - fr) * ratio);
        int g = Math.round(fg + (tg - fg) * ratio);
        int b = Math.round(fb + (tb - fb) * ratio);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * A change of vow in the slot clears its state, so swapping vows never starts a flash. The
     * flash starts only on the frame where the cooldown goes from on to off and lasts 10 ticks.
     */
    private static void updateCooldownTracking(int slotIndex, ResourceLocation vowId, boolean onCooldown, long gameTime) {
        if (!Objects.equals(trackedSlotVows[slotIndex], vowId)) {
            trackedSlotVows[slotIndex] = vowId;
            trackedSlotOnCooldown[slotIndex] = false;
            trackedSlotFlashEnd[slotIndex] = 0L;
        }

        if (!onCooldown && trackedSlotOnCooldown[slotIndex]) {
            trackedSlotFlashEnd[slotIndex] = gameTime + COOLDOWN_FLASH_TICKS;
        }

        trackedSlotOnCooldown[slotIndex] = onCooldown;
    }

    private static int getCooldownFlashColor(long gameTime, long flashEndTick) {
        long ticksLeft = Math.max(0L, flashEndTick - gameTime);
        // t runs from 0 to 1 over the 10-tick flash, and sin(t·4π) gives two full pulses between a
        // gold and a brighter yellow.
        float t = 1.0f - (ticksLeft / (float) COOLDOWN_FLASH_TICKS);
        float pulse = 0.5f + 0.5f * (float) Math.sin(t * Math.PI * 4.0d);
        int r = Math.min(255, Math.round(220.0f + 35.0f * pulse));
        int g = Math.min(255, Math.round(170.0f + 80.0f * pulse));
        int b = Math.max(0, Math.round(20.0f + 30.0f * pulse));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Fills one 1-high row per dy, with half-width floor(sqrt(r² - dy²)); with radius 12 the
     * middle row spans 25 pixels.
     */
    private static void drawFilledCircle(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        int r2 = radius * radius;
        for (int dy = -radius; dy <= radius; dy++) {
            int y = cy + dy;
            int dx = (int) Math.floor(Math.sqrt(Math.max(0, r2 - (dy * dy))));
            graphics.m_280509_(cx - dx, y, cx + dx + 1, y + 1, color);
        }
    }

    /**
     * Plots 180 points, one every 2 degrees; on small radii neighbouring points can round to the
     * same pixel.
     */
    private static void drawCircleOutline(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        for (int deg = 0; deg < 360; deg += 2) {
            double rad = Math.toRadians(deg);
            int x = cx + (int) Math.round(Math.cos(rad) * radius);
            int y = cy + (int) Math.round(Math.sin(rad) * radius);
            drawPixel(graphics, x, y, color);
        }
    }

    /**
     * Integer line stepping by error term; both endpoints are drawn and each step moves toward
     * (x1, y1), so the loop reaches it and stops.
     */
    private static void drawLine(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        int x = x0;
        int y = y0;
        while (true) {
            drawPixel(graphics, x, y, color);
            if (x == x1 && y == y1) {
                break;
            }
            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }

    private static void drawPixel(GuiGraphics graphics, int x, int y, int color) {
        graphics.m_280509_(x, y, x + 1, y + 1, color);
    }

    private static final int SLOT_SIZE = 20;
    private static final int SLOT_INSET = 3;
    private static final int SLOT_GAP = 2;
    private static final int SLOT_ICON_SIZE = 12;
    private static final int SLOT_KEY_TOP = 12;
    /**
     * These place the quick-vow row 59 + 3 + 20 = 82 units above the bottom of the screen.
     */
    private static final int COMBAT_HUD_TOP_FROM_BOTTOM = 59;
    private static final int HUD_STACK_GAP = 3;
    private static final int lightGrey100 = 0xFFEAEAEA;
    
    private static final ResourceLocation COMBAT_HUD = ResourceLocation.fromNamespaceAndPath("cursedfate", "textures/screens/craftkaisenbar.png");
}
