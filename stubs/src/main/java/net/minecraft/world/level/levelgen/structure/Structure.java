// Stand-in for Minecraft's Structure: a kind of structure world generation places, registered by id from data/*/worldgen/structure.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
