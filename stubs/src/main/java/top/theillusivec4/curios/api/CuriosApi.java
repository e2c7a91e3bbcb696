// Small working replacement for the Curios API's CuriosApi (see README: stand-ins in stubs/).
package top.theillusivec4.curios.api;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.inventory.CuriosItemHandler;

public class CuriosApi {
    private static final Map<String, Integer> SLOTS = new LinkedHashMap<>();
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    static {
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, event -> {
            if (event.getEntity() instanceof LivingEntity entity)
                getCuriosInventory(entity).ifPresent(inventory -> ((CuriosItemHandler) inventory).tick());
        });
    }

    public static void registerSlot(String identifier, int size) {
        SLOTS.put(identifier, size);
    }

    // A slot takes the items in the item tag curios:<identifier>.
    public static boolean isStackValid(SlotContext slotContext, ItemStack stack) {
        // Checks only the slot's own tag; the Curios API also accepts items tagged curios:curio
        // and runs registered slot predicates.
        return BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()).is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("curios", slotContext.identifier())));
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return entity instanceof Player
                ? Optional.of(INVENTORIES.computeIfAbsent(entity, wearer -> new CuriosItemHandler(wearer, SLOTS)))
                : Optional.empty();
    }
}
