/*
 * Adds a datapack shipped inside the mod file to the server data pack repository, marked as built
 * in, always enabled and pinned at the top of the pack order. Only server data discovery is
 * handled; other pack types pass through untouched. The pack is read from the mod's own files by
 * path, wrapped with location metadata and selection rules, and offered to the repository only if
 * its metadata could be read.
 */
package com.ts.somerelics.client.event;

import com.ts.somerelics.Somerelics;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddPackFindersEvent;

@EventBusSubscriber(modid = Somerelics.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public class ModPackEvents {

    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Client resource pack discovery fires the same event and is ignored here.
        if (event.getPackType() == PackType.SERVER_DATA) {
            // 取得 Mod 檔案容器
            var modFile = ModList.get().getModFileById(Somerelics.MOD_ID).getFile();

            // 獲取內嵌資料包的真實路徑
            Path packPath = modFile.findResource("datapacks/force_top_datapack");

            // 包裝成資源來源中繼資料
            PackLocationInfo locationInfo = new PackLocationInfo(
                    "force_top_datapack",
                    Component.literal("Somerelics 強制置頂資料包"),
                    PackSource.BUILT_IN,
                    Optional.empty()
            );

            // 配置選擇規則：必選、預設置頂且固定位置,確保資料包的強制置頂.
            PackSelectionConfig selectionConfig = new PackSelectionConfig(true, Pack.Position.TOP, true);

            // 從路徑建立資料包
            Pack pack = Pack.readMetaAndCreate(
                    locationInfo,
                    new PathPackResources.PathResourcesSupplier(packPath),
                    PackType.SERVER_DATA,
                    selectionConfig
            );

            // readMetaAndCreate yields null when the pack metadata is missing or unreadable; in
            // that case nothing is registered and no error is raised.
            if (pack != null) {
                event.addRepositorySource(consumer -> consumer.accept(pack));
            }
        }
    }
}
