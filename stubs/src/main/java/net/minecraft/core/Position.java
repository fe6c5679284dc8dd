// Stand-in for Minecraft's Position: only the members this mod uses.
package net.minecraft.core;

public interface Position {
}
