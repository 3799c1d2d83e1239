// Stand-in for FML (NeoForge 21.1): the mod loader of the stand-in host; loads the lwm mod, opens worlds
package net.neoforged.fml.loading;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the one mod ("lwm", class org.r.lwm.Lwm) as an integrated client+server (Dist.CLIENT) would:
 * mod bus, construction, @EventBusSubscriber classes, registry events, configs (defaults, in memory),
 * capabilities, payloads, client registration events, then starts NeoForge.EVENT_BUS.
 */
public final class StandInLoader {
    public static final String MODID = "lwm";
    public static final String MOD_CLASS = "org.r.lwm.Lwm";
    /**
     * Fixed to the client side; FML takes the side from the environment it runs in.
     */
    public static final Dist DIST = Dist.CLIENT;

    /** The lwm ids registered, per registry id, in registration order. */
    public static final Map<ResourceLocation, List<ResourceLocation>> REGISTERED = new LinkedHashMap<>();
    /** The @EventBusSubscriber classes found, with the bus and sides they asked for and whether they were registered. */
    public static final List<String> SUBSCRIBERS = new ArrayList<>();
    /** Trades per profession, as VillagerTradesEvent left them when the first world opened. */
    public static final Map<VillagerProfession, Int2ObjectMap<List<VillagerTrades.ItemListing>>> VILLAGER_TRADES = new LinkedHashMap<>();
    /** Ticks run over all worlds. */
    public static int ticksRun;

    private static boolean loaded;
    private static boolean serverStarted;
    private static IEventBus modBus;
    private static ModContainer container;
    private static StandInWorld world;

    private StandInLoader() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
        container = new ModContainer(MODID, modBus);
        Class<?> modClass;
        try {
            modClass = Class.forName(MOD_CLASS);
            // Only this exact constructor is tried; FML also accepts other parameter sets, such as
            // one adding Dist.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + MODID, e);
        }
        registerSubscribers(modClass);
        dev.protomanly.pmweather.PMWeather.init();

