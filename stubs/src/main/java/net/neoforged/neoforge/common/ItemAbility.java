// Plain stand-in for NeoForge's ItemAbility (see README: stand-ins in stubs/).
package net.neoforged.neoforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ItemAbility {
    private static final Map<String, ItemAbility> ABILITIES = new ConcurrentHashMap<>();
    /**
     * The name is dropped, unlike NeoForge, which keeps it for name().
     */
    private ItemAbility(String name) {
    }

    public static ItemAbility get(String name) {
        return ABILITIES.computeIfAbsent(name, ItemAbility::new);
    }
}
