// Plain stand-in for Minecraft 1.21.1's FloatTag (see README: stand-ins in stubs/).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    public byte getId() {
        return TAG_FLOAT;
    }

    public Number getAsNumber() {
        return data;
    }

    public void write(DataOutput output) throws IOException {
        output.writeFloat(data);
    }

    @Override
    public String toString() {
        return data + "f";
    }
}
