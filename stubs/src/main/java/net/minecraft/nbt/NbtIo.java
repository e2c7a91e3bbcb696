// Plain stand-in for Minecraft 1.21.1's NbtIo (see README: stand-ins in stubs/).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(Tag.TAG_COMPOUND);
        output.writeUTF("");
        tag.write(output);
    }

    public static CompoundTag read(DataInput input) throws IOException {
        // The root type byte is ignored and a compound is always read; Minecraft throws
        // IOException for a non-compound root.
        input.readByte();
        input.readUTF();
        return (CompoundTag) load(input, Tag.TAG_COMPOUND);
    }

    private static Tag load(DataInput input, byte type) throws IOException {
        return switch (type) {
            case Tag.TAG_BYTE -> new NumericTag(type, input.readByte());
            case Tag.TAG_INT -> new NumericTag(type, input.readInt());
            case Tag.TAG_LONG -> new NumericTag(type, input.readLong());
            case Tag.TAG_FLOAT -> new NumericTag(type, input.readFloat());
            case Tag.TAG_DOUBLE -> new NumericTag(type, input.readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(input.readUTF());
            case Tag.TAG_INT_ARRAY -> {
                int[] data = new int[input.readInt()];
                for (int i = 0; i < data.length; i++) data[i] = input.readInt();
                yield new IntArrayTag(data);
            }
            case Tag.TAG_LIST -> {
                byte elementType = input.readByte();
                ListTag list = new ListTag();
                for (int i = input.readInt(); i > 0; i--) list.add(load(input, elementType));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag tag = new CompoundTag();
                for (byte t; (t = input.readByte()) != Tag.TAG_END; ) tag.put(input.readUTF(), load(input, t));
                yield tag;
            }
            // Short, byte-array and long-array tags end here with IOException; Minecraft reads
            // them.
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
