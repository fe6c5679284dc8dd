// Stand-in for Minecraft's KeyMapping: only the members this mod uses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping implements Comparable<KeyMapping> {
    public KeyMapping(String description, IKeyConflictContext keyConflictContext, InputConstants.Type inputType, int keyCode, String category) {
    }

    public Component m_90863_() {
        return null;
    }

    /** consumeClick */
    public boolean m_90859_() {
        return false;
    }

    @Override
    public int compareTo(KeyMapping other) {
        return 0;
    }
}
