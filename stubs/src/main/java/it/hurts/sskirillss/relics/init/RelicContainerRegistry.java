// Small working replacement for the Relics mod's RelicContainerRegistry (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.init;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.containers.base.RelicContainer;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.world.entity.player.Player;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public class RelicContainerRegistry {
    private static final RelicContainer INVENTORY_CONTAINER = entity -> entity instanceof Player player
            ? Stream.of(player.getInventory().items, player.getInventory().armor, player.getInventory().offhand)
                    .flatMap(List::stream).filter(stack -> stack.getItem() instanceof RelicItem).toList()
            : List.of();
    private static final RelicContainer CURIOS_CONTAINER = entity -> CuriosApi.getCuriosInventory(entity)
            .map(inv -> inv.findCurios(stack -> stack.getItem() instanceof RelicItem).stream().map(SlotResult::stack).toList())
            .orElse(List.of());

    public static final Supplier<RelicContainer> INVENTORY = () -> INVENTORY_CONTAINER;
    public static final Supplier<RelicContainer> CURIOS = () -> CURIOS_CONTAINER;
}
