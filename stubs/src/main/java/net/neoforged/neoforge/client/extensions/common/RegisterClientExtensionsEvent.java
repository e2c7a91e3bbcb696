// Plain stand-in for NeoForge's RegisterClientExtensionsEvent (see README: stand-ins in stubs/). Keeps each item's client
// extensions for IClientItemExtensions.of.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    static final Map<Item, IClientItemExtensions> ITEMS = new HashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        // A repeat registration silently replaces the earlier one, and an empty item list is
        // accepted; NeoForge throws on both.
        for (Item item : items) ITEMS.put(item, extensions);
    }
}
