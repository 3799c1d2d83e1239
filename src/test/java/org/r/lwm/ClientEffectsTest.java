/*
 * Client-side tests built on HostFixture's mc, world, level and clientLevel. Each test sets Config
 * fields, ticks the world or posts NeoForge events, then checks the active post-processing chain,
 * its uniforms, the camera roll, spawned particles or vertex counts. Tests that change global
 * Config restore it in finally blocks. Several tick once more afterwards so the effect is switched
 * off before the next test runs.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.particle.CampfireSmokeParticle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.r.lwm.client.ModShaders;
import org.r.lwm.client.weather.SquallRenderEvents;

class ClientEffectsTest extends HostFixture {
    /**
     * Gives the name of the game renderer's current post chain, or null when none is loaded, so
     * names can be compared directly.
     */
    private String effect() {
        PostChain chain = mc.gameRenderer.currentEffect();
        return chain == null ? null : chain.getName();
    }

    @SuppressWarnings("unchecked")
    private float[] uniform(String name) throws Exception {
        // The pass list is private, so it is read by reflection. The values of the first pass
        // whose shader defines the named uniform are returned. A name that no pass defines fails
        // with an AssertionError carrying that name.
        Field passes = PostChain.class.getDeclaredField("passes");
        passes.setAccessible(true);
        for (PostPass pass : (List<PostPass>) passes.get(mc.gameRenderer.currentEffect())) {
            if (pass.getEffect().getUniform(name) != null) return pass.getEffect().getUniform(name).getValues();
        }
        throw new AssertionError(name);
    }

    @Test
    void coreShadersRegister() {
        assertEquals("lwm:volumetric_smoke", ModShaders.volumetricSmokeShader.getName());
        assertEquals("lwm:squall_volume", ModShaders.squallVolumeShader.getName());
        assertNotNull(ModShaders.puddleWaterShader.getUniform("Time"));
    }

    @Test
    void strafingLeansCameraByConfiguredIntensity() {
        // Keeps the configured intensity so the finally block can put it back.
        float intensity = Config.cameraLeanIntensity;
        Config.cameraLeanIntensity = 2.0F;
        clientPlayer.setShiftKeyDown(true);
        clientPlayer.xxa = 1.0F;
        try {
            ViewportEvent.ComputeCameraAngles event = null;
            // Posts the camera-angle event 80 times and checks only the last one, so the roll is
            // asserted after many updates, not on the first frame.
            for (int i = 0; i < 80; i++) {
                event = new ViewportEvent.ComputeCameraAngles(mc.gameRenderer, new Camera(), 0, 0, 0, 0);
                NeoForge.EVENT_BUS.post(event);
            }
            // With intensity 2.0, shift held and a strafe input of 1, the final roll must be -6
            // within 0.01.
            assertEquals(-6.0F, event.getRoll(), 0.01F);
        } finally {
            Config.cameraLeanIntensity = intensity;
        }
    }

    @Test
    void customLightingLoadsPostEffectWithConfigUniforms() throws Exception {
        // The values are set before ticking so the chain built during the ticks picks them up.
        // Exposure 1.7 and X 0.25 are easy to tell apart from other settings.
        Config.enableCustomLighting = true;
        Config.lightExposure = 1.7F;
        Config.lightPosX = 0.25F;
        try {
            world.tick(3);
            assertEquals("lwm:shaders/post/custom_light.json", effect());
            assertEquals(1.7F, uniform("Exposure")[0]);
            // LightPos pairs the changed X with the configured Y, which this test leaves as it is.
            assertArrayEquals(new float[] {0.25F, Config.lightPosY}, uniform("LightPos"));
            assertEquals(Config.shadowIntensity, uniform("ShadowIntensity")[0]);
            // The Time uniform must equal the client game time cast to float.
            assertEquals((float) clientLevel.getGameTime(), uniform("Time")[0]);
        } finally {
            Config.enableCustomLighting = false;
            // One tick after turning the flag off is enough for the chain to be removed, as the
            // null check below shows.
            world.tick(1);
        }
        assertNull(effect());
    }

    @Test
    void heldTorchLightsHandUntilPutAway() throws Exception {
        hold(new ItemStack(Items.TORCH));
        world.tick(2);
        assertEquals("lwm:shaders/post/dynamic_light.json", effect());
        // Holding a torch gives a light strength of 14/15, the torch's light level over the
        // maximum of 15, with a warmth of 1.
        assertEquals(14.0F / 15.0F, uniform("LightStrength")[0], 1e-6);
        assertEquals(1.0F, uniform("LightWarmth")[0]);
        hold(ItemStack.EMPTY);
        world.tick(1);
        assertNull(effect());
    }

    @Test
    void vhsLoadsOnceAndShutsDownWhenOff() {
        Config.enableVhsShader = true;
        try {
            world.tick(1);
            // Keeps the chain loaded on the first tick. assertSame after five more ticks shows it
            // is reused, not rebuilt each tick.
            PostChain chain = mc.gameRenderer.currentEffect();
            assertEquals("lwm:shaders/post/vhs.json", chain.getName());
            world.tick(5);
            assertSame(chain, mc.gameRenderer.currentEffect());
        } finally {
            Config.enableVhsShader = false;
            world.tick(1);
        }
        assertNull(effect());
    }

    @Test
    void litCampfireNearPlayerEmitsVolumetricSmoke() {
        SimpleParticleType smoke = (SimpleParticleType) Lwm.VOLUMETRIC_SMOKE.get();
        // An unlit campfire two blocks away must give no volumetric smoke over 40 ticks. The same
        // spot lit must give smoke.
        level.setBlock(at(2, 64, 0), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false), 3);
        world.tick(40);
        assertFalse(clientLevel.addedParticles.contains(smoke));
        level.setBlock(at(2, 64, 0), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, true), 3);
        world.tick(40);
        assertTrue(clientLevel.addedParticles.contains(smoke));
        @SuppressWarnings("unchecked")
        var provider = ((ParticleEngine.SpriteParticleRegistration<SimpleParticleType>) RegisterParticleProvidersEvent.PROVIDERS.get(smoke)).create(null);
        assertTrue(provider.createParticle(smoke, clientLevel, 2.5, 65, 0.5, 0, 0.05, 0) instanceof CampfireSmokeParticle);
    }

    @Test
    void squallInRangeDrawsShelfCloudAndContainsPlayer() {
        WeatherHandler weather = GameBusEvents.onLevelLoad(level);
        // The squall sits 300 blocks east of the camera, 2000 wide, at stage 2 and moving along
        // +x, so its shelf length is max(400, 2000) = 2000.
        Storm squall = new Storm(StormTypes.SQUALL, new Vec3(300, 64, 0.5));
        squall.width = 2000;
        squall.stage = 2;
        squall.rainIntensity = 0.8F;
        squall.velocity = new Vec3(1, 0, 0);
        weather.getStorms().add(squall);
        Camera camera = new Camera();
        camera.setPosition(new Vec3(0.5, 70, 0.5));
        // Resets the vertex count so the check below counts only what this render event draws.
        Tesselator.getInstance().resetVertexCount();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, new PoseStack(), camera));
        assertTrue(Tesselator.getInstance().vertexCount() > 0);
        // The player at the origin is inside the squall, and a point at x = 3000 is not.
        assertTrue(SquallRenderEvents.isPlayerInSquall(clientLevel, 0.5, 70, 0.5));
        assertFalse(SquallRenderEvents.isPlayerInSquall(clientLevel, 3000, 70, 0.5));
    }
}
