/*
 * Checks at load time that the mod's registered content has matching asset files and that its
 * expected recipes exist, and logs what is missing rather than failing. On the client, a reload
 * listener is registered through the mod bus. On each resource reload, prepare runs three passes
 * that write into one insertion-ordered set of problem messages, and apply only logs the result.
 * On the game event bus, once the server has started, each expected recipe id is looked up under
 * the lwm namespace and the missing ones are logged as one sorted line. Nothing is kept between
 * reloads: every pass rereads resources from the manager it is given.
 */
package org.r.lwm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm")
public final class AssetAudit {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Recipe paths in the lwm namespace that onServerStarted checks. Set.of throws at class
     * initialisation if an entry appears twice, so a duplicate id added here fails loudly instead
     * of being checked twice.
     */
    private static final Set<String> EXPECTED_RECIPE_IDS = Set.of(
        "battery",
        "cable",
        "chair",
        "desk",
        "farm_block",
        "hurricane_phase_monitor",
        "laptop",
        "notebook",
        "plate",
        "power_block",
        "puddle",
        "radar_upgrade_t1",
        "radar_upgrade_t2",
        "radar_upgrade_t3",
        "research_binder",
        "rotate_stick",
        "season_outlook",
        "smoke",
        "solar_panel",
        "sounding_block",
        "store_block",
        "storm_data_core",
        "storm_projector",
        "storm_scanner",
        "tornadorater",
        "tornado_intercept_probe",
        "tv",
        "tv_remote",
        "walkie_talkie",
        "weather_balloon",
        "weather_channel_console",
        "weather",
        "mesonet_chipset",
        "wind_grass"
    );

    /**
     * Only static handlers and a nested class live here, so instances are never needed.
     */
    private AssetAudit() {
    }

    /**
     * Client reload listeners are registered through a mod-bus event, so this hook sits on the mod
     * bus and only on the client. The recipe check stays on the outer class, which listens on the
     * game bus.
     */
    @EventBusSubscriber(modid = "lwm", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ClientHooks {
        private ClientHooks() {
        }

        @net.neoforged.bus.api.SubscribeEvent
        public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
            // The listener runs on every resource reload, including the first load, so asset
            // problems are reported again after each resource pack change.
            event.registerReloadListener(new ResourceReloadAudit());
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // Set.of has no defined iteration order, so the sort keeps the log stable and
        // alphabetical. For example, if only "tv" and "cable" lack recipes, the line ends "cable,
        // tv".
        List<String> missingRecipes = EXPECTED_RECIPE_IDS.stream()
            .filter(id -> server.getRecipeManager().byKey(ResourceLocation.fromNamespaceAndPath("lwm", id)).isEmpty())
            .sorted()
            .toList();

        // When every recipe is found, nothing is logged.
        if (!missingRecipes.isEmpty()) {
            LOGGER.warn("LWM recipe audit found missing craft recipes: {}", String.join(", ", missingRecipes));
        }
    }

    /**
     * prepare does all the checking and returns the problem list, and apply only logs it. Each
     * check appends a human-readable message for every missing or unreadable file it finds.
     */
    private static final class ResourceReloadAudit extends SimplePreparableReloadListener<List<String>> {
        @Override
        protected List<String> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
            // The LinkedHashSet drops identical messages but keeps first-seen order.
            // Registered-content problems therefore come first, then model and blockstate
            // problems, then particle problems. For example, a model that names the same missing
            // texture under two keys yields one line.
            LinkedHashSet<String> problems = new LinkedHashSet<>();
            auditRegisteredContent(resourceManager, problems);
            auditModelGraph(resourceManager, problems);
            auditParticleDefinitions(resourceManager, problems);
            return new ArrayList<>(problems);
        }

        @Override
        protected void apply(List<String> problems, ResourceManager resourceManager, ProfilerFiller profiler) {
            // An empty list produces a single info line and no warnings.
            if (problems.isEmpty()) {
                LOGGER.info("LWM resource audit passed");
                return;
            }

            // Output is capped at 50 detail lines. For example, 73 problems log the count, 50
            // lines, and then "23 additional issue(s) suppressed".
            LOGGER.warn("LWM resource audit found {} issue(s)", problems.size());
            problems.stream()
                .limit(50)
                .forEach(problem -> LOGGER.warn(" - {}", problem));
            if (problems.size() > 50) {
                LOGGER.warn(" - ... {} additional issue(s) suppressed", problems.size() - 50);
            }
        }

        /**
         * Checks only that a same-named file exists, not what it contains. Registered item lwm:tv
         * must have lwm:models/item/tv.json, and a registered block lwm:desk must have
         * lwm:blockstates/desk.json. Sorting by path lists the messages alphabetically within each
         * kind.
         */
        private static void auditRegisteredContent(ResourceManager resourceManager, Set<String> problems) {
            BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals("lwm"))
                .sorted(Comparator.comparing(ResourceLocation::getPath))
                .forEach(id -> {
                    ResourceLocation model = ResourceLocation.fromNamespaceAndPath("lwm", "models/item/" + id.getPath() + ".json");
                    if (resourceManager.getResource(model).isEmpty()) {
                        problems.add("Missing item model for registered item " + id);
                    }
                });

            BuiltInRegistries.BLOCK.keySet().stream()
                .filter(id -> id.getNamespace().equals("lwm"))
                .sorted(Comparator.comparing(ResourceLocation::getPath))
                .forEach(id -> {
                    ResourceLocation blockstate = ResourceLocation.fromNamespaceAndPath("lwm", "blockstates/" + id.getPath() + ".json");
                    if (resourceManager.getResource(blockstate).isEmpty()) {
                        problems.add("Missing blockstate for registered block " + id);
                    }
                });
        }

