/*
 * Checks what mod loading leaves behind, and that event handler classes match the registered
 * subscribers. The first test reads Lwm's static holders by reflection, then checks registry
 * counts, recipe item ids, config defaults, the creative tab, a block capability and the play
 * payloads. The second test scans the compiled classes for @SubscribeEvent methods.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.flag.FeatureFlags;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;
import org.r.lwm.network.DesignerCreateModelPacket;
import org.r.lwm.network.DesignerUpdatePacket;
import org.r.lwm.network.FarmSelectPacket;

class LoadingTest extends HostFixture {
    @Test
    @SuppressWarnings("unchecked")
    void loadingRegistersEveryHolderConfigTabCapabilityAndPayload() throws Exception {
        // Every static DeferredHolder field on Lwm must be set and must resolve to a value.
        // field.get(null) works because the fields are static, and the field name serves as the
        // failure message.
        for (Field field : Lwm.class.getDeclaredFields()) {
            if (DeferredHolder.class.isAssignableFrom(field.getType())) {
                DeferredHolder<?, ?> holder = (DeferredHolder<?, ?>) field.get(null);
                assertNotNull(holder, field.getName());
                assertNotNull(holder.get(), field.getName());
            }
        }
        // Fixed counts of registered blocks and block entity types, so adding or removing one
        // means updating these numbers.
        assertEquals(22, StandInLoader.REGISTERED.get(Registries.BLOCK.location()).size());
        assertEquals(18, StandInLoader.REGISTERED.get(Registries.BLOCK_ENTITY_TYPE.location()).size());
        // AssetAudit keeps its expected recipe ids in a private static set, and each id must also
        // name a registered item in the lwm namespace.
        Field recipes = AssetAudit.class.getDeclaredField("EXPECTED_RECIPE_IDS");
        recipes.setAccessible(true);
        for (String id : (Set<String>) recipes.get(null)) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("lwm", id)), id);
        }

        assertEquals(64, Config.radarResolution);
        assertTrue(Config.enablePuddles);
        assertEquals(1.0f, Config.cameraLeanIntensity);

        CreativeModeTab tab = Lwm.LWM_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, level.registryAccess()));
        // After the tab is built with the default feature flags, it must list as many items as the
        // ITEMS register holds.
        assertEquals(Lwm.ITEMS.getEntries().size(), tab.getDisplayItems().size());

        BlockPos pos = at(3, 64, 3);
        level.setBlock(pos, Lwm.POWER_BLOCK.get().defaultBlockState(), 3);
        assertNotNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null));

        assertTrue(PayloadRegistrar.PLAY_PAYLOADS.containsKey(FarmSelectPacket.TYPE.id()));
        assertTrue(PayloadRegistrar.PLAY_PAYLOADS.containsKey(DesignerUpdatePacket.TYPE.id()));
        assertTrue(PayloadRegistrar.PLAY_PAYLOADS.containsKey(DesignerCreateModelPacket.TYPE.id()));
    }

    @Test
    void everyClassWithHandlersIsASubscriber() throws Exception {
        Path classes = Path.of(Lwm.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Set<String> withHandlers = new TreeSet<>();
        try (Stream<Path> files = Files.walk(classes.resolve("org/r/lwm"))) {
            // Only .class files count. A nested class file such as Outer$Inner.class becomes
            // org.r.lwm.Outer$Inner, a name Class.forName accepts.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                for (Method method : Class.forName(name).getDeclaredMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class)) withHandlers.add(name);
                }
            }
        }
        Set<String> subscribers = new TreeSet<>();
        // Each subscriber line starts with the class name, ended by the first space. The sets must
        // match both ways: a class with handlers that is not registered fails, and so does a
        // registered class with no handlers.
        StandInLoader.SUBSCRIBERS.forEach(line -> subscribers.add(line.split(" ")[0]));
        assertEquals(withHandlers, subscribers);
    }
}
