// Stand-in for Minecraft's SavedData: only the members this mod uses.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public SavedData() {
    }

    public CompoundTag m_7176_(CompoundTag tag) {
        return null;
    }

    public void m_77762_() {
    }
}