        private static void auditModelGraph(ResourceManager resourceManager, Set<String> problems) {
            // Keys are full resource locations such as lwm:models/block/desk.json, and those are
            // what the problem messages print.
            Map<ResourceLocation, Resource> models = resourceManager.listResources("models", id -> id.getNamespace().equals("lwm") && id.getPath().endsWith(".json"));
            for (Map.Entry<ResourceLocation, Resource> entry : models.entrySet()) {
                // Files that fail to parse were already reported by readJson, so they are skipped
                // here.
                JsonObject model = readJson(entry.getKey(), entry.getValue(), problems);
                if (model == null) {
                    continue;
                }

                if (model.has("parent")) {
                    String parent = model.get("parent").getAsString();
                    // Only parents with an explicit lwm: prefix are checked. Parents in other
                    // namespaces, or written without a namespace, are left alone.
                    if (parent.startsWith("lwm:")) {
                        // For example, a parent of "lwm:block/desk" is looked up as
                        // lwm:models/block/desk.json.
                        ResourceLocation parentPath = resolveModel(parent);
                        if (resourceManager.getResource(parentPath).isEmpty()) {
                            problems.add("Model " + entry.getKey() + " references missing parent " + parent);
                        }
                    }
                }

                if (model.has("textures")) {
                    JsonObject textures = model.getAsJsonObject("textures");
                    for (Map.Entry<String, JsonElement> textureEntry : textures.entrySet()) {
                        // Non-string texture values are skipped.
                        if (!textureEntry.getValue().isJsonPrimitive()) {
                            continue;
                        }
                        String texture = textureEntry.getValue().getAsString();
                        // Only values with an explicit lwm: prefix are checked. Texture variables
                        // such as "#all" and other namespaces are skipped.
                        if (!texture.startsWith("lwm:") || texture.startsWith("#")) {
                            continue;
                        }
                        // For example, "lwm:block/desk" must exist as lwm:textures/block/desk.png.
                        ResourceLocation texturePath = ResourceLocation.fromNamespaceAndPath("lwm", "textures/" + texture.substring("lwm:".length()) + ".png");
                        if (resourceManager.getResource(texturePath).isEmpty()) {
                            problems.add("Model " + entry.getKey() + " references missing texture " + texture);
                        }
                    }
                }
            }

            Map<ResourceLocation, Resource> blockstates = resourceManager.listResources("blockstates", id -> id.getNamespace().equals("lwm") && id.getPath().endsWith(".json"));
            for (Map.Entry<ResourceLocation, Resource> entry : blockstates.entrySet()) {
                JsonObject blockstate = readJson(entry.getKey(), entry.getValue(), problems);
                if (blockstate == null) {
                    continue;
                }

                // Because the walk is recursive, it finds references in both variant and multipart
                // blockstates. A model named several times is checked several times, but the set
                // collapses the repeated messages.
                List<String> modelRefs = new ArrayList<>();
                collectModelReferences(blockstate, modelRefs);
                for (String modelRef : modelRefs) {
                    if (!modelRef.startsWith("lwm:")) {
                        continue;
                    }
                    ResourceLocation modelPath = resolveModel(modelRef);
                    if (resourceManager.getResource(modelPath).isEmpty()) {
                        problems.add("Blockstate " + entry.getKey() + " references missing model " + modelRef);
                    }
                }
            }
        }

