// Plain stand-in for Minecraft 1.21.1's LongTag (see README: stand-ins in stubs/).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    public byte getId() {
        return TAG_LONG;
    }

    public Number getAsNumber() {
        return data;
    }

    public void write(DataOutput output) throws IOException {
        output.writeLong(data);
    }

    @Override
    public String toString() {
        return data + "L";
    }
}
