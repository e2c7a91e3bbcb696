/*
 * Lets a player wearing the slime item follow SlimeItem's food rules instead of vanilla hunger.
 * Each food data remembers its owner player, recorded on tick or through the bridge setter. The
 * needsFood and add hooks look up that owner and hand control to SlimeItem when the item is worn.
 * On the server, the tick hook spends stored saturation to cancel exhaustion before vanilla reads
 * it.
 */
package com.ts.somerelics.mixin;

import com.ts.somerelics.item.SlimeItem;
import com.ts.somerelics.util.IFoodDataBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.neoforged.fml.loading.FMLEnvironment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FoodData.class)
public abstract class MixinFoodData implements IFoodDataBridge {

    @Shadow
    private int foodLevel;
    @Shadow
    private float saturationLevel;
    @Shadow
    private float exhaustionLevel;

    @Unique
    private Player somerelics$player;

    @Override
    public void somerelics$setPlayer(Player player) {
        this.somerelics$player = player;
    }

    @Override
    public Player somerelics$getPlayer() {
        // 如果未设置过 player，且在客户端，则使用当前玩家实例（仅当这是它的食物数据）
        if (this.somerelics$player == null && FMLEnvironment.dist.isClient()) {
            Player local = Minecraft.getInstance().player;
            // The identity check means the local player is returned only for its own food data, so
            // any other food data on the client stays ownerless.
            return local != null && local.getFoodData() == (Object) this ? local : null;
        }
        return this.somerelics$player;
    }

    @Inject(method = "needsFood", at = @At("HEAD"), cancellable = true)
    private void somerelics$overrideNeedsFood(CallbackInfoReturnable<Boolean> cir) {
        Player player = this.somerelics$getPlayer();

        // With no known owner or no slime item worn, vanilla needsFood runs unchanged.
        if (player != null && SlimeItem.hasSlimeEquipped(player)) {
            // 返回我们自己的状态检查：是否需要吃东西
            boolean needs = SlimeItem.canPlayerEatOrGain(player, this.foodLevel, this.saturationLevel);
            cir.setReturnValue(needs);
        }
    }

    @Inject(method = "add", at = @At("HEAD"), cancellable = true)
    private void somerelics$onAdd(int foodLevelModifier, float saturationLevelModifier, CallbackInfo ci) {
        Player player = this.somerelics$getPlayer();
        // Server side only; on the client the vanilla add still runs.
        if (player != null && !player.level().isClientSide() && SlimeItem.hasSlimeEquipped(player)) {
            // 接管所有食物数据的增加逻辑
            SlimeItem.applyFoodGain(player, (FoodData) (Object) this, foodLevelModifier, saturationLevelModifier);
            ci.cancel(); // 阻断原版逻辑
        }
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void somerelics$consumeStoredExhaustion(Player player, CallbackInfo ci) {
        this.somerelics$player = player;
        if (!player.level().isClientSide() && SlimeItem.hasSlimeEquipped(player)) {
            float stored = SlimeItem.getStoredSaturationFromPlayer(player);
            if (stored > 0 && this.exhaustionLevel > 4.0f) {
                float exhaustion = this.exhaustionLevel;
                // Each whole stored point cancels 4 exhaustion, and a fractional remainder cancels
                // fraction times 4 and ends the loop. Example: exhaustion 9.0 with 1.5 stored
                // becomes 5.0 and 0.5, then 3.0 and 0. Exhaustion stays above zero because each
                // step starts above 4.
                while (exhaustion > 4.0f && stored > 0) {
                    if (stored >= 1.0f) {
                        exhaustion -= 4.0f;
                        stored -= 1.0f;
                    } else {
                        exhaustion -= stored * 4.0f;
                        stored = 0f;
                        break;
                    }
                }
                // Written back at HEAD, so the vanilla tick body then works with the reduced
                // exhaustion.
                this.exhaustionLevel = exhaustion;
                SlimeItem.setStoredSaturationForPlayer(player, stored);
            }
        }
    }
}