        /**
         * Particle textures resolve under textures/particle/ rather than textures/. For example,
         * "lwm:smoke_0" must exist as lwm:textures/particle/smoke_0.png.
         */
        private static void auditParticleDefinitions(ResourceManager resourceManager, Set<String> problems) {
            Map<ResourceLocation, Resource> particleFiles = resourceManager.listResources("particles", id -> id.getNamespace().equals("lwm") && id.getPath().endsWith(".json"));
            for (Map.Entry<ResourceLocation, Resource> entry : particleFiles.entrySet()) {
                JsonObject particle = readJson(entry.getKey(), entry.getValue(), problems);
                // Definitions without a "textures" key have nothing to check.
                if (particle == null || !particle.has("textures")) {
                    continue;
                }

                for (JsonElement textureElement : particle.getAsJsonArray("textures")) {
                    if (!textureElement.isJsonPrimitive()) {
                        continue;
                    }
                    String texture = textureElement.getAsString();
                    if (!texture.startsWith("lwm:")) {
                        continue;
                    }
                    ResourceLocation texturePath = ResourceLocation.fromNamespaceAndPath("lwm", "textures/particle/" + texture.substring("lwm:".length()) + ".png");
                    if (resourceManager.getResource(texturePath).isEmpty()) {
                        problems.add("Particle " + entry.getKey() + " references missing texture " + texture);
                    }
                }
            }
        }

        /**
         * Returns null after recording a problem, and every caller skips the file on null.
         * IllegalStateException covers a file whose top-level value is valid JSON but not an
         * object. The try-with-resources block closes the reader on both paths.
         */
        private static JsonObject readJson(ResourceLocation id, Resource resource, Set<String> problems) {
            try (Reader reader = resource.openAsReader()) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException | IllegalStateException | JsonParseException ex) {
                problems.add("Invalid JSON resource " + id + ": " + ex.getMessage());
                return null;
            }
        }

        /**
         * Walks depth-first and adds the string value of every "model" field at any depth. It
         * still descends into all children, including the object that held the field. For example,
         * a multipart entry {"apply":{"model":"lwm:block/x"}} is reached through the "apply" value
         * and adds "lwm:block/x". Nulls and primitives add nothing.
         */
        private static void collectModelReferences(JsonElement element, Collection<String> sink) {
            if (element == null || element.isJsonNull()) {
                return;
            }

            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has("model") && object.get("model").isJsonPrimitive()) {
                    sink.add(object.get("model").getAsString());
                }
                for (Map.Entry<String, JsonElement> child : object.entrySet()) {
                    collectModelReferences(child.getValue(), sink);
                }
                return;
            }

            if (element.isJsonArray()) {
                element.getAsJsonArray().forEach(child -> collectModelReferences(child, sink));
            }
        }

        /**
         * Keeps the reference's namespace and wraps its path. For example, "lwm:item/tv" becomes
         * lwm:models/item/tv.json.
         */
        private static ResourceLocation resolveModel(String id) {
            ResourceLocation modelId = ResourceLocation.parse(id);
            return ResourceLocation.fromNamespaceAndPath(modelId.getNamespace(), "models/" + modelId.getPath() + ".json");
        }
    }
}
