// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer, with the VarInt, string, UUID and id reads and writes the packets use.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

/**
 * Wraps a ByteBuf instead of extending it as Minecraft's FriendlyByteBuf does, so only these
 * methods exist.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf m_130070_(String s) {
        // No length limit here; Minecraft's writeUtf throws EncoderException past 32767
        // characters.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    /** writeVarInt: seven bits a byte, lowest first, the top bit set on each byte but the last */
    public FriendlyByteBuf m_130130_(int v) {
        for (; v >>> 7 != 0; v >>>= 7) {
            source.writeByte(0x80 | v & 0x7F);
        }
        source.writeByte(v);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        // No five-byte cap, where Minecraft's readVarInt throws on a longer VarInt.
        for (int shift = 0;; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public String m_130277_() {
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public double readDouble() {
        return source.readDouble();
    }

    public float readFloat() {
        return source.readFloat();
    }

    public int readInt() {
        return source.readInt();
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        source.writeBoolean(v);
        return this;
    }

    public FriendlyByteBuf writeDouble(double v) {
        source.writeDouble(v);
        return this;
    }

    public FriendlyByteBuf writeFloat(float v) {
        source.writeFloat(v);
        return this;
    }

    public FriendlyByteBuf writeInt(int v) {
        source.writeInt(v);
        return this;
    }

    public FriendlyByteBuf writeLong(long v) {
        source.writeLong(v);
        return this;
    }
}
