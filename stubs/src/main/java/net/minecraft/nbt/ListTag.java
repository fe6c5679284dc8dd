// Stand-in for Minecraft's ListTag: a list of tags that all share one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list = new ArrayList<>();

    /** getElementType: the id of the elements, 0 while empty. */
    public int m_7264_() {
        return list.isEmpty() ? 0 : list.get(0).m_7060_();
    }

    @Override
    public void add(int index, Tag tag) {
        if (!list.isEmpty() && tag.m_7060_() != m_7264_()) {
            throw new UnsupportedOperationException("A list of tag type " + m_7264_() + " cannot take a tag of type " + tag.m_7060_());
        }
        list.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) {
        // No type check here, unlike Minecraft's ListTag, which throws
        // UnsupportedOperationException when the new tag's type differs from the list's.
        return list.set(index, tag);
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String m_128778_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof StringTag tag ? tag.m_7916_() : "";
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.list.add(tag.m_6426_()));
        return copy;
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }
}
