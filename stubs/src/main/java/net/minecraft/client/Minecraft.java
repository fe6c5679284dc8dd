// Stand-in for Minecraft's Minecraft: only the members this mod uses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    public Font f_91062_;

    public Options f_91066_;

    public ClientLevel f_91073_;

    public LocalPlayer f_91074_;

    public Screen f_91080_;

    public static Minecraft m_91087_() {
        return null;
    }

    public SoundManager m_91106_() {
        return null;
    }

    public void m_91152_(Screen screen) {
    }

    public Window m_91268_() {
        return null;
    }
}
