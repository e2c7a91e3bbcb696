// Boots the stand-in host as NeoForge would, then leaves you with the game at hand.
import net.minecraft.world.item.*;
import net.minecraft.world.entity.*;
import com.ts.somerelics.core.*;
import top.theillusivec4.curios.api.*;
var host = net.neoforged.fml.loading.StandInLoader.boot();
var server = host.server;
var level = host.level;
var player = host.player;
System.out.println("Some Relics loaded: server, level and player are ready (e.g. player.getHealth(), server.tickServer(() -> true)).");
