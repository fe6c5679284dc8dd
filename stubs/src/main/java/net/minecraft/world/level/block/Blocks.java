// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-in levels use.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FluidState;

/**
 * Blocks go only into a local map read by byId, not into the game's block registry as in
 * Minecraft.
 */
public class Blocks {
    private static final Map<ResourceLocation, Block> BY_ID = new LinkedHashMap<>();

    /** AIR */
    public static final Block f_50016_ = register("air", 0.0F, FluidState.EMPTY);
    /** STONE */
    public static final Block f_50069_ = register("stone", 1.5F, FluidState.EMPTY);
    /** GRASS_BLOCK */
    public static final Block f_50440_ = register("grass_block", 0.6F, FluidState.EMPTY);
    /** DIRT */
    public static final Block f_50493_ = register("dirt", 0.5F, FluidState.EMPTY);
    /** BEDROCK */
    public static final Block f_50752_ = register("bedrock", -1.0F, FluidState.EMPTY);
    /** WATER */
    public static final Block f_49990_ = register("water", 100.0F, FluidState.WATER);
    /** IRON_BLOCK */
    public static final Block f_50075_ = register("iron_block", 5.0F, FluidState.EMPTY);
    /** NETHERITE_BLOCK */
    public static final Block f_50721_ = register("netherite_block", 50.0F, FluidState.EMPTY);
    /** BARRIER */
    public static final Block f_50375_ = register("barrier", -1.0F, FluidState.EMPTY);

    private static Block register(String name, float destroySpeed, FluidState fluid) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        Block block = new Block(id, destroySpeed, fluid);
        BY_ID.put(id, block);
        return block;
    }

    /** The block with this id, or null. */
    public static Block byId(ResourceLocation id) {
        return BY_ID.get(id);
    }
}
