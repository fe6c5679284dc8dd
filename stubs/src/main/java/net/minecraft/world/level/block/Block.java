// Stand-in for Minecraft's Block: only the members this mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.ItemLike;

public class Block implements ItemLike {
}
