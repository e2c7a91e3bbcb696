// Plain stand-in for NeoForge's FMLEnvironment (see README: stand-ins in stubs/).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Always CLIENT here; NeoForge sets it from how the game was launched.
     */
    public static final Dist dist = Dist.CLIENT;
}
