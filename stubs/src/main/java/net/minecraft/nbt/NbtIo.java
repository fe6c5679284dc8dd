// Stand-in for Minecraft's NbtIo: NBT's binary format, gzip-compressed, as structure files and saves hold it.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Handles only byte, int, long, float, double, string, list, compound and int array tags; other
 * ids, such as short, byte array or long array, raise IOException, where Minecraft's NbtIo reads
 * and writes them all.
 */
public class NbtIo {
    private NbtIo() {
    }

    /** readCompressed: one named compound from a gzip stream. */
    public static CompoundTag readCompressed(InputStream in) throws IOException {
        // The given stream is left open after reading, unlike Minecraft's readCompressed, which
        // closes it.
        DataInputStream data = new DataInputStream(new GZIPInputStream(in));
        if (data.readByte() != Tag.TAG_COMPOUND) {
            throw new IOException("The file does not start with a compound tag");
        }
        data.readUTF();
        return (CompoundTag) read(data, Tag.TAG_COMPOUND);
    }

    /** writeCompressed: the compound, named "", as a gzip stream. */
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out));
        data.writeByte(Tag.TAG_COMPOUND);
        data.writeUTF("");
        write(data, tag);
        data.close();
    }

    private static Tag read(DataInputStream in, int type) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE:
                return ByteTag.m_128266_(in.readByte());
            case Tag.TAG_INT:
                return IntTag.m_128679_(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.m_128882_(in.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.m_128566_(in.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.m_128500_(in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_LIST: {
                int elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(read(in, elementType));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (int child = in.readByte(); child != 0; child = in.readByte()) {
                    String name = in.readUTF();
                    compound.m_128365_(name, read(in, child));
                }
                return compound;
            }
            case Tag.TAG_INT_ARRAY: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            default:
                throw new IOException("Cannot read tag type " + type);
        }
    }

    private static void write(DataOutputStream out, Tag tag) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (String name : compound.m_128431_()) {
                Tag child = compound.m_128423_(name);
                out.writeByte(child.m_7060_());
                out.writeUTF(name);
                write(out, child);
            }
            out.writeByte(0);
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.m_7264_());
            out.writeInt(list.size());
            for (Tag element : list) {
                write(out, element);
            }
        } else if (tag instanceof StringTag string) {
            out.writeUTF(string.m_7916_());
        } else if (tag instanceof IntArrayTag array) {
            out.writeInt(array.m_128648_().length);
            for (int value : array.m_128648_()) {
                out.writeInt(value);
            }
        } else if (tag instanceof NumericTag number) {
            switch (tag.m_7060_()) {
                case Tag.TAG_BYTE -> out.writeByte(number.m_7063_());
                case Tag.TAG_INT -> out.writeInt(number.m_7047_());
                case Tag.TAG_LONG -> out.writeLong(number.m_7046_());
                case Tag.TAG_FLOAT -> out.writeFloat(number.m_7057_());
                case Tag.TAG_DOUBLE -> out.writeDouble(number.m_7061_());
                default -> throw new IOException("Cannot write tag type " + tag.m_7060_());
            }
        } else {
            throw new IOException("Cannot write tag type " + tag.m_7060_());
        }
    }
}
