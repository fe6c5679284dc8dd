// Stand-in for Forge's ServerLifecycleHooks: only the members this mod uses.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    public static MinecraftServer getCurrentServer() {
        return null;
    }
}
