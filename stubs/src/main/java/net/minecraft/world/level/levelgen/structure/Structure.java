// Stand-in for Minecraft's Structure: only the members this mod uses.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
