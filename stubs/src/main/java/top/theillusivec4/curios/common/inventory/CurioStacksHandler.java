// Small working replacement for Curios' CurioStacksHandler (see README: stand-ins in stubs/).
package top.theillusivec4.curios.common.inventory;

import net.minecraft.world.entity.LivingEntity;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler implements ICurioStacksHandler {
    private final IDynamicStackHandler stacks;

    // A slot takes a stack that its tag allows and whose curio agrees (canEquip).
    public CurioStacksHandler(LivingEntity wearer, String identifier, int size) {
        stacks = new DynamicStackHandler(size, (slot, stack) -> {
            SlotContext context = new SlotContext(identifier, wearer, slot);
            return CuriosApi.isStackValid(context, stack) && (!(stack.getItem() instanceof ICurioItem curio) || curio.canEquip(context, stack));
        });
    }

    @Override
    public IDynamicStackHandler getStacks() {
        return stacks;
    }
}
