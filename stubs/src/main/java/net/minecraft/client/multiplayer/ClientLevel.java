// Stand-in for Minecraft's ClientLevel: only the members this mod uses.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
