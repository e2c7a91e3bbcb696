// Plain stand-in for Minecraft 1.21.1's EntityType (see README: stand-ins in stubs/).
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(new EntityDimensions(0.25F, 0.25F, 0.2125F));
    public static final EntityType<Arrow> ARROW = new EntityType<>(new EntityDimensions(0.5F, 0.5F, 0.13F));
    public static final EntityType<SmallFireball> SMALL_FIREBALL = new EntityType<>(new EntityDimensions(0.3125F, 0.3125F, 0.0F));
    public static final EntityType<Player> PLAYER = new EntityType<>(new EntityDimensions(0.6F, 1.8F, 1.62F));
    public static final EntityType<ShulkerBullet> SHULKER_BULLET = new EntityType<>(new EntityDimensions(0.3125F, 0.3125F, 0.265625F));
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>((type, level) -> new Zombie(level), new EntityDimensions(0.6F, 1.95F, 1.74F));
    @Nullable
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    public EntityType(EntityDimensions dimensions) {
        this(null, dimensions);
    }

    public EntityType(@Nullable EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    // A type declared without a factory (players, stand-in types so far) is not created from its type.
    @Nullable
    public T create(Level level) {
        // Minecraft also returns null when the type's required features are disabled in the level;
        // this stub does not check.
        return factory == null ? null : factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
