// Plain stand-in for Minecraft 1.21.1's DoubleTag (see README: stand-ins in stubs/).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    public byte getId() {
        return TAG_DOUBLE;
    }

    public Number getAsNumber() {
        return data;
    }

    public void write(DataOutput output) throws IOException {
        output.writeDouble(data);
    }

    @Override
    public String toString() {
        return data + "d";
    }
}
