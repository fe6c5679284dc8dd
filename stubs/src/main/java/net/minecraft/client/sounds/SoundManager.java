// Stand-in for Minecraft's SoundManager: only the members this mod uses.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void m_120367_(SoundInstance sound) {
    }

    public void m_120399_(SoundInstance sound) {
    }

    public boolean m_120403_(SoundInstance sound) {
        return false;
    }
}
