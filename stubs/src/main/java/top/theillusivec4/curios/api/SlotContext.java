// Small working replacement for the Curios API's SlotContext (see README: stand-ins in stubs/).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/**
 * Curios' record also carries cosmetic and visible.
 */
public record SlotContext(String identifier, LivingEntity entity, int index) {
}
