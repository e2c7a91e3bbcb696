/*
 * Runs the phase relic and its mirror entity on the live server level, using ProjectileTest's
 * player, shoot and leave helpers and TestHost's tick loops. The first test spends a warp charge
 * to dodge an arrow, checks that the next arrow lands, then turns on "disorder" and waits for a
 * nearby player to be moved. The second test builds a mirror for an owner and checks that it
 * copies the owner's held item and curio, follows the owner's yaw, and hits once per swing. It
 * also checks that the mirror ignores the owner's hits and is removed over time, or at once when
 * the owner leaves.
 */
package com.ts.somerelics;

import static com.ts.somerelics.ProjectileTest.*;
import static com.ts.somerelics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.entity.PhaseMirrorEntity;
import com.ts.somerelics.item.PhaseItem;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PhaseTest {
    static {
        // Lays a stone floor over x 1990 to 2029 and z -10 to 9 at y 0, so players teleported to y
        // 1 stand on it; both tests work inside this area.
        for (int x = 1990; x < 2030; x++)
            for (int z = -10; z < 10; z++) LEVEL.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
    }

    @Test
    void warpDodgesWhileChargedAndDisorderScattersNeighbours() {
        // The shooter stands 8 blocks along +z; shoot puts each arrow 4 blocks +z of its target,
        // so the arrow spawns between the two players and flies at the wearer.
        ServerPlayer wearer = player(2000.5, 0.5, 0), shooter = player(2000.5, 8.5, 180);
        ItemStack stack = wear(wearer, 0, ModItems.PHASE.get(), 5);
        // At level 5 the wearer is given up to 1000 ticks to build one warp charge.
        tickUntil(() -> PhaseItem.getWarpCharges(stack) == 1, 1000);
        Vec3 at = wearer.position();
        shoot(shooter, at.x, at.z);
        // At -2 blocks a tick the arrow reaches the wearer in about two ticks, so a warp must
        // happen within 5.
        tickUntil(() -> !wearer.position().equals(at), 5);
        assertEquals(0, PhaseItem.getWarpCharges(stack));
        assertTrue(wearer.position().distanceTo(at) >= 2.5);
        // With no charge left, an arrow aimed at the new spot is expected to hit, dropping health
        // below the full 20.
        shoot(shooter, wearer.getX(), wearer.getZ());
        tickUntil(() -> wearer.getHealth() < 20, 5);

        // Places a player 1.5 blocks along +x, close enough for disorder to reach.
        ServerPlayer neighbour = player(wearer.getX() + 1.5, wearer.getZ(), 0);
        Vec3 from = neighbour.position();
        ((PhaseItem) stack.getItem()).setAbilityTicking(stack, "disorder", true);
        tickUntil(() -> !neighbour.position().equals(from), 6000);
        // The neighbour is moved but ends at height 1 again, on the floor.
        assertEquals(1, neighbour.getY());
        leave(wearer, shooter, neighbour);
    }

    @Test
    void mirrorCopiesFollowsAttacksOncePerSwingAndVanishes() {
        // Yaw 0 faces +z, so the target, 2 blocks along +z, is in front of the owner.
        ServerPlayer owner = player(2020.5, 0.5, 0), target = player(2020.5, 2.5, 0);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SHATTERING_RAPIER.get()));
        ItemStack worn = wear(owner, 0, ModItems.TIME.get(), 0);
        PhaseMirrorEntity mirror = new PhaseMirrorEntity(LEVEL, new GameProfile(UUID.randomUUID(), "Mirror"), owner);
        LEVEL.addFreshEntity(mirror);
        // The mirror takes copies of the owner's main-hand item and first curio slot once it is
        // added to the level.
        assertTrue(ItemStack.matches(owner.getMainHandItem(), mirror.getMainHandItem()));
        assertTrue(ItemStack.matches(worn, curios(mirror).getStackInSlot(0)));
        owner.setYRot(30);
        // Within one tick the mirror's yaw matches the owner's new yaw of 30.
        tickUntil(() -> mirror.getYRot() == 30, 1);
        owner.setYRot(0);
        owner.swing(InteractionHand.MAIN_HAND);
        // The owner only swings and attacks nothing, so the damage must come from the mirror.
        tickUntil(() -> target.getHealth() < 20, 1);
        float once = target.getHealth();
        for (int i = 0; i < 6; i++) {
            // Resetting hurt immunity each tick means any further mirror hit would show; health
            // that stays at once proves one hit per swing.
            target.invulnerableTime = 0;
            tick(1);
        }
        assertEquals(once, target.getHealth());
        owner.attack(mirror);
        // Hits from its own owner leave the mirror at full health.
        assertEquals(mirror.getMaxHealth(), mirror.getHealth());
        // the clone's living tick runs: its hurt frames wear off, so a later hit lands
        target.attack(mirror);
        tick(20);
        float hit = mirror.getHealth();
        target.attack(mirror);
        assertTrue(mirror.getHealth() < hit);
        // The mirror removes itself on its own, after more than 190 ticks of life.
        tickUntil(mirror::isRemoved, 200);
        assertTrue(mirror.tickCount > 190);

        PhaseMirrorEntity second = new PhaseMirrorEntity(LEVEL, new GameProfile(UUID.randomUUID(), "Mirror"), owner);
        LEVEL.addFreshEntity(second);
        // Once the owner leaves the player list, a second mirror is removed within one tick.
        leave(owner, target);
        tickUntil(second::isRemoved, 1);
    }
}
