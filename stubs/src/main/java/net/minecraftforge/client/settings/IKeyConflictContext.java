// Stand-in for Forge's IKeyConflictContext: the type of a key mapping's context; the host does not check it.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
}
