// Stand-in for Forge's KeyConflictContext: only the members this mod uses.
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME;
}
