/*
 * Checks, from the local client player, whether the given item is in either hand and is actively
 * doing something: held in continuous use, swinging, or the client is breaking a block.
 */
package com.ts.somerelics.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * 客戶端動作狀態判定輔助類別。
 * 透過客戶端玩家的狀態與所持物品，判定動作狀態。
 */
public class PowerSawItemClientHelper {

    /**
     * 檢查動力鋸在客戶端是否正處於「使用」、「攻擊」或「挖掘」動作狀態。
     *
     * @param item 動力鋸物品。
     * @return 是否處於運轉中狀態.
     */
    public static boolean isActionActive(Item item) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;

        // 1. 玩家不存在則不判定動作.
        if (player == null) return false;

        // 2. 玩家不持有物品也不判定.
        boolean isHolding = player.getMainHandItem().is(item) || player.getOffhandItem().is(item);
        if (!isHolding) return false;

        // 3. 檢查具體動作判定
        // 動作A：持續右鍵使用動作
        boolean isUsing = player.isUsingItem() && player.getUseItem().is(item);

        // 動作B：攻擊揮動動作 (攻擊動畫進度不為 0).
        boolean isAttacking = player.attackAnim > 0;

        // 動作C：客戶端正在挖掘方塊時為 true.
        boolean isMining = mc.gameMode != null && mc.gameMode.isDestroying();

        return isUsing || isAttacking || isMining;
    }
}
