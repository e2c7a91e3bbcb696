// Plain stand-in for Minecraft 1.21.1's Zombie (see README: stand-ins in stubs/). Its only goal is the game's nearest
// player target: it finds a target on its own, and attacks only when a caller makes it.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    private static final double FOLLOW_RANGE = 35.0;

    public Zombie(Level level) {
        super(EntityType.ZOMBIE, level);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(3.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.23);
    }

    // Without a target, each tick: the nearest player within the follow range times its visibility, never under 2 blocks.
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || getTarget() != null) return;
        Player nearest = null;
        for (Player player : level().players()) {
            // Only spectators are skipped here; Minecraft's targeting also passes over players
            // whose abilities make them invulnerable.
            if (!player.isAlive() || player.isSpectator()) continue;
            double range = Math.max(FOLLOW_RANGE * player.getVisibilityPercent(this), 2.0), distance = position().distanceToSqr(player.position());
            if (distance <= range * range && (nearest == null || distance < position().distanceToSqr(nearest.position()))) nearest = player;
        }
        if (nearest != null) setTarget(nearest);
    }
}
