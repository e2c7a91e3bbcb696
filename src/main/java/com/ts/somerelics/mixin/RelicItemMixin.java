/*
 * For players, replaces the relic equip check with a count of other equipped stacks of the same
 * item, which allows at most two copies. Non-player entities fall through to the original check.
 */
package com.ts.somerelics.mixin;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

@Mixin(value = RelicItem.class, remap = false)
public class RelicItemMixin {

    @Inject(method = "canEquip", at = @At("HEAD"), cancellable = true)
    private void onCanEquip(SlotContext slotContext, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // 只有在实体是玩家时才可能存在“已装备饰品”的概念
        if (slotContext.entity() instanceof Player entity) {

            // 获取玩家当前身上所有同类型的饰品
            List<ItemStack> stacks = new ArrayList<>();

            // 扫描所有饰品槽位
            CuriosApi.getCuriosInventory(entity).ifPresent(handler -> {
                // findCurios matches by item, so copies with different data still count.
                handler.findCurios(stack.getItem()).forEach(result -> {
                    stacks.add(result.stack());
                });
            });

            // 过滤掉当前正在尝试佩戴的这个物品
            stacks.removeIf(s -> s == stack);

            // 判断逻辑：如果已装备的同类饰品数量 >= 2，则禁止佩戴
            boolean shouldDeny = stacks.size() >= 2;

            // 设置返回值：
            //    - true: 允许
            //    - false: 禁止
            cir.setReturnValue(!shouldDeny);
        }
    }
}
