// Stand-in for Minecraft's CollectionTag: a tag that is also a java.util.List.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
}
