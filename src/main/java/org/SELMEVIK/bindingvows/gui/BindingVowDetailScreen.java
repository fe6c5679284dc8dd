/*
 * Shows one binding vow in a centred box with its name, an enlarged icon, wrapped description
 * lines and a status line, above an action button and a Back button. Vows that VowDefinitions
 * marks as quick-time use a slot workflow. With a slot index, the action sends a packet clearing
 * that slot; without one, it hands the vow id to a parent BindingVowScreen so a slot can be
 * picked. Other vows go through a confirmation screen before a SelectVowPacket is sent. Init wraps
 * the description and fixes the box height that rendering then lays out against, so both must
 * stack rows identically.
 */
package org.SELMEVIK.bindingvows.gui;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.CursedEnergyTheme;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.SelectVowPacket;
import org.SELMEVIK.bindingvows.network.SetQuickTimeSlotPacket;
import org.SELMEVIK.bindingvows.vow.BindingVow;
import org.SELMEVIK.bindingvows.vow.VowDefinition;
import org.SELMEVIK.bindingvows.vow.VowDefinitions;

public class BindingVowDetailScreen extends Screen {
    private static final int BOX_WIDTH = 240;
    private static final int BOX_PADDING = 12;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_WIDTH = 90;

    private final Screen parent;
    private final BindingVow vow;
    private final VowDefinition definition;
    /**
     * Zero-based quick slot the vow occupies, or null when it is in none; this switches the action
     * between clearing a slot and picking one.
     */
    private final Integer quickTimeSlotIndex;
    /**
     * Rebuilt on every init, which runs again on resize.
     */
    private final List<FormattedCharSequence> descriptionLines = new ArrayList<>();
    private Button actionButton;
    /**
     * Set in init and read by render, so render relies on init having run.
     */
    private int boxHeight;

    public BindingVowDetailScreen(Screen parent, BindingVow vow, VowDefinition definition) {
        // Opens with no quick slot.
        this(parent, vow, definition, null);
    }

