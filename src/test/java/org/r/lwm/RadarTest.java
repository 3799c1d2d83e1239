/*
 * Covers the mobile radar from linking to display. Each test links the item to a PMWeather radar
 * whose maps hold a strong cell with a velocity couplet. The tests then check the tracker's copied
 * maps and frame history, the links file that restores a link, and the full TornadoTrackerScreen
 * with warnings, cell selection, modes, palettes, zoom, drawn polygons and playback. The last test
 * checks the overlay drawn on the JourneyMap fullscreen map.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.Tesselator;
import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import journeymap.client.ui.fullscreen.Fullscreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RadarTest extends HostFixture {
    private static final BlockPos RADAR = new BlockPos(3, 64, 3);

    /**
     * Runs before and after each test, because LinkCache, the tracker maps and histories, the
     * screen's frame and cell lists and RadarPacketCache's private cachedPacket are all static and
     * would leak between tests. Long.MIN_VALUE is written straight into cachedPacket by
     * reflection.
     */
    @BeforeEach
    @AfterEach
    void resetRadarState() throws Exception {
        LinkCache.clearRadar();
        TornadoTrackerEvent.REFLECTIVITY_MAP = new ConcurrentHashMap<>();
        TornadoTrackerEvent.VELOCITY_MAP = new ConcurrentHashMap<>();
        TornadoTrackerEvent.REF_HISTORY.clear();
        TornadoTrackerEvent.VEL_HISTORY.clear();
        TornadoTrackerScreen.FRAME_HISTORY.clear();
        TornadoTrackerScreen.PREVIOUS_CELLS.clear();
        field(RadarPacketCache.class, "cachedPacket").set(null, Long.MIN_VALUE);
    }

    /**
     * Returns a private field made accessible; it is used for the static caches and for the
     * screen's zoom.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A radar whose 60 dBZ core holds an inbound/outbound couplet on pixel rows 31-32. */
    private RadarBlockEntity radar() {
        level.setBlock(RADAR, ModBlocks.RADAR.defaultBlockState(), 3);
        RadarBlockEntity be = (RadarBlockEntity) level.getBlockEntity(RADAR);
        // Keys are px + pz * 64, one per pixel of a 64-wide grid; for example px 22, pz 31 gives
        // 2006. The 20 by 20 block from 22 to 41 gets reflectivity 0.8. On rows 31 and 32 velocity
        // is -30 west of px 32 and +30 from px 32 on; everywhere else it is 0.
        for (int px = 22; px < 42; px++) {
            for (int pz = 22; pz < 42; pz++) {
                be.reflectivityMap.put(px + pz * 64L, 0.8f);
                be.velocityMap.put(px + pz * 64L, pz == 31 || pz == 32 ? (px < 32 ? -30f : 30f) : 0f);
            }
        }
        return be;
    }

    private InteractionResult useOn(BlockPos pos) {
        return ServerPlayerGameMode.useItemOnBlock(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Uses the held item in the air as the client player, which is how these tests open the radar
     * screen.
     */
    private void openRadarScreen() {
        ServerPlayerGameMode.useItemInAir(clientPlayer, clientLevel, clientPlayer.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /**
     * Returns the text of the newest action bar message sent to the server player; it fails if
     * none has been sent.
     */
    private String lastActionBar() {
        return player.actionBarMessages.get(player.actionBarMessages.size() - 1).getString();
    }

    private String tooltip() {
        return player.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
    }

    /**
     * Presses the first button on the open screen whose label matches exactly. Labels show the
     * current state, so the text to press changes after each toggle. A missing button fails with
     * the label as its message.
     */
    private void press(String label) {
        mc.screen.renderables().stream().filter(r -> r instanceof Button b && b.getMessage().getString().equals(label))
                .map(r -> (Button) r).findFirst().orElseThrow(() -> new AssertionError(label)).onPress();
    }

    private GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        mc.screen.render(g, mouseX, mouseY, 0);
        return g;
    }

    private static boolean drew(GuiGraphics g, String prefix) {
        return g.drawnText.stream().anyMatch(s -> s.startsWith(prefix));
    }

    @Test
    void linkTheWeatherRadarItemAndOpenTheScreen() {
        hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
        // With no radar placed, using the item on the ground fails with a message, and the tooltip
        // reports no link.
        assertEquals(InteractionResult.FAIL, useOn(at(0, 63, 0)));
        assertTrue(lastActionBar().startsWith("[LWM] No weather radar found"));
        assertTrue(tooltip().contains("Not linked."));

        // Two radars now exist: one at 12, 64, 0 and the one from radar() at 3, 64, 3. From the
        // clicked grass at 0, 63, 0 the second is nearer, and it is the one linked, stored in
        // LINKED_RADAR and shown in the tooltip.
        level.setBlock(at(12, 64, 0), ModBlocks.RADAR.defaultBlockState(), 3);
        radar();
        assertEquals(InteractionResult.CONSUME, useOn(at(0, 63, 0)));
        assertEquals("[LWM] Weather radar linked at 3, 64, 3", lastActionBar());
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
        assertTrue(tooltip().contains("Linked to: 3, 64, 3"), tooltip());
        openRadarScreen();
        assertInstanceOf(TornadoTrackerScreen.class, mc.screen);

        // A fresh stack used in the air on the server links the nearest radar again and reports it
        // as an auto-link.
        hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
        ServerPlayerGameMode.useItemInAir(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertEquals("[LWM] Auto-linked nearest weather radar at 3, 64, 3", lastActionBar());
        assertTrue(tooltip().contains("Linked to: 3, 64, 3"));
    }

    @Test
    void trackingCopiesTheRadarMapsKeepsHistoryAndDropsARemovedRadar() {
        RadarBlockEntity be = radar();
        hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
        // Links by clicking the radar itself; after 10 ticks the tracker maps must equal the
        // radar's.
        useOn(RADAR);
        world.tick(10);
        assertEquals(be.reflectivityMap, TornadoTrackerEvent.REFLECTIVITY_MAP);
        assertEquals(be.velocityMap, TornadoTrackerEvent.VELOCITY_MAP);
        // A key added to the radar's map is not seen by the tracker yet, so the tracker holds
        // copies rather than the radar's own maps. The next 20 ticks refresh the copy and add
        // exactly one history frame.
        be.reflectivityMap.put(0L, 1f);
        assertFalse(TornadoTrackerEvent.REFLECTIVITY_MAP.containsKey(0L));
        int frames = TornadoTrackerEvent.REF_HISTORY.size();
        world.tick(20);
        assertEquals(frames + 1, TornadoTrackerEvent.REF_HISTORY.size());
        assertTrue(TornadoTrackerEvent.REFLECTIVITY_MAP.containsKey(0L));
        // Pads both histories at the front with empty frames up to MAX_HISTORY_FRAMES. After one
        // more capture the size stays at the limit and one fewer filler remains, so each new frame
        // pushes the oldest out of the front.
        int fillers = TornadoTrackerEvent.MAX_HISTORY_FRAMES - TornadoTrackerEvent.REF_HISTORY.size();
        while (TornadoTrackerEvent.REF_HISTORY.size() < TornadoTrackerEvent.MAX_HISTORY_FRAMES) {
            TornadoTrackerEvent.REF_HISTORY.addFirst(Map.of());
            TornadoTrackerEvent.VEL_HISTORY.addFirst(Map.of());
        }
        world.tick(20);
        assertEquals(TornadoTrackerEvent.MAX_HISTORY_FRAMES, TornadoTrackerEvent.REF_HISTORY.size());
        assertEquals(TornadoTrackerEvent.MAX_HISTORY_FRAMES, TornadoTrackerEvent.VEL_HISTORY.size());
        assertEquals(fillers - 1, TornadoTrackerEvent.REF_HISTORY.stream().filter(Map::isEmpty).count());

        // Removing the radar block clears the link, the copied maps, the history and the cached
        // radar within one tick.
        level.setBlock(RADAR, Blocks.AIR.defaultBlockState(), 3);
        world.tick(1);
        assertNull(TornadoTrackerEvent.LINKED_RADAR);
        assertTrue(TornadoTrackerEvent.REFLECTIVITY_MAP.isEmpty());
        assertTrue(TornadoTrackerEvent.REF_HISTORY.isEmpty());
        assertNull(LinkCache.getCachedRadar());
    }

    @Test
    void linksFileBringsTheRadarLinkBackInANewSession() throws Exception {
        radar();
        hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
        useOn(RADAR);
        Properties file = new Properties();
        // Linking writes lwm_links.properties in the game directory, holding the radar's
        // coordinates and dimension id.
        file.load(Files.newBufferedReader(FMLPaths.GAMEDIR.get().resolve("lwm_links.properties")));
        assertEquals("3", file.getProperty("radar.x"));
        assertEquals("minecraft:overworld", file.getProperty("radar.dimension"));

        // Clearing the static link, LinkCache's private CACHE and its loaded flag leaves only the
        // file, so the next tick must read the file back and restore LINKED_RADAR.
        TornadoTrackerEvent.LINKED_RADAR = null;
        ((Properties) field(LinkCache.class, "CACHE").get(null)).clear();
        field(LinkCache.class, "loaded").set(null, false);
        world.tick(1);
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
    }

    @Test
    void watchAStormOnTheRadarScreen() throws Exception {
        radar();
        hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
        useOn(RADAR);
        openRadarScreen();
        TornadoTrackerScreen screen = (TornadoTrackerScreen) mc.screen;
        // Sixty world and screen ticks give the tracker and the screen enough frames to build a
        // history and detect the cell.
        for (int i = 0; i < 60; i++) {
            world.tick(1);
            screen.tick();
        }
        int draws = BufferUploader.drawCalls;
        GuiGraphics g = render(0, 0);
        // radar quads, two arrow triangles, the station marker and one TVS icon
        assertEquals(5, BufferUploader.drawCalls - draws);
        assertTrue(g.drawnText.contains("REFLECTIVITY (dBZ)"));
        // The couplet is expected to raise a 101 mph tornado warning, both watch kinds and the TOR
        // and SUP labels, plus fills of a colour that disappears once Auto-Polys is switched off.
        assertTrue(drew(g, "TORNADO WARNING - 101 mph at"), g.drawnText.toString());
        assertTrue(drew(g, "TORNADO WATCH ") && drew(g, "SEVERE T-STORM WATCH "));
        assertTrue(g.drawnText.containsAll(List.of("TOR", "SUP")));
        assertTrue(g.fills.stream().anyMatch(f -> f[4] == 0xFFFF2222));
        // Two more renders must leave exactly one tracked cell, with no motion vectors recorded
        // yet.
        render(0, 0);
        render(0, 0);
        assertEquals(1, TornadoTrackerScreen.PREVIOUS_CELLS.size());
        assertTrue(TornadoTrackerScreen.PREVIOUS_CELLS.get(0).vectorHistory.isEmpty());
        // Hovering at 210, 120 shows the cell's tier. The test treats the first blitted texture as
        // the map image, whose centre pixel at 128, 128 must hold exactly this colour value.
        g = render(210, 120);
        assertTrue(g.drawnText.contains("Tier: 2"));
        NativeImage map = ((DynamicTexture) mc.getTextureManager().getTexture(g.blits.get(0))).getPixels();
        assertEquals(0xFF1C593F, map.getPixelRGBA(128, 128));
        press("Auto-Polys: ON");
        assertTrue(render(0, 0).fills.stream().noneMatch(f -> f[4] == 0xFFFF2222));
        press("Auto-Polys: OFF");

        // A click at 130, 50 must be consumed and must select the cell, whose details then include
        // Tornadic Storm.
        assertTrue(screen.mouseClicked(130, 50, 0));
        assertTrue(render(0, 0).drawnText.contains("Tornadic Storm"));

        // Each press moves to the next mode, so pressing the current mode's label steps through
        // REF, VEL (Base) and VEL (SRM).
        press("Mode: REF");
        g = render(0, 0);
        assertTrue(g.drawnText.containsAll(List.of("VEL (Base) (m/s)", "Inbound (Blue) 0 Outbound (Red)")));
        press("Mode: VEL (Base)");
        press("Mode: VEL (SRM)");
        // The legend is the row of fills between height-25 and height-15, and joining their
        // colours as hex gives one string per render. Six palette presses must give six different
        // legends and end on STANDARD.
        Set<String> legends = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            legends.add(render(0, 0).fills.stream().filter(f -> f[1] == screen.height - 25 && f[3] == screen.height - 15)
                    .map(f -> Integer.toHexString(f[4])).collect(Collectors.joining()));
            press("Palette: " + TornadoTrackerScreen.currentPalette.name);
        }
        assertEquals(6, legends.size());
        assertEquals(TornadoTrackerScreen.RadarPalette.STANDARD, TornadoTrackerScreen.currentPalette);

        // Zoom is clamped: 40 scroll-ups reach the upper limit of 10.0 and 80 scroll-downs the
        // lower limit of 0.005. It is then set to 0.3 so the polygon clicks land at known map
        // points.
        Field zoom = field(TornadoTrackerScreen.class, "zoom");
        for (int i = 0; i < 40; i++) screen.mouseScrolled(0, 0, 0, 1);
        assertEquals(10.0, zoom.getDouble(screen));
        for (int i = 0; i < 80; i++) screen.mouseScrolled(0, 0, 0, -1);
        assertEquals(0.005, zoom.getDouble(screen));
        zoom.setDouble(screen, 0.3);

        // In draw mode, left clicks add points and a right click closes the shape. The first
        // attempt has two clicks one pixel apart and must produce no polygon; three spread-out
        // clicks then give one polygon of 3 points.
        press("Draw Mode: OFF");
        screen.mouseClicked(180, 90, 0);
        screen.mouseClicked(181, 90, 0);
        screen.mouseClicked(240, 90, 0);
        screen.mouseClicked(0, 0, 1);
        assertTrue(TornadoTrackerScreen.PLAYER_POLYGONS.isEmpty());
        screen.mouseClicked(180, 90, 0);
        screen.mouseClicked(240, 90, 0);
        screen.mouseClicked(210, 150, 0);
        screen.mouseClicked(0, 0, 1);
        assertEquals(3, TornadoTrackerScreen.PLAYER_POLYGONS.get(0).points.size());
        // Turning draw mode off and reopening the screen keeps the drawn warning, since
        // PLAYER_POLYGONS is static; Clear Warnings then empties it.
        press("[ Draw Mode: ON ]");
        mc.setScreen(null);
        openRadarScreen();
        assertTrue(render(0, 0).drawnText.contains("TORNADO WARNING"));
        press("Clear Warnings");
        assertTrue(TornadoTrackerScreen.PLAYER_POLYGONS.isEmpty());

        // Playback needs at least two frames. One step back shows frame 1 of the total and one
        // step forward shows frame 2, both paused at 1x.
        press("Playback: OFF");
        int frames = TornadoTrackerScreen.FRAME_HISTORY.size();
        assertTrue(frames >= 2);
        render(0, 0);
        press("< Frame");
        assertTrue(render(0, 0).drawnText.contains("[TIME-LAPSE 1x PAUSED] (1/" + frames + ")"));
        press("Frame >");
        assertTrue(render(0, 0).drawnText.contains("[TIME-LAPSE 1x PAUSED] (2/" + frames + ")"));
    }

    @Test
    void radarDrawsOverTheJourneyMapScreen() {
        RadarBlockEntity be = radar();
        hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
        useOn(RADAR);
        // The Radar button on the JourneyMap fullscreen screen turns the overlay on. The overlay
        // draws when ScreenEvent.Render.Post is posted, and its status line is the last text
        // drawn.
        mc.setScreen(new Fullscreen());
        press("Radar");
        world.tick(30);
        int vertices = Tesselator.getInstance().vertexCount();
        GuiGraphics g = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(mc.screen, g, 0, 0, 0));
        String status = g.drawnText.get(g.drawnText.size() - 1);
        assertTrue(status.startsWith("Radar: ACTIVE [REFLECTIVITY] | Points: "), status);
        // The point count is parsed from the end of the status line. Each point adds 4 vertices,
        // so the vertex count must grow by exactly 4 times the count.
        int points = Integer.parseInt(status.substring(status.lastIndexOf(' ') + 1));
        assertTrue(points > 300);
        assertEquals(4 * points, Tesselator.getInstance().vertexCount() - vertices);
        // Swap Mode toggles the overlay between reflectivity and velocity.
        press("Swap Mode");
        g = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(mc.screen, g, 0, 0, 0));
        assertTrue(g.drawnText.get(g.drawnText.size() - 1).startsWith("Radar: ACTIVE [VELOCITY]"));

        // Clear air: no echo reaches 5 dBZ, so no quad is drawn, but the marker and status are.
        be.reflectivityMap.clear();
        // The single return sits at the centre key 32 + 32 * 64 = 2080. The second Swap Mode
        // returns to reflectivity, and 30 ticks let the overlay take in the new map.
        be.reflectivityMap.put(32 + 32 * 64L, 0.05f);
        press("Swap Mode");
        world.tick(30);
        g = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(mc.screen, g, 0, 0, 0));
        assertEquals("Radar: ACTIVE [REFLECTIVITY] | Points: 0", g.drawnText.get(g.drawnText.size() - 1));
    }
}
