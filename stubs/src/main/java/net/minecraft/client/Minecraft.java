// Stand-in for Minecraft's Minecraft: the client singleton with its player, level, open screen, window, font, sounds and input; runs in the server's JVM.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** Forge posts the overlay event once for each HUD overlay it draws; the stand-in draws this many. */
    private static final int HUD_OVERLAYS = 4;

    /** font */
    public final Font f_91062_ = new Font();

    /** options */
    public final Options f_91066_ = new Options();

    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler(this);

    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);

    /** level: the client world, null when not in game */
    public ClientLevel f_91073_;

    /** player: null when not in game */
    public LocalPlayer f_91074_;

    /** screen: the open screen or null */
    public Screen f_91080_;

    private final Window window = new Window(854, 480, 2.0);
    private final SoundManager soundManager = new SoundManager();
    private GuiGraphics lastFrameGraphics;

    private Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /**
     * setScreen: the old screen is removed, then the new one is initialised at the window's
     * GUI-scaled size. Null closes the open screen.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** tick: START event, the open screen's tick, sounds, END event. */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * One frame: in game, the HUD overlay event is posted once per overlay (not while F1 hides the
     * GUI with no screen open), then the open screen renders at the mouse position. Drawing is inert.
     */
    public void renderFrame(float partialTick) {
        GuiGraphics graphics = new GuiGraphics(this);
        lastFrameGraphics = graphics;
        if (f_91074_ != null && f_91073_ != null && (!f_91066_.f_92062_ || f_91080_ != null)) {
            for (int overlay = 0; overlay < HUD_OVERLAYS; overlay++) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, partialTick));
            }
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, (int) f_91067_.x(), (int) f_91067_.y(), partialTick);
        }
        graphics.m_280262_();
    }

    /** The GuiGraphics of the last renderFrame, to read what was drawn; null before the first frame. */
    public GuiGraphics lastFrameGraphics() {
        return lastFrameGraphics;
    }

}
