package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.authlib.GameProfile;
import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

// Boots the stand-in host once per JVM, as the example does; the steps the tests share.
final class TestHost {
    static StandInLoader boot() {
        try {
            // Wraps the checked exception so boot() can run in field and static initializers.
            return StandInLoader.boot();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Changes one value in config/somerelics-common.toml and has the host reload it.
    static void setConfig(String section, String key, Object value) {
        Path path = Path.of("config", "somerelics-common.toml");
        // sync() makes load and save run at once on this thread; closing releases the file before
        // the reload.
        try (CommentedFileConfig file = CommentedFileConfig.builder(path).sync().build()) {
            file.load();
            file.set(List.of(section, key), value);
            file.save();
        }
        // Reloading every COMMON config from the config directory makes the new value visible.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, path.getParent());
    }

    static void tick(int ticks) {
        // The supplier tells the server it always has time left in the tick.
        for (int i = 0; i < ticks; i++) boot().server.tickServer(() -> true);
    }

    static void tickUntil(BooleanSupplier done, int max) {
        // Checks before each tick, so a condition already met costs no tick. A condition still
        // unmet after max ticks fails the test.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) tick(1);
        assertTrue(done.getAsBoolean());
    }

    // A new player in the host's level, not joined.
    static ServerPlayer newPlayer(String name) {
        return new ServerPlayer(boot().server, boot().level, new GameProfile(UUID.randomUUID(), name), ClientInformation.createDefault());
    }

    // Joins the player through the player list, as a connection does.
    static <T extends ServerPlayer> T join(T player) {
        // The connection has no channel; it only lets placeNewPlayer run its join steps.
        boot().server.getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player, CommonListenerCookie.createInitial(player.getGameProfile(), false));
        return player;
    }

    static IDynamicStackHandler curios(LivingEntity entity) {
        // Only the "curio" slot type is used. get() throws for an entity with no curios inventory.
        return CuriosApi.getCuriosInventory(entity).get().getCurios().get("curio").getStacks();
    }

    // Puts a new stack of the relic at that level in the player's curio slot.
    static ItemStack wear(Player player, int slot, Item relic, int level) {
        ItemStack stack = new ItemStack(relic);
        ((RelicItem) relic).setRelicLevel(stack, level);
        curios(player).setStackInSlot(slot, stack);
        return stack;
    }

    // Puts the stack in the host player's first curio slot and ticks once, so it is equipped.
    static void wear(ItemStack stack) {
        curios(boot().player).setStackInSlot(0, stack);
        tick(1);
    }
}
