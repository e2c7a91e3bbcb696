// Stand-in host: the loader's part, as NeoForge's FML does it (read neoforge.mods.toml, construct the @Mod class,
// register the @EventBusSubscriber classes, fire the registration and setup events, load config and data), then
// the game's part: a MinecraftServer with one ServerLevel and one player. Runs as Dist.CLIENT (integrated server): the
// client (Minecraft.getInstance()) gets the baked item models and a ClientLevel kept in step with the server's.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BuiltInModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.moddiscovery.ModFile;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class StandInLoader {
    public static final int CURIO_SLOT_SIZE = 4;
    public static final List<GuiLayerManager.NamedLayer> GUI_LAYERS = new ArrayList<>();
    private static StandInLoader instance;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    public static synchronized StandInLoader boot() throws Exception {
        return instance != null ? instance : (instance = new StandInLoader());
    }

    private StandInLoader() throws Exception {
        var tomlUrl = ClassLoader.getSystemResource("META-INF/neoforge.mods.toml");
        Path modRoot = root(tomlUrl.toURI()).getParent().getParent();
        Path gameRoot = root(MinecraftServer.class.getResource("/data/minecraft").toURI()).getParent().getParent();
        Config toml;
        try (var reader = new InputStreamReader(tomlUrl.openStream(), StandardCharsets.UTF_8)) {
            toml = new TomlParser().parse(reader);
        }
        String modId = toml.<List<Config>>get("mods").getFirst().get("modId");
        ModList.of(Map.of(modId, new ModFileInfo(new ModFile(modRoot))));
        ModContainer container = new ModContainer(modId);
        ModLoadingContext.get().setActiveContainer(container);

        // Scan the mod's classes for @Mod and @EventBusSubscriber, as FML's scan does (without loading them).
        List<Class<?>> annotated = new ArrayList<>();
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                Set<String> descriptors = new HashSet<>();
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public org.objectweb.asm.AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        descriptors.add(descriptor);
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
                if (descriptors.contains("Lnet/neoforged/fml/common/Mod;") || descriptors.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                    String name = modRoot.relativize(file).toString().replace('/', '.').replace(".class", "");
                    annotated.add(Class.forName(name, false, ClassLoader.getSystemClassLoader()));
                }
            }
        }
        for (Class<?> type : annotated) {
            // Needs a public (IEventBus, ModContainer) constructor and ignores the @Mod value; FML
            // constructs only the class whose value is the mod id and also accepts other parameter
            // lists, such as one with Dist.
            if (type.isAnnotationPresent(Mod.class)) type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        }
        for (Class<?> type : annotated) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // The modid element is not checked here; FML registers a subscriber only for the mod
            // it names.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }

        // Only these two registries get a RegisterEvent; NeoForge fires one for every registry,
        // blocks included.
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.RECIPE_SERIALIZER));
        modBus.post(new RegisterPayloadHandlersEvent());
        Files.createDirectories(Path.of("config"));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, Path.of("config"));
        // No FMLCommonSetupEvent is posted before this; FML fires it ahead of client setup.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterGuiLayersEvent(GUI_LAYERS));
            modBus.post(new RegisterClientExtensionsEvent());
            // Models baked as the game does for items: each item's inventory model, then the additional ones asked for.
            Set<ModelResourceLocation> additional = new HashSet<>();
            modBus.post(new ModelEvent.RegisterAdditional(additional));
            Map<ModelResourceLocation, BakedModel> baked = new HashMap<>();
            for (var item : BuiltInRegistries.ITEM.entrySet()) {
                ResourceLocation id = item.getKey().location();
                // Only the mod's own items are baked, so vanilla items get no model here, while
                // the game bakes every model.
                if (id.getNamespace().equals(modId)) baked.put(ModelResourceLocation.inventory(id), bake(modRoot, id.getNamespace(), "item/" + id.getPath()));
            }
            for (ModelResourceLocation model : additional) baked.put(model, bake(modRoot, model.id().getNamespace(), model.id().getPath()));
            modBus.post(new ModelEvent.ModifyBakingResult(baked));
            Minecraft.getInstance().getModelManager().setBakedRegistry(baked);
            loadLanguage(gameRoot, modRoot);
        }

        // Data: the game's own (the stand-in's data/minecraft), the mod's resources, then each pack that was added.
        List<PackResources> packs = new ArrayList<>();
        packs.add(pack("vanilla", gameRoot));
        packs.add(pack(modId, modRoot));
        // Every pack a finder adds is opened and used; the game lists them in its pack repository,
        // where only selected packs are loaded.
        modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA, source -> source.loadPacks(p -> packs.add(p.open()))));

        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        each(packs, "damage_type", (id, json) -> damageTypes.register(ResourceKey.create(Registries.DAMAGE_TYPE, id),
                new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat())));
        bindTags(packs, damageTypes);
        Objects.requireNonNull(Items.AIR); // the game's bootstrap: built-in items and blocks are registered before their tags
        bindTags(packs, (MappedRegistry<?>) BuiltInRegistries.ITEM);
        bindTags(packs, (MappedRegistry<?>) BuiltInRegistries.BLOCK);
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        // The exclusive_set and effects in the data are not read here, while the game loads both
        // from the same file.
        each(packs, "enchantment", (id, json) -> enchantments.register(ResourceKey.create(Registries.ENCHANTMENT, id), enchantment(json)));
        bindTags(packs, enchantments);
        // Each item tag in the curios namespace becomes a slot type of CURIO_SLOT_SIZE stacks;
        // Curios itself takes slot types and sizes from its slot definition data.
        each(packs, "tags/item", (id, json) -> {
            if (id.getNamespace().equals("curios")) CuriosApi.registerSlot(id.getPath(), CURIO_SLOT_SIZE);
        });

        server = new MinecraftServer(new RegistryAccess.ImmutableRegistryAccess(List.of(damageTypes, enchantments))) {
            @Override
            public void tickServer(BooleanSupplier hasTimeLeft) {
                super.tickServer(hasTimeLeft);
                syncClient();
            }
        };
        // Recipes are parsed by their serializer with no condition check, unlike NeoForge, which
        // skips a recipe whose neoforge:conditions fail.
        each(packs, "recipe", (id, json) -> server.getRecipeManager().add(new RecipeHolder<>(id,
                BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString())).fromJson(json))));
        level = server.overworld();
        player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Dev"), ClientInformation.createDefault());
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        server.getPlayerList().placeNewPlayer(connection, player, CommonListenerCookie.createInitial(player.getGameProfile(), false));

        Minecraft client = Minecraft.getInstance();
        client.level = new ClientLevel(server.registryAccess());
        client.player = new LocalPlayer(client.level, player.getGameProfile());
        client.player.setId(player.getId());
        client.level.addFreshEntity(client.player);
    }

    // The client in step with the server, as the game's tracking packets keep it after each server tick: a copy of each
    // entity (same id; StartTracking when it appears), its position, and for living ones health, equipment, use state,
    // swing, effects and curios stacks (not persistent data). Then the client ticks its level and renders a frame.
    private void syncClient() {
        ClientLevel client = Minecraft.getInstance().level;
        for (Entity copy : client.getAllEntities()) if (level.getEntity(copy.getId()) == null) copy.discard();
        for (Entity entity : level.getAllEntities()) {
            Entity copy = client.getEntity(entity.getId());
            if (copy == null) {
                copy = entity instanceof Player p ? new RemotePlayer(client, p.getGameProfile()) : entity.getType().create(client);
                if (copy == null) continue;
                copy.setId(entity.getId());
                copy.setUUID(entity.getUUID());
                client.addFreshEntity(copy);
                // Posted for the player's own entity too, as it is among the level's entities; in
                // the game a player never starts tracking itself.
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            }
            copy.absMoveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
            if (entity instanceof LivingEntity from && copy instanceof LivingEntity to) syncLiving(from, to);
        }
        client.tickEntities();
        Minecraft.getInstance().gameRenderer.render(DeltaTracker.ZERO, true);
    }

    private static void syncLiving(LivingEntity from, LivingEntity to) {
        to.setHealth(from.getHealth());
        to.getActiveEffects().clear();
        from.getActiveEffects().forEach(effect -> to.addEffect(new MobEffectInstance(effect)));
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (!ItemStack.matches(from.getItemBySlot(slot), to.getItemBySlot(slot))) to.setItemSlot(slot, from.getItemBySlot(slot).copy());
        CuriosApi.getCuriosInventory(from).ifPresent(curios -> curios.getCurios().forEach((id, handler) -> {
            IDynamicStackHandler stacks = CuriosApi.getCuriosInventory(to).get().getCurios().get(id).getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                if (!ItemStack.matches(stack, stacks.getStackInSlot(i))) stacks.setStackInSlot(i, stack.copy());
            }
        }));
        if (from.isUsingItem() != to.isUsingItem() || to.isUsingItem() && to.getUseItem() != to.getItemInHand(to.getUsedItemHand())) {
            to.stopUsingItem();
            if (from.isUsingItem()) to.startUsingItem(from.getUsedItemHand());
        }
        if (from.swinging && !to.swinging) to.swing(from.swingingArm);
    }

    // An item model as item/generated bakes it: one quad per layer texture; builtin/entity is drawn by the item's renderer.
    private static BakedModel bake(Path modRoot, String namespace, String path) throws Exception {
        JsonObject json = JsonParser.parseString(Files.readString(modRoot.resolve("assets/" + namespace + "/models/" + path + ".json"))).getAsJsonObject();
        // Only the model's own parent entry is read, not its chain; the game resolves parents
        // recursively and inherits their textures.
        if (json.has("parent") && json.get("parent").getAsString().equals("builtin/entity")) return new BuiltInModel();
        JsonObject textures = json.has("textures") ? json.getAsJsonObject("textures") : new JsonObject();
        List<BakedQuad> quads = new ArrayList<>();
        for (int i = 0; textures.has("layer" + i); i++)
            quads.add(new BakedQuad(new TextureAtlasSprite(new SpriteContents(ResourceLocation.parse(textures.get("layer" + i).getAsString())))));
        return new SimpleBakedModel(quads, quads.isEmpty() ? null : quads.getFirst().getSprite());
    }

    // The client's language: each namespace's lang/en_us.json, the game's own then the mod's.
    private static void loadLanguage(Path... roots) throws Exception {
        Map<String, String> strings = new HashMap<>();
        for (Path root : roots)
            try (Stream<Path> namespaces = Files.list(root.resolve("assets"))) {
                for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList())
                    JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
            }
        // Only en_us is loaded, whatever the language setting, while the game loads the selected
        // language over en_us.
        Language.inject(new Language(strings));
    }

    private static Path root(URI uri) throws Exception {
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.getFileSystem(uri);
            } catch (FileSystemNotFoundException e) {
                FileSystems.newFileSystem(uri, Map.of());
            }
        }
        return Path.of(uri);
    }

    private static PackResources pack(String id, Path root) {
        return new PathPackResources(new PackLocationInfo(id, Component.literal(id), PackSource.BUILT_IN, Optional.empty()), root);
    }

    private interface JsonEntry {
        void accept(ResourceLocation id, JsonObject json) throws Exception;
    }

    // Each JSON file under data/<namespace>/<dir>/, with its id (namespace:path without the directory and .json).
    private static void each(List<PackResources> packs, String dir, JsonEntry entry) throws Exception {
        for (PackResources pack : packs) {
            for (String namespace : pack.getNamespaces(PackType.SERVER_DATA)) {
                Map<ResourceLocation, JsonElement> found = new LinkedHashMap<>();
                pack.listResources(PackType.SERVER_DATA, namespace, dir, (location, resource) -> {
                    try (InputStream in = resource.get()) {
                        String path = location.getPath().substring(dir.length() + 1, location.getPath().length() - ".json".length());
                        found.put(ResourceLocation.fromNamespaceAndPath(namespace, path), JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
                    } catch (java.io.IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                });
                for (var e : found.entrySet()) entry.accept(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    // An enchantment from its data: the fields the game's selection and anvil read (supported_items is an item tag).
    private static Enchantment enchantment(JsonObject json) {
        Function<String, Enchantment.Cost> cost = key -> new Enchantment.Cost(json.getAsJsonObject(key).get("base").getAsInt(),
                json.getAsJsonObject(key).get("per_level_above_first").getAsInt());
        return new Enchantment(Component.translatable(json.getAsJsonObject("description").get("translate").getAsString()),
                new Enchantment.EnchantmentDefinition(BuiltInRegistries.ITEM.getOrCreateTag(TagKey.create(Registries.ITEM,
                        ResourceLocation.parse(json.get("supported_items").getAsString().substring(1)))),
                        json.get("weight").getAsInt(), json.get("max_level").getAsInt(), cost.apply("min_cost"), cost.apply("max_cost")),
                HolderSet.empty());
    }

    // Tags of a registry from data/<namespace>/tags/<registry path>/, values joined across packs.
    private static <T> void bindTags(List<PackResources> packs, MappedRegistry<T> registry) throws Exception {
        Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
        each(packs, "tags/" + registry.key().location().getPath(), (id, json) -> {
            List<Holder<T>> values = tags.computeIfAbsent(TagKey.create(registry.key(), id), k -> new ArrayList<>());
            // Each value must be a plain element id: the game's tag loader also takes #tag
            // references and {id, required} objects and honours replace, which this loop does not.
            json.getAsJsonArray("values").forEach(v -> values.add(registry.getHolderOrThrow(ResourceKey.create(registry.key(), ResourceLocation.parse(v.getAsString())))));
        });
        registry.bindTags(tags);
    }
}
