// Stand-in for Minecraft's InteractionResult: only the members this mod uses.
package net.minecraft.world;

public enum InteractionResult {
    CONSUME, FAIL, PASS, SUCCESS;
}
