// Small working replacement for the Relics mod's RelicContainer (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.cast.containers.base;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface RelicContainer {
    List<ItemStack> gatherRelics(LivingEntity entity);
}
