// Stand-in for Minecraft's NbtIo: reads and writes the gzip-compressed binary NBT format.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The root is a compound tag with a name (read and dropped; written empty). The caller's stream
 * is left open. Shorts, byte arrays and long arrays, which the mod never stores, are not read: a
 * file holding one fails as an unknown tag type.
 */
public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    /** readCompressed */
    public static CompoundTag m_128939_(InputStream in) throws IOException {
        // The real readCompressed closes the stream it is given; this wrapper keeps the caller's
        // stream open.
        InputStream unclosable = new FilterInputStream(in) {
            @Override
            public void close() {
            }
        };
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(unclosable)));
        byte type = data.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        data.readUTF();
        return (CompoundTag) readPayload(data, type, 0);
    }

    /** writeCompressed */
    public static void m_128944_(CompoundTag tag, OutputStream out) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        DataOutputStream data = new DataOutputStream(gzip);
        data.writeByte(Tag.TAG_COMPOUND);
        data.writeUTF("");
        writePayload(data, tag);
        data.flush();
        // The stream is finished but not closed, unlike the real writeCompressed, which closes the
        // stream it is given.
        gzip.finish();
        out.flush();
    }

    private static Tag readPayload(DataInput in, byte type, int depth) throws IOException {
        // Nesting that is too deep fails here with an IOException; the real reader throws a
        // RuntimeException instead.
        if (depth > MAX_DEPTH) throw new IOException("NBT nested deeper than " + MAX_DEPTH);
        switch (type) {
            case Tag.TAG_BYTE:
                return new ByteTag(in.readByte());
            case Tag.TAG_INT:
                return new IntTag(in.readInt());
            case Tag.TAG_LONG:
                return new LongTag(in.readLong());
            case Tag.TAG_FLOAT:
                return new FloatTag(in.readFloat());
            case Tag.TAG_DOUBLE:
                return new DoubleTag(in.readDouble());
            case Tag.TAG_STRING:
                return new StringTag(in.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int n = length(in);
                if (elementType == Tag.TAG_END && n > 0) throw new IOException("List of end tags with elements");
                List<Tag> elements = new ArrayList<>(Math.min(n, 1024));
                for (int i = 0; i < n; i++) elements.add(readPayload(in, elementType, depth + 1));
                // An empty list comes back with element type TAG_END, while the real reader keeps
                // the element type it read.
                return new ListTag(elements, n == 0 ? Tag.TAG_END : elementType);
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String key = in.readUTF();
                    c.m_128365_(key, readPayload(in, t, depth + 1));
                }
                return c;
            }
            case Tag.TAG_INT_ARRAY: {
                int[] v = new int[length(in)];
                for (int i = 0; i < v.length; i++) v[i] = in.readInt();
                return new IntArrayTag(v);
            }
            default:
                throw new IOException("Unknown NBT tag type " + type);
        }
    }

    private static int length(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative NBT length " + n);
        return n;
    }

    private static void writePayload(DataOutput out, Tag tag) throws IOException {
        if (tag instanceof ByteTag t) {
            out.writeByte(t.getAsByte());
        } else if (tag instanceof IntTag t) {
            out.writeInt(t.getAsInt());
        } else if (tag instanceof LongTag t) {
            out.writeLong(t.getAsLong());
        } else if (tag instanceof FloatTag t) {
            out.writeFloat(t.getAsFloat());
        } else if (tag instanceof DoubleTag t) {
            out.writeDouble(t.getAsDouble());
        } else if (tag instanceof StringTag t) {
            out.writeUTF(t.getAsString());
        } else if (tag instanceof ListTag t) {
            out.writeByte(t.isEmpty() ? Tag.TAG_END : t.getElementType());
            out.writeInt(t.size());
            for (Tag e : t) writePayload(out, e);
        } else if (tag instanceof CompoundTag t) {
            // Keys are written in insertion order here, while the real CompoundTag iterates a
            // HashMap in no set order.
            for (String key : t.m_128431_()) {
                Tag v = t.m_128423_(key);
                out.writeByte(v.getId());
                out.writeUTF(key);
                writePayload(out, v);
            }
            out.writeByte(Tag.TAG_END);
        } else if (tag instanceof IntArrayTag t) {
            int[] v = t.getAsIntArray();
            out.writeInt(v.length);
            for (int i : v) out.writeInt(i);
        } else {
            throw new IOException("Can't write tag of " + tag.getClass().getName());
        }
    }
}
