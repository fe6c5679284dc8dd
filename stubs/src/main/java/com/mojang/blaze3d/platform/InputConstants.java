// Stand-in for Minecraft's InputConstants: only the members this mod uses.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM;
    }
}
