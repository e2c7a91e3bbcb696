// Plain stand-in for Minecraft 1.21.1's NumericTag (see README: stand-ins in stubs/). One class for the byte, int, long, float and double tags, by id.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number data;

    NumericTag(byte id, Number data) {
        this.id = id;
        this.data = data;
    }

    public byte getId() {
        return id;
    }

    /**
     * getAsByte, getAsInt and getAsLong truncate floats and doubles toward zero here, so -1.5
     * gives -1; Minecraft's float and double tags floor it to -2.
     */
    public byte getAsByte() {
        return data.byteValue();
    }

    public int getAsInt() {
        return data.intValue();
    }

    public long getAsLong() {
        return data.longValue();
    }

    public float getAsFloat() {
        return data.floatValue();
    }

    public double getAsDouble() {
        return data.doubleValue();
    }

    public NumericTag copy() {
        return this;
    }

    public void write(DataOutput output) throws IOException {
        switch (id) {
            case TAG_BYTE -> output.writeByte(data.byteValue());
            case TAG_INT -> output.writeInt(data.intValue());
            case TAG_LONG -> output.writeLong(data.longValue());
            case TAG_FLOAT -> output.writeFloat(data.floatValue());
            default -> output.writeDouble(data.doubleValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag other && id == other.id && data.equals(other.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return data + switch (id) {
            case TAG_BYTE -> "b";
            case TAG_LONG -> "L";
            case TAG_FLOAT -> "f";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
    }
}
