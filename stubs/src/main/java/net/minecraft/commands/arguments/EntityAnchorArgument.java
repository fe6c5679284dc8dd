// Stand-in for Minecraft's EntityAnchorArgument: only the members this mod uses.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor {
        EYES;
    }
}