    public BindingVowDetailScreen(Screen parent, BindingVow vow, VowDefinition definition, Integer quickTimeSlotIndex) {
        super(Component.m_237113_(definition.getName()));
        this.parent = parent;
        this.vow = vow;
        this.definition = definition;
        this.quickTimeSlotIndex = quickTimeSlotIndex;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        descriptionLines.clear();
        // 216 pixels: the box width less padding on both sides. A long line may wrap into several.
        int textWidth = BOX_WIDTH - 2 * BOX_PADDING;
        for (String line : ClientVowManager.getDescriptionLines(definition)) {
            Component wrapped = styleDescriptionLine(line);
            descriptionLines.addAll(this.f_96547_.m_92923_(wrapped, textWidth));
        }

        this.boxHeight = calculateBoxHeight();
        // Top of the centred box: a height of 240 and a box of 120 give 60, and the buttons then
        // sit at 60 + 120 - 12 - 20 = 148.
        int centerY = this.f_96544_ / 2 - this.boxHeight / 2;
        int buttonsY = centerY + this.boxHeight - BOX_PADDING - BUTTON_HEIGHT;
        int centerX = this.f_96543_ / 2;

        int buttonGap = 6;
        // The buttons sit 6 pixels either side of the centre, 12 apart.
        int leftX = centerX - BUTTON_WIDTH - buttonGap;
        // Kept so render can refresh the label as the selection changes.
        this.actionButton = this.m_142416_(Button.m_253074_(
                getActionLabel(),
                button -> onAction()
        ).m_252987_(leftX, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Back"),
                button -> this.m_7379_()
        ).m_252987_(centerX + buttonGap, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The theme accent is requested even when there is no player.
        Player player = this.f_96541_ != null ? this.f_96541_.f_91074_ : null;
        int ceAccent = CursedEnergyTheme.getCursedEnergyAccentColor(player);
        int ceBorder = CursedEnergyTheme.mixColors(0xFF77738A, ceAccent, 0.65f);
        int ceText = CursedEnergyTheme.mixColors(0xFFEFEFEF, ceAccent, 0.2f);
        int ceDim = CursedEnergyTheme.mixColors(0xFFE0E0E0, ceAccent, 0.12f);
        guiGraphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xF0040509, 0xf0000000);

        // Vignette of eight nested one-pixel outlines, inset 0, 8, ..., 56; alpha falls from 95 at
        // the edge to 47 at i = 32 and 11 at i = 56.
        for (int i = 0; i < 64; i += 8) {
            int alpha = clamp((int) (95 * (1.0F - i / 64.0F)), 0, 95);
            int color = withAlpha(0x000000, alpha);
            guiGraphics.m_280509_(i, i, this.f_96543_ - i, i + 1, color);
            guiGraphics.m_280509_(i, this.f_96544_ - i - 1, this.f_96543_ - i, this.f_96544_ - i, color);
            guiGraphics.m_280509_(i, i, i + 1, this.f_96544_ - i, color);
            guiGraphics.m_280509_(this.f_96543_ - i - 1, i, this.f_96543_ - i, this.f_96544_ - i, color);
        }

        // Same centring as init, so the drawn rows line up with the buttons placed there.
        int boxLeft = this.f_96543_ / 2 - BOX_WIDTH / 2;
        int boxTop = this.f_96544_ / 2 - boxHeight / 2;
        int boxRight = boxLeft + BOX_WIDTH;
        int boxBottom = boxTop + boxHeight;

        guiGraphics.m_280509_(boxLeft, boxTop, boxRight, boxBottom, 0xEF0B0C12);
        // Three-pixel accent stripe just inside the left edge.
        guiGraphics.m_280509_(boxLeft + 2, boxTop + 2, boxLeft + 5, boxBottom - 2, withAlpha(ceAccent, 135));
        drawFrame(guiGraphics, boxLeft, boxTop, boxRight, boxBottom, ceBorder);
        drawFrame(guiGraphics, boxLeft + 1, boxTop + 1, boxRight - 1, boxBottom - 1, withAlpha(ceBorder, 95));

        int textY = boxTop + BOX_PADDING;
        guiGraphics.m_280653_(this.f_96547_, Component.m_237113_(definition.getName()), this.f_96543_ / 2, textY, ceText);
        // Title row plus a 6-pixel gap, as counted in calculateBoxHeight.
        textY += this.f_96547_.f_92710_ + 6;

        ItemStack iconStack = getIconStack();
        guiGraphics.m_280168_().m_85836_();
        // Shifting left by 16 centres the icon, since the 16-pixel item is drawn at double scale
        // (32 pixels).
        guiGraphics.m_280168_().m_252880_(this.f_96543_ / 2.0f - 16, textY, 0.0f);
        guiGraphics.m_280168_().m_85841_(2.0f, 2.0f, 1.0f);
        guiGraphics.m_280480_(iconStack, 0, 0);
        guiGraphics.m_280370_(this.f_96547_, iconStack, 0, 0);
        guiGraphics.m_280168_().m_85849_();
        // 32-pixel icon plus a 2-pixel gap.
        textY += 34;

        for (FormattedCharSequence line : descriptionLines) {
            guiGraphics.m_280648_(this.f_96547_, line, boxLeft + BOX_PADDING, textY, ceDim);
            textY += this.f_96547_.f_92710_;
        }

        textY += 6;
        Component statusText = getStatusText();
        boolean quickTimeVow = isQuickTimeVow();
        // Quick-time vows use the accent; other vows are green when selected and muted grey
        // otherwise.
        int statusColor = quickTimeVow
                ? ceAccent
                : ClientVowManager.isSelected(vow.getId())
                ? 0xFF2ECC71
                : CursedEnergyTheme.mixColors(0xFFAAAAAA, ceAccent, 0.15f);
        guiGraphics.m_280430_(this.f_96547_, statusText, boxLeft + BOX_PADDING, textY, statusColor);

        if (this.actionButton != null) {
            // Refreshed every frame because the equip state can change while this screen is open.
            this.actionButton.m_93666_(getActionLabel());
        }

        // Widgets are drawn last, over the box.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void m_7379_() {
        // Closing returns to the parent screen rather than leaving the menu.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    private void onAction() {
        if (isQuickTimeVow()) {
            onQuickTimeAction();
            return;
        }
        openConfirm();
    }

    private void onQuickTimeAction() {
        if (this.f_96541_ == null) {
            return;
        }

        if (quickTimeSlotIndex != null) {
            // Already in a slot, so this becomes a de-equip action.
            ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(quickTimeSlotIndex, null));
            this.f_96541_.m_91152_(parent);
            return;
        }

        // Let the main Binding Vow screen handle slot picking.
        if (parent instanceof BindingVowScreen bindingVowScreen) {
            // Any other parent is simply shown again, without slot picking.
            bindingVowScreen.beginQuickTimeEquip(vow.getId());
        }
        this.f_96541_.m_91152_(parent);
    }

