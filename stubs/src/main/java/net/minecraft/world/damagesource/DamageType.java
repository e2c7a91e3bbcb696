// Plain stand-in for Minecraft 1.21.1's DamageType (see README: stand-ins in stubs/).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
