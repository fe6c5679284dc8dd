// Stand-in for Minecraft's SimpleSoundInstance: only the members this mod uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return null;
    }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return null;
    }
}