    private void openConfirm() {
        if (this.f_96541_ == null) {
            return;
        }
        boolean selected = ClientVowManager.isSelected(vow.getId());
        Component title = Component.m_237113_(
                selected ? "Unequip Binding Vow" : "Equip Binding Vow"
        );
        Component message = Component.m_237113_(
                (selected ? "Unequip " : "Equip ") + definition.getName() + "?"
        );
        ConfirmScreen confirm = new ConfirmScreen(
                result -> {
                    if (this.f_96541_ == null) {
                        return;
                    }
                    // Either answer returns to the parent rather than to this detail screen; only
                    // Confirm sends a packet.
                    this.f_96541_.m_91152_(parent);
                    if (result) {
                        // The packet carries only the vow id, whether the player is equipping or
                        // unequipping.
                        ModNetworking.CHANNEL.sendToServer(new SelectVowPacket(vow.getId()));
                    }
                },
                title,
                message,
                Component.m_237113_("Confirm"),
                Component.m_237113_("Cancel")
        );
        this.f_96541_.m_91152_(confirm);
    }

    private Component getActionLabel() {
        if (isQuickTimeVow()) {
            String label = quickTimeSlotIndex != null ? "Deequip" : "Select";
            return Component.m_237113_(label).m_130940_(ChatFormatting.AQUA);
        }
        boolean selected = ClientVowManager.isSelected(vow.getId());
        return Component.m_237113_(selected ? "Unequip" : "Equip");
    }

    private Component getStatusText() {
        if (isQuickTimeVow()) {
            if (quickTimeSlotIndex != null) {
                // Index 0 is shown as Quick slot 1.
                return Component.m_237113_("Status: Quick slot " + (quickTimeSlotIndex + 1));
            }
            return Component.m_237113_("Status: Not in quick slot");
        }
        boolean selected = ClientVowManager.isSelected(vow.getId());
        return Component.m_237113_(selected ? "Status: Equipped" : "Status: Not equipped");
    }

    private boolean isQuickTimeVow() {
        return VowDefinitions.isQuickTimeVow(vow.getId());
    }

    /**
     * Must mirror render's stacking; e.g. with a 9-pixel line height and three description lines:
     * 24 + 15 + 34 + 27 + 15 + 30 = 145.
     */
    private int calculateBoxHeight() {
        int height = 2 * BOX_PADDING;
        height += this.f_96547_.f_92710_ + 6;
        height += 34;
        height += descriptionLines.size() * this.f_96547_.f_92710_;
        height += 6 + this.f_96547_.f_92710_;
        height += BUTTON_HEIGHT + 10;
        return height;
    }

    private ItemStack getIconStack() {
        ResourceLocation iconId = definition.getIconItemId();
        // Falls back to a fixed item when there is no icon id or the lookup yields null or the
        // empty item, which the registry gives for an unregistered id.
        Item item = iconId != null ? ForgeRegistries.ITEMS.getValue(iconId) : null;
        if (item == null || item == Items.f_41852_) {
            item = Items.f_42127_;
        }
        return new ItemStack(item);
    }

    private static Component styleDescriptionLine(String line) {
        // Leading spaces are ignored for the prefix test, but the styled text keeps the line
        // unchanged.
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
     * One-pixel border drawn inside the given bounds.
     */
    private static void drawFrame(GuiGraphics guiGraphics, int left, int top, int right, int bottom, int color) {
        guiGraphics.m_280509_(left, top, right, top + 1, color);
        guiGraphics.m_280509_(left, bottom - 1, right, bottom, color);
        guiGraphics.m_280509_(left, top, left + 1, bottom, color);
        guiGraphics.m_280509_(right - 1, top, right, bottom, color);
    }

    /**
     * Replaces any alpha in rgb with the clamped alpha; e.g. an alpha of 300 becomes 255.
     */
    private static int withAlpha(int rgb, int alpha) {
        return (clamp(alpha, 0, 255) << 24) | (rgb & 0x00FFFFFF);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
