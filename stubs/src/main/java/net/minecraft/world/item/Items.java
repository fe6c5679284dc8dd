// Stand-in for Minecraft's Items: the vanilla items the mod names or shows as icons, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** DIAMOND_BLOCK */
    public static final Item f_41959_ = register("diamond_block", new Item(new Item.Properties()));
    /** BARRIER */
    public static final Item f_42127_ = register("barrier", new Item(new Item.Properties()));
    /** DIAMOND */
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    /** IRON_INGOT */
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    /** GOLD_INGOT */
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    /** NETHERITE_INGOT */
    public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties()));
    /** GOLDEN_APPLE */
    public static final Item f_42436_ = register("golden_apple", new Item(new Item.Properties()));
    /** EMERALD */
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    /** IRON_SWORD */
    public static final Item f_42383_ = register("iron_sword", new SwordItem(new Item.Properties().m_41487_(1)));
    /** DIAMOND_SWORD */
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(new Item.Properties().m_41487_(1)));
    /** GOLDEN_SWORD */
    public static final Item f_42430_ = register("golden_sword", new SwordItem(new Item.Properties().m_41487_(1)));

    static {
        // Items the mod only looks up by id, as vow icons.
        for (String name : new String[] {"clock", "totem_of_undying", "lead", "water_bucket", "tnt", "sugar", "spider_eye",
                "slime_ball", "shield", "rose_bush", "red_dye", "nether_star", "lime_dye", "gold_block", "goat_horn", "glass",
                "feather", "experience_bottle", "ender_chest", "cooked_beef", "chorus_fruit", "blaze_powder", "black_wool",
                "amethyst_shard", "iron_block", "netherite_block"}) {
            register(name, new Item(new Item.Properties()));
        }
        // Stone is one of them, and it places its block.
        register("stone", new BlockItem(Blocks.f_50069_, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