        for (ResourceKey<? extends Registry<?>> key : registrationOrder()) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            modBus.post(new RegisterEvent(key, registry));
            List<ResourceLocation> ids = new ArrayList<>();
            for (ResourceLocation id : registry.keySet()) {
                if (id.getNamespace().equals(MODID)) {
                    ids.add(id);
                }
            }
            if (!ids.isEmpty()) {
                REGISTERED.put(key.location(), ids);
            }
        }

        for (ModConfig config : container.configs) {
            ((ModConfigSpec) config.getSpec()).loadDefaults();
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());

        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterColorHandlersEvent.Block());
        modBus.post(new RegisterColorHandlersEvent.Item());
        modBus.post(new RegisterGuiLayersEvent());
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new RegisterShadersEvent(clientResources()));
        modBus.post(new RegisterClientReloadListenersEvent());

        NeoForge.EVENT_BUS.start();
        reloadClientResources();
    }

    /** Blocks, then items, then every other registry (those with a DeferredRegister first). */
    private static Set<ResourceKey<? extends Registry<?>>> registrationOrder() {
        Set<ResourceKey<? extends Registry<?>>> order = new LinkedHashSet<>();
        order.add(Registries.BLOCK);
        order.add(Registries.ITEM);
        order.addAll(DeferredRegister.KNOWN_REGISTRIES);
        for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) {
            order.add(ResourceKey.createRegistryKey(id));
        }
        return order;
    }

    private static void registerSubscribers(Class<?> modClass) {
        ClassLoader classLoader = modClass.getClassLoader();
        String packagePath = modClass.getPackageName().replace('.', '/') + "/";
        // Only classes under the mod class's package are scanned, each loaded to read its
        // annotation; FML takes the annotations from the scan data of the whole mod file.
        for (String className : classNames(modClass, packagePath)) {
            Class<?> type;
            try {
                type = Class.forName(className, false, classLoader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null) {
                continue;
            }
            String modid = subscriber.modid().isEmpty() ? MODID : subscriber.modid();
            boolean onThisSide = Arrays.asList(subscriber.value()).contains(DIST);
            boolean register = onThisSide && modid.equals(MODID);
            if (register) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
            SUBSCRIBERS.add(className + " bus=" + subscriber.bus() + " sides=" + Arrays.toString(subscriber.value())
                    + (register ? "" : " (not registered)"));
        }
    }

    /** Class names under the mod's package, from the directory or jar the mod class was loaded from. */
    private static List<String> classNames(Class<?> modClass, String packagePath) {
        List<String> names = new ArrayList<>();
        try {
            Path location = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(location)) {
                try (Stream<Path> files = Files.walk(location.resolve(packagePath))) {
                    files.map(p -> location.relativize(p).toString().replace('\\', '/'))
                            .filter(n -> n.endsWith(".class"))
                            .forEach(names::add);
                }
            } else {
                try (JarFile jar = new JarFile(location.toFile())) {
                    jar.stream().map(e -> e.getName())
                            .filter(n -> n.startsWith(packagePath) && n.endsWith(".class"))
                            .forEach(names::add);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan mod classes", e);
        }
        List<String> classNames = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith("package-info.class") && !name.endsWith("module-info.class")) {
                classNames.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
            }
        }
        classNames.sort(null);
        return classNames;
    }

    /** The world opened last, or null. */
    public static StandInWorld world() {
        return world;
    }

    /**
     * Opens a fresh world: server, overworld server level, client level linked to it, a server player
     * and local player at (0.5, 64, 0.5). The first world posts the villager trades and ServerStartedEvent.
     */
    public static synchronized StandInWorld openWorld() {
        load();
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);
        level.linkClient(clientLevel);
        ServerPlayer player = new ServerPlayer(level, "Dev");
        LocalPlayer clientPlayer = new LocalPlayer(clientLevel, "Dev");
        player.setPos(0.5, 64, 0.5);
        clientPlayer.setPos(0.5, 64, 0.5);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = clientLevel;
        minecraft.player = clientPlayer;
        minecraft.singleplayerServer = server;
        minecraft.gameMode.serverPlayer = player;
        dev.protomanly.pmweather.event.GameBusEvents.MANAGERS.clear();
        dev.protomanly.pmweather.event.GameBusEvents.onLevelLoad(level);
        dev.protomanly.pmweather.event.GameBusEvents.onLevelLoad(clientLevel);
        minecraft.gameMode.serverPlayer = player;
        world = new StandInWorld(server, level, clientLevel, player, clientPlayer);
        // NeoForge posts ServerStartedEvent on every server start, not just the first.
        if (!serverStarted) {
            serverStarted = true;
            loadVillagerTrades();
            NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        }
        return world;
    }

    private static void loadVillagerTrades() {
        for (VillagerProfession profession : BuiltInRegistries.VILLAGER_PROFESSION) {
            Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = new Int2ObjectOpenHashMap<>();
            for (int level = 1; level <= 5; level++) {
                // Each level starts empty; NeoForge copies the vanilla trades into these lists
                // before posting the event.
                trades.put(level, new ArrayList<>());
            }
            NeoForge.EVENT_BUS.post(new VillagerTradesEvent(trades, profession));
            // The lists are kept here; NeoForge writes them back into VillagerTrades.TRADES.
            VILLAGER_TRADES.put(profession, trades);
        }
    }

    /** Runs every registered client reload listener (prepare, then apply) against the classpath "assets", as a resource reload does. */
    public static void reloadClientResources() {
        ResourceManager resources = clientResources();
        for (PreparableReloadListener listener : RegisterClientReloadListenersEvent.LISTENERS) {
            listener.reload(CompletableFuture::completedFuture, resources, ProfilerFiller.EMPTY, ProfilerFiller.EMPTY, Runnable::run, Runnable::run).join();
        }
    }

    /** The client resources: assets/<namespace>/... from the classpath. */
    public static ResourceManager clientResources() {
        // The game's client resources come from its resource packs instead.
        return new ClasspathResourceManager("assets", StandInLoader.class.getClassLoader());
    }

    /** Loads the mod, opens a world, runs 100 ticks and prints what was loaded. */
    public static void main(String[] args) {
        load();
        StandInWorld opened = openWorld();
        opened.tick(100);
        System.out.println("Stand-in loader: mod " + MODID + " loaded (" + DIST + ", integrated server)");
        REGISTERED.forEach((registry, ids) -> {
            System.out.println("Registry " + registry + " (" + ids.size() + "):");
            ids.forEach(id -> System.out.println("  " + id));
        });
        System.out.println("Subscribers (" + SUBSCRIBERS.size() + "):");
        SUBSCRIBERS.forEach(s -> System.out.println("  " + s));
        System.out.println("Configs: " + container.configs.stream().map(ModConfig::getFileName).toList());
        System.out.println("Ticks run: " + ticksRun);
    }
}
