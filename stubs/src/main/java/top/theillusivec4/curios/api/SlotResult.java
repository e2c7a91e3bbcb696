// Small working replacement for the Curios API's SlotResult (see README: stand-ins in stubs/).
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
