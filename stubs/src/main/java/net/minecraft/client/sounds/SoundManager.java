// Stand-in for Minecraft's SoundManager: keeps the set of active sounds and ticks the tickable ones; nothing is heard.
package net.minecraft.client.sounds;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final Set<SoundInstance> active = new LinkedHashSet<>();

    /** play: the sound stays active until stopped (tickable sounds also until they stop themselves) */
    public void m_120367_(SoundInstance sound) {
        active.add(sound);
    }

    /** stop(instance) */
    public void m_120399_(SoundInstance sound) {
        active.remove(sound);
    }

    /** isActive(instance) */
    public boolean m_120403_(SoundInstance sound) {
        return active.contains(sound);
    }

    /** Client tick: ticks the tickable sounds and drops those that stopped themselves. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.m_7801_()) {
                    tickable.m_7788_();
                }
                if (tickable.m_7801_()) {
                    m_120399_(sound);
                }
            }
        }
    }

}
