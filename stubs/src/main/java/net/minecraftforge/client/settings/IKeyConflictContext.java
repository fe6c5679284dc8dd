// Stand-in for Forge's IKeyConflictContext: only the members this mod uses.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
}
