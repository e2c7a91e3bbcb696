/*
 * Declares getter and setter pairs that attach a player and a maximum food level to implementers.
 */
package com.ts.somerelics.util;

import net.minecraft.world.entity.player.Player;

public interface IFoodDataBridge {
    void somerelics$setPlayer(Player player);
    Player somerelics$getPlayer();
    int somerelics$getMaxFoodLevel();
    void somerelics$setMaxFoodLevel(int maxFoodLevel);
}
