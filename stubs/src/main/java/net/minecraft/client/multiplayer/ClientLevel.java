// Plain stand-in for Minecraft 1.21.1's ClientLevel (see README: stand-ins in stubs/).
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess) {
        super(true, registryAccess);
    }

    public void tickEntities() {
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) continue;
            entity.tick();
            // Only Post is posted here; NeoForge also posts a cancellable Pre first.
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }
}
