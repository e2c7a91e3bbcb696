// Small working replacement for the Curios API's ICuriosItemHandler (see README: stand-ins in stubs/).
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    default List<SlotResult> findCurios(Item... items) {
        List<Item> list = List.of(items);
        return findCurios(stack -> list.contains(stack.getItem()));
    }

    default Optional<SlotResult> findFirstCurio(Item item) {
        return findCurios(item).stream().findFirst();
    }
}
