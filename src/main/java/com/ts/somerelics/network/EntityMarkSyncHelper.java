/*
 * Tells clients whether a living entity carries either of two persistent-data marks.
 * syncToTracking pushes the current state to every tracking player and to the entity itself. The
 * tracking event sends it only to a player who newly starts watching.
 */
package com.ts.somerelics.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "somerelics", bus = EventBusSubscriber.Bus.GAME)
public class EntityMarkSyncHelper {
    
    /**
     * 同步实体的印记状态到追踪该实体的所有客户端
     * 使用 LivingEntity 以支持所有生物类型
     */
    public static void syncToTracking(LivingEntity entity) {
        // Client-side calls return at once, since only the server sends these packets.
        if (entity.level().isClientSide()) return;

        // 检查是否有任何印记持久化数据
        boolean hasRapier = entity.getPersistentData().contains("somerelics:cumulative_damage");
        boolean hasSpark = entity.getPersistentData().contains("somerelics:spark_data");

        // Sent even when both flags are false, so clients remove tags left over from an earlier
        // mark.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
            entity,
            new SyncEntityMarksPayload(entity.getId(), hasRapier, hasSpark)
        );
    }

    /**
     * 当玩家开始追踪某个实体时，立即同步该实体的印记状态
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof LivingEntity living) {
            boolean hasRapier = living.getPersistentData().contains("somerelics:cumulative_damage");
            boolean hasSpark = living.getPersistentData().contains("somerelics:spark_data");
            
            // 只有当确实有印记时才发包
            if (hasRapier || hasSpark) {
                // The cast assumes the tracking player is a ServerPlayer.
                PacketDistributor.sendToPlayer(
                    (ServerPlayer) event.getEntity(),
                    new SyncEntityMarksPayload(living.getId(), hasRapier, hasSpark)
                );
            }
        }
    }
}
