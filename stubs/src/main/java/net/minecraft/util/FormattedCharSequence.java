// Stand-in for Minecraft's FormattedCharSequence: only the members this mod uses.
package net.minecraft.util;

public class FormattedCharSequence {
}
