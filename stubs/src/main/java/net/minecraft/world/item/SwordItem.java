// Stand-in for Minecraft's SwordItem: only the members this mod uses.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Item.Properties properties) {
        super(properties);
    }
}
