// Small working replacement for Curios' per-entity curios inventory (see README: stand-ins in stubs/).
package top.theillusivec4.curios.common.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class CuriosItemHandler implements ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
    private final Map<String, ItemStack[]> previous = new LinkedHashMap<>();

    public CuriosItemHandler(LivingEntity wearer, Map<String, Integer> slots) {
        this.wearer = wearer;
        slots.forEach((identifier, size) -> curios.put(identifier, new CurioStacksHandler(wearer, identifier, size)));
    }

    // Each tick of the wearer: curioTick for each worn stack, then onUnequip/onEquip where a slot changed.
    public void tick() {
        curios.forEach((identifier, handler) -> {
            ItemStack[] prev = previous.computeIfAbsent(identifier, id -> {
                ItemStack[] empty = new ItemStack[handler.getStacks().getSlots()];
                java.util.Arrays.fill(empty, ItemStack.EMPTY);
                return empty;
            });
            for (int i = 0; i < prev.length; i++) {
                SlotContext context = new SlotContext(identifier, wearer, i);
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                if (stack.getItem() instanceof ICurioItem curio) curio.curioTick(context, stack);
                stack = handler.getStacks().getStackInSlot(i);
                // A changed slot posts no event and sends nothing to clients here, unlike Curios,
                // which fires a CurioChangeEvent and syncs the new stack to players who track the
                // wearer.
                if (ItemStack.matches(stack, prev[i])) continue;
                modifiers(prev[i], false);
                modifiers(stack, true);
                if (prev[i].getItem() instanceof ICurioItem curio) curio.onUnequip(context, stack, prev[i]);
                if (stack.getItem() instanceof ICurioItem curio) curio.onEquip(context, prev[i], stack);
                prev[i] = stack.copy();
            }
        });
    }

    // A worn stack's own attribute modifiers of the group ANY apply to the wearer while it is worn.
    private void modifiers(ItemStack stack, boolean add) {
        stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers().forEach(e -> {
            if (e.slot() != EquipmentSlotGroup.ANY) return;
            if (add) wearer.getAttribute(e.attribute()).addOrUpdateTransientModifier(e.modifier());
            else wearer.getAttribute(e.attribute()).removeModifier(e.modifier().id());
        });
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return curios;
    }

    @Override
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> results = new ArrayList<>();
        curios.forEach((identifier, handler) -> {
            for (int i = 0; i < handler.getStacks().getSlots(); i++) {
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                if (!stack.isEmpty() && filter.test(stack))
                    results.add(new SlotResult(new SlotContext(identifier, wearer, i), stack));
            }
        });
        return results;
    }
}
