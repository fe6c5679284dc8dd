// Stand-in for Minecraft's AbstractWidget: only the members this mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public void m_93666_(Component message) {
    }
}
