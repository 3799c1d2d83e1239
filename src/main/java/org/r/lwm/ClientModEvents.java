/*
 * Client-only mod-bus handlers that wire the mod's block entities, smoke particle, HUD layer,
 * menus and puddle colours to their client-side renderers and screens. Each handler only registers
 * factories or callbacks, so nothing here draws or opens anything by itself.
 */
package org.r.lwm;

import net.minecraft.client.particle.CampfireSmokeParticle;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import org.r.lwm.client.StormScannerHudOverlay;

@EventBusSubscriber(modid = "lwm", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Lwm.TV_BLOCK_ENTITY.get(), TvBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(Lwm.LAPTOP_BLOCK_ENTITY.get(), LaptopBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(Lwm.DESIGNER_BLOCK_ENTITY.get(), DesignerBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(Lwm.DESIGNED_MODEL_BLOCK_ENTITY.get(), DesignedModelBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(Lwm.PUDDLE_BLOCK_ENTITY.get(), PuddleBlockEntityRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // The volumetric smoke particle reuses the vanilla campfire cosy-smoke provider, driven by
        // the sprite set registered for this particle type.
        event.registerSpriteSet(Lwm.VOLUMETRIC_SMOKE.get(), CampfireSmokeParticle.CosyProvider::new);
    }

    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Registered above all other layers, so the scanner HUD is drawn on top of the vanilla HUD
        // elements.
        event.registerAboveAll(StormScannerHudOverlay.ID, StormScannerHudOverlay::render);
    }

    @SubscribeEvent
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        event.register(Lwm.STORE_MENU.get(), StoreScreen::new);
        event.register(Lwm.FARM_MENU.get(), FarmScreen::new);
        event.register(Lwm.SOUNDING_MENU.get(), SoundingScreen::new);
    }

    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // Puddles placed in the world take the biome's water colour, so they match nearby water.
        event.register(ClientModEvents::waterBlockTint, Lwm.PUDDLE_BLOCK.get());
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        event.register(ClientModEvents::defaultItemTint, Lwm.PUDDLE_ITEM.get());
    }

    /**
     * An item stack has no world position to sample a biome from, so it uses the same fixed colour
     * the block falls back to.
     */
    private static int defaultItemTint(ItemStack stack, int tintIndex) {
        return 4159204;
    }

    private static int waterBlockTint(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        // Falls back to the fixed colour when the tint is requested without a level or position,
        // so callers without world context still get a value.
        return level != null && pos != null ? BiomeColors.getAverageWaterColor(level, pos) : 4159204;
    }
}
