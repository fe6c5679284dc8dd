// Stand-in for Minecraft's Block: a kind of block with one state, its hardness and its fluid.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Each block has one state, and asItem finds the item sharing the block's id, or air.
 */
public class Block implements ItemLike {
    private final ResourceLocation id;
    private final float destroySpeed;
    private final BlockState defaultState;

    public Block(ResourceLocation id, float destroySpeed, FluidState fluid) {
        this.id = id;
        this.destroySpeed = destroySpeed;
        this.defaultState = new BlockState(this, fluid);
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    public float destroySpeed() {
        return destroySpeed;
    }

    @Override
    public Item m_5456_() {
        Item item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(id);
        return item == null ? Items.f_41852_ : item;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
