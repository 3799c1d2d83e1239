/*
 * Checks where puddles form and how they change. Plain rain, thunder, a cyclone beside a strip of
 * sea and radar returns each make their own kind of puddle around the player. A long run then
 * shows puddles deepening, joining their neighbours and draining once the weather clears. The last
 * test renders a puddle block entity and checks that its mesh is made of triangles.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.Test;

class PuddleTest extends HostFixture {
    /**
     * Collects puddle positions at y 64, on top of the grass, for x from fromX to toX and z from
     * -r to r, all bounds inclusive.
     */
    private List<BlockPos> puddles(int fromX, int toX, int r) {
        List<BlockPos> found = new ArrayList<>();
        for (int x = fromX; x <= toX; x++)
            for (int z = -r; z <= r; z++)
                if (level.getBlockState(at(x, 64, z)).is(Lwm.PUDDLE_BLOCK.get())) found.add(at(x, 64, z));
        return found;
    }

    private int layers(BlockPos pos) {
        return level.getBlockState(pos).getValue(PuddleBlock.LAYERS);
    }

    private boolean moving(BlockPos pos) {
        return level.getBlockState(pos).getValue(PuddleBlock.MOVING);
    }

    /** A PMWeather radar 200 blocks east with returns over the player; the mod's own radar upgrade sits nearer. */
    private RadarBlockEntity radarReturnsOverPlayer() {
        // LAST_SCAN_POS is cleared so no scan position from an earlier test carries over. The
        // radar upgrade sits 20 blocks west of the origin and the PMWeather radar 200 blocks east.
        // The loops set reflectivity 0.5 for world x and z from -48 to 48, keyed as offsets from
        // the radar in grid steps, so world x 0 maps to round(-200 / step).
        TornadoTrackerEvent.LAST_SCAN_POS = null;
        level.setBlock(at(-20, 64, 0), Lwm.RADAR_UPGRADE_T1.get().defaultBlockState(), 3);
        level.setBlock(at(200, 64, 0), ModBlocks.RADAR.defaultBlockState(), 3);
        RadarBlockEntity radar = (RadarBlockEntity) level.getBlockEntity(at(200, 64, 0));
        int res = TornadoTrackerEvent.RADAR_RESOLUTION;
        float step = TornadoTrackerEvent.RADAR_SIM_SIZE / res;
        for (int x = -48; x <= 48; x++)
            for (int z = -48; z <= 48; z++)
                radar.reflectivityMap.put(RadarKeyCompat.keyFromScaledOffset(Math.round((x - 200) / step), Math.round(z / step), res), 0.5f);
        return radar;
    }

    @Test
    void rainMakesPuddlesNearThePlayer() {
        level.setWeatherParameters(0, 24000, true, false);
        world.tick(400);
        List<BlockPos> found = puddles(-40, 40, 40);
        assertFalse(found.isEmpty());
        // Rain alone must make at least one puddle, and none of them may have MOVING set.
        assertTrue(found.stream().noneMatch(this::moving));
    }

    @Test
    void thunderMakesFloodPatches() {
        level.setWeatherParameters(0, 24000, true, true);
        world.tick(400);
        // Thunder must add flowing patches: at least one puddle that is MOVING and at least two
        // layers deep.
        assertTrue(puddles(-50, 50, 50).stream().anyMatch(p -> moving(p) && layers(p) >= 2));
    }

    @Test
    void cycloneMakesPuddlesAndStormSurgeFloodsTheCoast() {
        // Water at y 63 from x -60 to -30 forms a coast to the west of the storm centre.
        for (int x = -60; x <= -30; x++)
            for (int z = -100; z <= 100; z++) level.setBlock(at(x, 63, z), Blocks.WATER.defaultBlockState(), 3);
        Storm storm = new Storm(StormTypes.CYCLONE, new Vec3(0.5, 64, 0.5));
        List<Storm> storms = GameBusEvents.onLevelLoad(level).getStorms();
        // The puddle chance is zeroed while the cyclone runs. Both the chance and the storm list
        // are restored in finally, because Config and the storm list outlive the test.
        double chance = Config.hurricanePuddleChance;
        Config.hurricanePuddleChance = 0;
        storms.add(storm);
        try {
            world.tick(400);
        } finally {
            storms.remove(storm);
            Config.hurricanePuddleChance = chance;
        }
        // Cyclone rain alone gives one-layer puddles anywhere; surge water is deeper and stays near the coast.
        assertFalse(puddles(10, 100, 100).isEmpty());
        // The band from x -29 to 1 runs from the water's edge to the storm centre, and deep,
        // moving puddles there count as surge.
        assertTrue(puddles(-29, 1, 100).stream().anyMatch(p -> layers(p) >= 2 && moving(p)));
    }

    @Test
    void radarReturnsMakePuddlesUnderThem() {
        radarReturnsOverPlayer();
        world.tick(200);
        assertFalse(puddles(-48, 48, 48).isEmpty());
        // Nothing may form between the marked returns and the radar, so the strip from x 49 to 199
        // within 20 blocks of z 0 must be empty.
        assertTrue(puddles(49, 199, 20).isEmpty());
    }

    @Test
    void puddlesGrowJoinAndDrainAfterTheRain() {
        RadarBlockEntity radar = radarReturnsOverPlayer();
        world.tick(800);
        radar.reflectivityMap.clear();
        world.tick(5);
        List<BlockPos> found = puddles(-48, 48, 48);
        assertTrue(found.stream().anyMatch(p -> layers(p) >= 4));
        boolean joined = false;
        // Each side property must match whether the neighbouring block on that side is also a
        // puddle; at least one true side shows that puddles joined.
        for (BlockPos p : found) {
            BlockState s = level.getBlockState(p);
            for (Direction d : Direction.Plane.HORIZONTAL) {
                boolean side = s.getValue(d == Direction.NORTH ? PuddleBlock.NORTH : d == Direction.SOUTH ? PuddleBlock.SOUTH
                        : d == Direction.EAST ? PuddleBlock.EAST : PuddleBlock.WEST);
                assertEquals(level.getBlockState(p.relative(d)).is(Lwm.PUDDLE_BLOCK.get()), side, p + " " + d);
                joined |= side;
            }
        }
        assertTrue(joined);

        level.setWeatherParameters(0, 24000, true, false);
        BlockState before = level.getBlockState(found.get(0));
        // Under rain, a random tick must leave the state unchanged. assertSame works here because
        // block states are shared instances, so any change would produce a different object.
        before.randomTick(level, found.get(0), level.random);
        assertSame(before, level.getBlockState(found.get(0)));
        // With clear weather, 200 rounds of random ticks over the found positions must remove
        // every puddle; positions that are no longer puddles are skipped.
        level.setWeatherParameters(24000, 0, false, false);
        for (int round = 0; round < 200; round++)
            for (BlockPos p : found)
                if (level.getBlockState(p).is(Lwm.PUDDLE_BLOCK.get())) level.getBlockState(p).randomTick(level, p, level.random);
        assertTrue(puddles(-48, 48, 48).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void rendererDrawsAPuddleAsTriangles() {
        level.setBlock(at(1, 64, 0), Lwm.PUDDLE_BLOCK.get().defaultBlockState().setValue(PuddleBlock.LAYERS, 4), 3);
        level.setBlock(at(2, 64, 0), Lwm.PUDDLE_BLOCK.get().defaultBlockState(), 3);
        // The renderer comes from the provider registered for the puddle block entity type. The
        // four-layer puddle has a puddle neighbour to its east, and the render uses the client
        // level's block entity at that spot.
        BlockEntityRenderer<PuddleBlockEntity> renderer = ((BlockEntityRendererProvider<PuddleBlockEntity>)
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(Lwm.PUDDLE_BLOCK_ENTITY.get()))
                .create(new BlockEntityRendererProvider.Context());
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        renderer.render((PuddleBlockEntity) clientLevel.getBlockEntity(at(1, 64, 0)), 0, new PoseStack(), buffers, 0xF000F0, 0);
        // Only the first render type used is checked: its mode must be TRIANGLES and its vertex
        // count a nonzero multiple of 3.
        RenderType type = buffers.renderTypes().iterator().next();
        assertEquals(VertexFormat.Mode.TRIANGLES, type.mode());
        assertTrue(buffers.vertexCount(type) > 0);
        assertEquals(0, buffers.vertexCount(type) % 3);
    }
}
