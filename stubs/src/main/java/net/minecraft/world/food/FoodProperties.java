// Plain stand-in for Minecraft 1.21.1's FoodProperties (see README: stand-ins in stubs/).
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds) {
    public int eatDurationTicks() {
        return (int) (eatSeconds * 20.0F);
    }
}
