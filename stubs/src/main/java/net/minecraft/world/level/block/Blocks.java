// Plain stand-in for Minecraft 1.21.1's Blocks (see README: stand-ins in stubs/).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block AIR = register("air", Properties.of().air());
    /**
     * Minecraft's stone also gets blast resistance 6 and requires the correct tool for drops.
     */
    public static final Block STONE = register("stone", Properties.of().strength(1.5F));
    public static final Block OAK_LOG = register("oak_log", Properties.of().strength(2.0F).sound(SoundType.WOOD));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", Properties.of().strength(2.0F).sound(SoundType.WOOD));

    private static Block register(String id, Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), new Block(properties));
    }
}
