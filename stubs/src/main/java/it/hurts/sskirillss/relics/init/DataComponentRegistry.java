// Small working replacement for the Relics mod's DataComponentRegistry (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.init;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;

public class DataComponentRegistry {
    public static final DataComponentType<Integer> MODE = DataComponentType.<Integer>builder().build();
    public static final DataComponentType<CompoundTag> RELIC_DATA = DataComponentType.<CompoundTag>builder().build();
}
