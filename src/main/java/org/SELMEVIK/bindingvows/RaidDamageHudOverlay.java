package org.SELMEVIK.bindingvows;

import com.SELMEVIK.bindingvows.client.ClientRaidManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.SELMEVIK.bindingvows.network.RaidDamageHudPacket;

/**
 * Draws the raid damage ranking near the top-right corner once a frame, on the first overlay
 * post-render event of that frame. It only shows while ClientRaidManager reports the HUD active and
 * has at least one entry.
 */
@Mod.EventBusSubscriber(modid = "bindingvows", value = Dist.CLIENT)
public final class RaidDamageHudOverlay {
    private static final int PANEL_COLOR = 0x9E05070B;
    private static final int TITLE_COLOR = 0xFFFFD66B;
    private static final int TEXT_COLOR = 0xFFEDEAF3;
    /** The post event fires once per overlay, each frame with its own graphics. */
    private static GuiGraphics lastFrameGraphics;

    private RaidDamageHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || !ClientRaidManager.isDamageHudActive()) {
            return;
        }

        List<RaidDamageHudPacket.Entry> entries = ClientRaidManager.getDamageHudEntries();
        if (entries.isEmpty()) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        if (graphics == lastFrameGraphics) {
            return;
        }
        lastFrameGraphics = graphics;
        Font font = minecraft.f_91062_;
        int width = event.getWindow().m_85445_();
        int x = width - 130;
        int y = 70;
        // 18 pixels for the title plus 12 for each row. Three entries give 54, so the background
        // spans y 62 to 124.
        int panelHeight = 18 + entries.size() * 12;

        graphics.m_280509_(x - 8, y - 8, width - 8, y + panelHeight, PANEL_COLOR);
        graphics.m_280056_(font, "Damage", x, y, TITLE_COLOR, false);
        for (int i = 0; i < entries.size(); i++) {
            RaidDamageHudPacket.Entry entry = entries.get(i);
            int rank = i + 1;
            // Rows are ranked from 1 in list order, and the percentage is rounded to the nearest
            // whole number.
            String line = rank + ". " + entry.name() + " - " + Math.round(entry.percent()) + "%";
            graphics.m_280056_(font, line, x, y + 14 + i * 12, TEXT_COLOR, false);
        }
    }
}
