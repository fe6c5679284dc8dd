// Stand-in for Minecraft's Options: the client settings this mod reads and the registered key mappings.
package net.minecraft.client;

public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;

    /** keyMappings: every registered mapping; Forge's RegisterKeyMappingsEvent appends to it */
    public KeyMapping[] f_92059_ = new KeyMapping[0];
}
