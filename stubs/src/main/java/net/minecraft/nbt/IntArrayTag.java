// Stand-in for Minecraft's IntArrayTag: an int array tag, as UUIDs are stored.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] value;

    public IntArrayTag(int[] value) {
        // Copies the array here and on every read, where Minecraft's IntArrayTag keeps and returns
        // the caller's array itself.
        this.value = value.clone();
    }

    /** getAsIntArray */
    public int[] m_128648_() {
        return value.clone();
    }

    @Override
    public byte m_7060_() {
        return TAG_INT_ARRAY;
    }

    @Override
    public IntArrayTag m_6426_() {
        return new IntArrayTag(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && Arrays.equals(tag.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
