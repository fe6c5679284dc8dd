// Stand-in for Minecraft's SoundInstance: only the members this mod uses.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
