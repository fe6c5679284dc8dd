// Stand-in for Minecraft's Advancement: only the members this mod uses.
package net.minecraft.advancements;

public class Advancement {
}
