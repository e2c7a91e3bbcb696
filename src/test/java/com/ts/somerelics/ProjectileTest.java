/*
 * Holds the helpers that spawn players and arrows in the overworld of the booted server, which
 * PhaseTest imports statically, and tests the protection relic. The relic's layer state lives in
 * the first compound of its layers list, read through layer(). The tests check that the layer
 * fills up, absorbs hits up to a cap, and spends itself under overclock; that the barrier sends
 * projectiles back at their shooter; and that the wearer's own arrow passes through. Each test
 * uses its own x range and removes its players at the end.
 */
package com.ts.somerelics;

import static com.ts.somerelics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.ProtectionItem;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastStage;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ProjectileTest {
    /**
     * TestHost.boot hands back the same booted host each time, so these statics and the other test
     * classes share one server.
     */
    static final MinecraftServer SERVER = TestHost.boot().server;
    static final ServerLevel LEVEL = SERVER.overworld();

    // A player joined through the player list, standing at (x, 1, z) and facing yRot.
    static ServerPlayer player(double x, double z, float yRot) {
        ServerPlayer player = join(newPlayer("P"));
        // Height 1 puts the feet on top of a stone floor at y 0, which the tests lay down.
        player.teleportTo(x, 1, z);
        player.setYRot(yRot);
        return player;
    }

    static void leave(ServerPlayer... players) {
        // Removing players from the player list keeps leftover players out of later tests on the
        // same server.
        for (ServerPlayer player : players) SERVER.getPlayerList().remove(player);
    }

    // An arrow of the shooter at (x, 2, z + 4), flying towards -z.
    static Arrow shoot(ServerPlayer shooter, double x, double z) {
        Arrow arrow = new Arrow(LEVEL, shooter, ItemStack.EMPTY, null);
        arrow.setPos(x, 2, z + 4);
        // At 2 blocks a tick along -z, an arrow placed 4 blocks ahead reaches the point (x, z) in
        // about two ticks.
        arrow.setDeltaMovement(0, 0, -2);
        LEVEL.addFreshEntity(arrow);
        return arrow;
    }

    static CompoundTag layer(ItemStack stack) {
        // An index past the end of a list tag gives an empty compound, so before the first layer
        // exists this reads as a tag with no keys.
        return ProtectionItem.getTag(stack).getList(ProtectionItem.TAG_LAYERS, Tag.TAG_COMPOUND).getCompound(0);
    }

    @Test
    void forcefieldCondensesAbsorbsCapsAndOverclocks() {
        ServerPlayer wearer = player(1000.5, 0.5, 0);
        ItemStack stack = wear(wearer, 0, ModItems.PROTECTION.get(), 20);
        ProtectionItem relic = (ProtectionItem) stack.getItem();
        // At level 20 the layer is given up to 3000 ticks to fill up to its maximum for this
        // wearer.
        tickUntil(() -> layer(stack).getInt("dur") == ProtectionItem.getMaxDur(stack, relic, wearer, 0, 1), 3000);
        int full = layer(stack).getInt("dur");
        assertFalse(layer(stack).contains("broken"));
        // an END for an overclock that never started breaks nothing and starts no cooldown
        relic.castActiveAbility(stack, wearer, ProtectionItem.overclock, CastType.INTERRUPTIBLE, CastStage.END);
        assertFalse(layer(stack).contains("broken") || relic.isAbilityOnCooldown(stack, ProtectionItem.overclock));
        // The maximum with a null wearer is lower, so part of the full value depends on the
        // wearer.
        assertTrue(full > ProtectionItem.getMaxDur(stack, relic, null, 0, 1)); // syntony
        // The hurt call returns false when the damage is taken, so all ten 1-point fire hits are
        // absorbed by the layer.
        for (int i = 0; i < 10; i++) assertFalse(wearer.hurt(wearer.damageSources().onFire(), 1));
        int capped = layer(stack).getInt("dur");
        // After ten hits the layer has lost some durability but is not empty, so each hit drains
        // less than the damage or the loss is capped.
        assertTrue(capped > 0 && capped < full); // bulwark
        relic.castAbility(stack, wearer, ProtectionItem.overclock);
        // Once overclock runs, the "dmg" key is cleared within 20 ticks.
        tickUntil(() -> !layer(stack).contains("dmg"), 20);
        // Under overclock even 100 damage is absorbed without breaking the layer at once; the
        // break comes later, then the cooldown starts.
        assertFalse(wearer.hurt(wearer.damageSources().onFire(), 100));
        assertFalse(layer(stack).contains("broken"));
        tickUntil(() -> layer(stack).contains("broken"), 200);
        assertTrue(relic.isAbilityOnCooldown(stack, ProtectionItem.overclock));
        assertEquals(20, wearer.getHealth());
        leave(wearer);
    }

    @Test
    void barrierReflectsEachProjectileAtItsShooter() {
        ServerPlayer wearer = player(1010.5, 0.5, 0), shooter = player(1010.5, 6.5, 180);
        ItemStack stack = wear(wearer, 0, ModItems.PROTECTION.get(), 10);
        // Waits until the layer exists and is not broken, which can take up to 2000 ticks at level
        // 10.
        tickUntil(() -> layer(stack).contains("dur") && !layer(stack).contains("broken"), 2000);
        Arrow arrow = new Arrow(LEVEL, shooter, ItemStack.EMPTY, null);
        arrow.setDeltaMovement(0, 0, -2);
        // The arrow and the fireball are made from the shooter with no position set, so each
        // starts at the shooter and heads along -z toward the wearer.
        for (Projectile p : List.of(arrow, new SmallFireball(LEVEL, shooter, new Vec3(0, 0, -1)))) {
            float health = shooter.getHealth();
            // Clears hurt immunity so the second projectile's damage counts after the first.
            shooter.invulnerableTime = 0;
            LEVEL.addFreshEntity(p);
            // A reflected projectile has the wearer as its owner and goes on to hurt the shooter.
            tickUntil(() -> p.getOwner() == wearer && shooter.getHealth() < health, 200);
        }
        // the reflected bullet homes back on its shooter (being a player, it is stopped there)
        ShulkerBullet bullet = new ShulkerBullet(LEVEL, shooter, wearer, Direction.Axis.Y);
        LEVEL.addFreshEntity(bullet);
        // Success means the bullet, now owned by the wearer, comes within 1.5 blocks of the
        // shooter's eyes.
        tickUntil(() -> bullet.getOwner() == wearer && bullet.position().distanceTo(shooter.getEyePosition()) < 1.5, 200);
        assertEquals(20, wearer.getHealth());
        leave(wearer, shooter);
    }

    @Test
    void projectileOwnedByTheWearerIsCancelled() {
        ServerPlayer wearer = player(1020.5, 0.5, 0);
        wear(wearer, 0, ModItems.PROTECTION.get(), 0); // its layer starts broken
        // The arrow starts 4 blocks +z of the wearer's own spot and flies through it.
        Arrow arrow = shoot(wearer, 1020.5, 0.5);
        // Within 5 ticks the arrow is past z -2, still in the level, and the wearer has taken no
        // damage.
        tickUntil(() -> arrow.getZ() < -2, 5);
        assertFalse(arrow.isRemoved());
        assertEquals(20, wearer.getHealth());
        leave(wearer);
    }
}
