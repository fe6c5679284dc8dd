// Stand-in for Minecraft's SoundSource: only the members this mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    AMBIENT, HOSTILE, PLAYERS, RECORDS;
}
