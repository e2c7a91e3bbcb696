// Plain stand-in for Minecraft 1.21.1's EntityType (see README: stand-ins in stubs/).
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ShulkerBullet;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(new EntityDimensions(0.25F, 0.25F, 0.2125F));
    public static final EntityType<Player> PLAYER = new EntityType<>(new EntityDimensions(0.6F, 1.8F, 1.62F));
    public static final EntityType<ShulkerBullet> SHULKER_BULLET = new EntityType<>(new EntityDimensions(0.3125F, 0.3125F, 0.265625F));
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(new EntityDimensions(0.6F, 1.95F, 1.74F));
    private final EntityDimensions dimensions;

    public EntityType(EntityDimensions dimensions) {
        this.dimensions = dimensions;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }
}
