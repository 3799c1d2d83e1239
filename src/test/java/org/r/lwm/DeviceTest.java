/*
 * Drives the mod's status blocks end to end. Each test puts weather data into the PMWeather
 * handler or the tracker's static maps, places a block two blocks east of the origin, and
 * right-clicks it on both server and client. It then renders the opened screen into a recording
 * GuiGraphics and checks the text and fills it collected. The hurricane monitor, intercept probe,
 * storm projector and sounding block each get a test; the sounding test also steps through history
 * and graph modes and checks closing by distance.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.Tesselator;
import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.r.lwm.client.BlockStatusScreen;

class DeviceTest extends HostFixture {
    private final BlockPos pos = at(2, 64, 0);

    private void place(Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    /**
     * Runs the same hit for the server player and then for the client player, so the block's use
     * logic runs on both sides before the test reads mc.screen.
     */
    private void rightClick(BlockPos target) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(target), Direction.UP, target, false);
        ServerPlayerGameMode.useItemOnBlock(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        ServerPlayerGameMode.useItemOnBlock(clientPlayer, clientLevel, clientPlayer.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    private GuiGraphics render() {
        GuiGraphics g = new GuiGraphics();
        mc.screen.render(g, 0, 0, 0);
        return g;
    }

    /**
     * Builds a storm at the given x with z 0.5, a width fixed at 50 and the windspeed set
     * directly, which the tests then read back as mph; y 100 puts it above the flat ground.
     */
    private static Storm storm(StormTypes type, double x, int mph) {
        Storm storm = new Storm(type, new Vec3(x, 100, 0.5));
        storm.windspeed = mph;
        storm.width = 50;
        return storm;
    }

    @Test
    void hurricaneMonitorShowsNearestCycloneCategory() {
        WeatherHandler weather = GameBusEvents.onLevelLoad(level);
        // The squall is only 10 blocks from the block centre at x 2.5, but it is not a cyclone.
        // The two cyclones are 300 and 900 blocks away, so the nearer one at 100 mph is the one
        // expected to show as a Category 2.
        weather.getStorms().add(storm(StormTypes.SQUALL, 12.5, 150));
        weather.getStorms().add(storm(StormTypes.CYCLONE, 302.5, 100));
        weather.getStorms().add(storm(StormTypes.CYCLONE, -897.5, 170));
        place(Lwm.HURRICANE_PHASE_BLOCK.get());
        // Twenty ticks let the monitor take in the storms before it is opened; the same wait after
        // clearing lets it see that none remain.
        world.tick(20);
        rightClick(pos);
        assertTrue(mc.screen instanceof BlockStatusScreen);
        GuiGraphics g = render();
        assertTrue(g.drawnText.containsAll(List.of("Phase: Category 2 Hurricane", "Peak wind: 100 mph", "Distance: 300 blocks")), g.drawnText.toString());
        // Besides the text, at least one fill must use exactly this colour value.
        assertTrue(g.fills.stream().anyMatch(f -> f[4] == 0xFFFF8800));

        weather.getStorms().clear();
        world.tick(20);
        rightClick(pos);
        assertTrue(render().drawnText.contains("Phase: No cyclone detected"));
    }

    @Test
    void interceptProbeShowsWindAndDrivesComparator() {
        WeatherHandler weather = GameBusEvents.onLevelLoad(level);
        // A base wind of 20 along +z is expected to read as 45 mph S with comparator 6. The later
        // checks read the block state directly, without another click: 60 along x saturates at 15
        // and zero wind gives 0.
        weather.baseWind = new Vec3(0, 0, 20);
        place(Lwm.TORNADO_INTERCEPT_PROBE_BLOCK.get());
        rightClick(pos);
        List<String> text = render().drawnText;
        assertTrue(text.contains("Sustained wind: 45 mph S"), text.toString());
        assertTrue(text.contains("Comparator output: 6"));
        assertEquals(6, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
        weather.baseWind = new Vec3(60, 0, 0);
        assertEquals(15, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
        weather.baseWind = Vec3.ZERO;
        assertEquals(0, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
    }

    @Test
    void nearbyAnemometerWinsOverWindField() {
        WeatherHandler weather = GameBusEvents.onLevelLoad(level);
        weather.baseWind = new Vec3(-10, 0, 0);
        place(Lwm.TORNADO_INTERCEPT_PROBE_BLOCK.get());
        // The anemometer sits 4 blocks east of the probe. Two ticks pass under a westward wind
        // before the field is zeroed, so a nonzero speed after the click shows the probe reported
        // the anemometer's value rather than the live field.
        level.setBlock(at(6, 64, 0), ModBlocks.ANEMOMETER.defaultBlockState(), 3);
        world.tick(2);
        weather.baseWind = Vec3.ZERO;
        rightClick(pos);
        List<String> text = render().drawnText;
        assertTrue(text.contains("Signal source: PMWeather anemometer at 6, 64, 0"), text.toString());
        assertTrue(text.contains("Sustained wind: 22 mph variable"), text.toString());
    }

    @Test
    void stormProjectorShowsLinkFramesCellsAndGateToGate() {
        Map<Long, Float> ref = new ConcurrentHashMap<>(), vel = new ConcurrentHashMap<>();
        // Fills a 7 by 7 patch of keys around the centre at resolution 64 with reflectivity 0.8.
        // Velocity is +40 for x -3 to -1 and -40 for x 0 to 3, a sharp shear line that is expected
        // to count as one cell. Three frames of the same maps then go into the history.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) {
            ref.put(RadarKeyCompat.keyFromScaledOffset(x, z, 64), 0.8F);
            vel.put(RadarKeyCompat.keyFromScaledOffset(x, z, 64), x < 0 ? 40.0F : -40.0F);
        }
        TornadoTrackerEvent.REFLECTIVITY_MAP = ref;
        TornadoTrackerEvent.VELOCITY_MAP = vel;
        TornadoTrackerEvent.LINKED_RADAR = at(10, 64, 10);
        for (int i = 0; i < 3; i++) TornadoTrackerScreen.FRAME_HISTORY.add(new TornadoTrackerScreen.RadarFrame(ref, vel));
        // The tracker maps and frame history are static, so the finally block resets them even
        // when an assertion fails and later tests never see this cell.
        try {
            place(Lwm.STORM_PROJECTOR_BLOCK.get());
            rightClick(pos);
            List<String> text = render().drawnText;
            assertTrue(text.containsAll(List.of("Radar link: 10, 64, 10", "History frames: 3 / 60", "Detected cells: 1", "Gate-to-gate: 89 mph")), text.toString());
        } finally {
            TornadoTrackerEvent.REFLECTIVITY_MAP = new ConcurrentHashMap<>();
            TornadoTrackerEvent.VELOCITY_MAP = new ConcurrentHashMap<>();
            TornadoTrackerScreen.FRAME_HISTORY.clear();
        }
    }

    @Test
    void soundingBlockOpensScreenWithHistoryAndGraphsAndClosesFarAway() {
        WeatherHandler weather = GameBusEvents.onLevelLoad(level);
        // The first tick records a sample with CAPE 2000. CAPE then drops to 1000 and another 40
        // ticks pass, so the screen shows 1000 as live data and keeps the older sample in its
        // history.
        weather.cape = 2000;
        weather.srh = 200;
        weather.bulkShear = 20;
        weather.surfaceDewpoint = 15;
        place(Lwm.SOUNDING_BLOCK.get());
        world.tick(1);
        weather.cape = 1000;
        world.tick(40);
        rightClick(pos);
        assertTrue(mc.screen instanceof SoundingScreen);
        assertSame(clientPlayer.containerMenu, ((SoundingScreen) mc.screen).getMenu());
        world.tick(1);
        GuiGraphics g = render();
        assertTrue(g.drawnText.containsAll(List.of("LIVE DATA", "CAPE: 1000 J/kg", "SRH: 200 m2/s2", "EL: 10000 m")), g.drawnText.toString());
        assertTrue(g.fills.stream().anyMatch(f -> f[4] == 0xFF181818));
        int left = (mc.screen.width - 256) / 2, top = (mc.screen.height - 200) / 2;
        // Clicks a fixed spot near the bottom of the 256 by 200 panel. The test expects this to
        // select the earlier history entry, labelled -2s, showing CAPE 2000 and its STP and VTP
        // values.
        mc.screen.mouseClicked(left + 10 + 38 + 5, top + 188, 0);
        assertTrue(render().drawnText.containsAll(List.of("DATA (-2s)", "CAPE: 2000 J/kg", "STP: 1.8", "VTP: 1.4")), render().drawnText.toString());
        // Each click on the header spot advances the graph mode. A colour of 0 marks the thermo
        // mode, which is checked through the Tesselator vertex count (reset before each render)
        // instead of through more than 50 fills of one colour.
        for (Object[] mode : new Object[][] {{"Wind Speed", 0xFF00FFFF}, {"Hodograph (U/V)", 0xFFFFFF00}, {"Thermo (T/Td)", 0}}) {
            mc.screen.mouseClicked(left + 170, top + 12, 0);
            Tesselator.getInstance().resetVertexCount();
            GuiGraphics graph = render();
            assertTrue(graph.drawnText.contains(mode[0]), mode[0].toString());
            assertTrue((int) mode[1] == 0 ? Tesselator.getInstance().vertexCount() > 0
                    : graph.fills.stream().filter(f -> f[4] == (int) mode[1]).count() > 50, mode[0].toString());
        }

        // The block centre is at x 2.5. With the player at x 8, about 5.5 away, the screen stays
        // open; at x 11, about 8.5 away, one tick closes it, returns both players to their
        // inventory menu and clears mc.screen.
        player.setPos(8.0, 64, 0.5);
        world.tick(1);
        assertTrue(mc.screen instanceof SoundingScreen);
        player.setPos(11.0, 64, 0.5);
        world.tick(1);
        assertSame(player.inventoryMenu, player.containerMenu);
        assertSame(clientPlayer.inventoryMenu, clientPlayer.containerMenu);
        assertNull(mc.screen);
    }
}
