// Stand-in for Forge's KeyConflictContext: the context the mod names for its key mappings.
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME
}
