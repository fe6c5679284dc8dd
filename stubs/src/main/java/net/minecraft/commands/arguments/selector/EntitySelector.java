// Stand-in for Minecraft's EntitySelector: only the members this mod uses.
package net.minecraft.commands.arguments.selector;

public class EntitySelector {
}
