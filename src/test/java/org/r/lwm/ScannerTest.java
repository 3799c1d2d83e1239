/*
 * Drives the storm scanner, storm data core, research binder and season outlook items through item
 * use. Results are read back as action-bar text, tooltips, the scanner HUD layer and rendered
 * screen text. Server actions go through ServerPlayerGameMode on player and level. The HUD and
 * screens are read on the client side, so held stacks are copied across with syncHand before any
 * client read. Each test links a PMWeather radar or METAR station, then advances world ticks so
 * periodic scans, alerts and research awards can run.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.event.GameBusEvents;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.fml.loading.StandInWorld;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.r.lwm.client.ResearchTreeScreen;
import org.r.lwm.client.SeasonOutlookScreen;
import org.r.lwm.client.StormScannerHudOverlay;

class ScannerTest extends HostFixture {
    /**
     * Fixed spots let action-bar and HUD text be matched exactly, e.g. "Radar: 3, 64, 3".
     */
    private static final BlockPos RADAR = at(3, 64, 3), STATION = at(-3, 64, 8);

    @BeforeEach
    void reset() throws Exception {
        // The radar link, radar maps, award ticks and EAS banner are all static, so each is reset
        // here or one test's scan would leak into the next.
        LinkCache.clearRadar();
        TornadoTrackerEvent.REFLECTIVITY_MAP = new ConcurrentHashMap<>();
        TornadoTrackerEvent.VELOCITY_MAP = new ConcurrentHashMap<>();
        // Both award-tick fields are private, so reflection writes -1 into each before every test.
        for (String f : List.of("lastServerResearchAwardTick", "lastClientResearchAwardTick")) field(TornadoTrackerEvent.class, f).setLong(null, -1L);
        StormScannerHudOverlay.setEasAlert(null, 0, 0);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on type itself, so a renamed field makes
        // setup throw NoSuchFieldException instead of skipping the reset.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A 60 dBZ core holding an inbound/outbound couplet, linked with the scanner. */
    private void linkStormRadar() {
        level.setBlock(RADAR, ModBlocks.RADAR.defaultBlockState(), 3);
        RadarBlockEntity be = (RadarBlockEntity) level.getBlockEntity(RADAR);
        // Pixel keys are px + pz * 64, a 64-wide grid; the loop fills the 20 by 20 square from 22
        // to 41, e.g. key 22 + 22 * 64 = 1430. Only rows pz 31 and 32 carry velocity: -50 left of
        // px 32 and +50 from px 32 on, so opposite speeds meet mid-core.
        for (int px = 22; px < 42; px++) for (int pz = 22; pz < 42; pz++) {
            be.reflectivityMap.put(px + pz * 64L, 0.8f);
            be.velocityMap.put(px + pz * 64L, pz == 31 || pz == 32 ? (px < 32 ? -50f : 50f) : 0f);
        }
        hold(new ItemStack(Lwm.STORM_SCANNER.get()));
        // CONSUME confirms the scanner accepted the radar; every later assertion depends on this
        // link.
        assertEquals(InteractionResult.CONSUME, useOn(player, level, RADAR));
    }

    private void station() {
        level.setBlock(STATION, ModBlocks.METAR.defaultBlockState(), 3);
        GameBusEvents.onLevelLoad(level).cape = 3000;
    }

    private InteractionResult useOn(Player p, Level lvl, BlockPos pos) {
        // The hit lies at the block centre on its top face, like a click from above.
        return ServerPlayerGameMode.useItemOnBlock(p, lvl, p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private void useInAir(Player p, Level lvl) {
        ServerPlayerGameMode.useItemInAir(p, lvl, p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /** The server's copy of the held stack reaches the client (inventory sync). */
    private void syncHand() {
        // A copy keeps the client's stack separate, so later server-side changes appear only after
        // another sync.
        clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, player.getMainHandItem().copy());
    }

    private String lastActionBar() {
        // Reads the newest action-bar message; throws if none has been sent yet.
        return player.actionBarMessages.get(player.actionBarMessages.size() - 1).getString();
    }

    private String tooltip() {
        // Lines are joined with newlines so one check can require two lines in sequence, as with
        // the station and risk lines below.
        return player.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
    }

    private List<String> hud() {
        GuiGraphics g = new GuiGraphics();
        // Renders the overlay registered under its ID; an empty list means it drew nothing, which
        // the tests read as HUD off or banner gone.
        RegisterGuiLayersEvent.LAYERS.get(StormScannerHudOverlay.ID).render(g, new DeltaTracker.Timer());
        return g.drawnText;
    }

    private List<String> renderScreen() {
        GuiGraphics g = new GuiGraphics();
        mc.screen.render(g, 0, 0, 0);
        return g.drawnText;
    }

    private long easLines() {
        // Counts only client chat lines starting with the EAS prefix, ignoring any other messages.
        return clientPlayer.sentMessages.stream().filter(m -> m.getString().startsWith("EAS: ")).count();
    }

    @Test
    void scanAStormWithTheScannerHud() {
        linkStormRadar();
        assertEquals("Storm Scanner linked radar at 3, 64, 3", lastActionBar());
        // Ten ticks let the periodic scan read the linked radar before the HUD is drawn.
        world.tick(10);
        syncHand();
        List<String> hud = hud();
        assertTrue(hud.containsAll(List.of("Storm Scanner - Summary", "Radar: 3, 64, 3", "Threat: Tornado likely", "Cells: 1")), hud.toString());
        player.setShiftKeyDown(true);
        // Each sneaking use in air advances the mode by one, Summary to Cells to Outlook; after
        // the loop hud holds the Outlook view checked below.
        for (String mode : List.of("Cells", "Outlook")) {
            useInAir(player, level);
            assertEquals("Storm Scanner mode: " + mode, lastActionBar());
            world.tick(10);
            syncHand();
            hud = hud();
            assertTrue(hud.get(0).endsWith(mode), hud.toString());
            if (mode.equals("Cells")) assertTrue(hud.get(1).equals("Tracked cells: 1") && hud.get(2).startsWith("#1 "), hud.toString());
        }
        assertTrue(tooltip().contains("Mode: Outlook"));
        // The outlook reads NO SIGNAL because this test links no station.
        assertTrue(hud.containsAll(List.of("Station: not linked", "Day 5: NO SIGNAL")), hud.toString());
        player.setShiftKeyDown(false);
        // Without sneaking, use in air toggles the HUD instead of changing mode.
        useInAir(player, level);
        assertEquals("Storm Scanner HUD: OFF", lastActionBar());
        syncHand();
        assertTrue(hud().isEmpty());
        assertTrue(tooltip().contains("HUD: OFF"));
    }

    @Test
    void loadAStationIntoTheStormDataCore() {
        station();
        hold(new ItemStack(Lwm.STORM_DATA_CORE.get()));
        useInAir(player, level);
        assertEquals("[LWM] No station data loaded. Right-click a PMWeather METAR/weather station first.", lastActionBar());
        assertTrue(tooltip().contains("No station data loaded."));
        // Clicking a block that is not a station fails with a hint to click one.
        assertEquals(InteractionResult.FAIL, useOn(player, level, at(0, 63, 0)));
        assertEquals("[LWM] Click a PMWeather METAR/weather station to load station data.", lastActionBar());
        level.setBlock(at(0, 64, 2), Lwm.LAPTOP_BLOCK.get().defaultBlockState(), 3);
        // A laptop refuses a core that has not been loaded, with its own message.
        assertEquals(InteractionResult.FAIL, useOn(player, level, at(0, 64, 2)));
        assertEquals("[LWM] Load this core from a PMWeather METAR/weather station first.", lastActionBar());

        assertEquals(InteractionResult.CONSUME, useOn(player, level, STATION));
        assertEquals("[LWM] Storm Data Core loaded station data at -3, 64, 8", lastActionBar());
        world.tick(20);
        assertTrue(tooltip().contains("Station data loaded: -3, 64, 8\nRisk: SLGT"), tooltip());
        // Clearing the global link shows that opening the outlook on the client restores it from
        // the core's stored station.
        TornadoTrackerEvent.LINKED_STATION = null;
        syncHand();
        useInAir(clientPlayer, clientLevel);
        assertInstanceOf(SeasonOutlookScreen.class, mc.screen);
        assertEquals(STATION, TornadoTrackerEvent.LINKED_STATION);
    }

    @Test
    void easAlertsOncePerCooldownWithBanner() {
        linkStormRadar();
        hold(ItemStack.EMPTY);
        // 41 ticks bring the first alert with nothing held, so alerts do not need the scanner in
        // hand.
        world.tick(41);
        assertEquals(1, easLines());
        String alert = clientPlayer.sentMessages.get(clientPlayer.sentMessages.size() - 1).getString();
        assertTrue(alert.startsWith("EAS: TORNADO LIKELY - G2G "), alert);
        assertTrue(clientLevel.playedSounds.contains(SoundEvents.NOTE_BLOCK_PLING.value()));
        assertTrue(hud().contains("EAS: TORNADO LIKELY"), hud().toString());
        // Timeline from linking: banner gone by tick 341, still one alert at tick 1141, a second
        // by tick 1261, so the cooldown ends between those two.
        world.tick(300);
        assertTrue(hud().isEmpty());
        world.tick(800);
        assertEquals(1, easLines());
        world.tick(120);
        assertEquals(2, easLines());

        // A world with an earlier game time runs its own alerts, banner and research.
        openWorld();
        world.tick(1);
        // The first world's banner must not show here.
        assertTrue(hud().isEmpty(), hud().toString());
        linkStormRadar();
        hold(ItemStack.EMPTY);
        world.tick(41);
        // One alert and one scan in this world show that its cooldown and research began from
        // zero.
        assertEquals(1, easLines());
        assertEquals(1, StormResearch.get(player).scans);
    }

    @Test
    void radarScansEarnResearchShownInTheBinder() {
        linkStormRadar();
        world.tick(10);
        StormResearch.Progress progress = StormResearch.get(player);
        // One scan of the linked core within 10 ticks earns 7 points.
        assertEquals(1, progress.scans);
        assertEquals(7, progress.points);
        hold(new ItemStack(Lwm.RESEARCH_BINDER.get()));
        // The binder is used on the client side because the screen opens there.
        useInAir(clientPlayer, clientLevel);
        assertInstanceOf(ResearchTreeScreen.class, mc.screen);
        List<String> text = renderScreen();
        // "30 pts" matches the 30-point mark at which tier() reaches 1 in the next test.
        assertTrue(text.containsAll(List.of("Points: 7   Scans: 1", "Storm Spotter", "Radar Apprentice", "30 pts")), text.toString());

        // A second world of the same game starts from its own, empty research.
        StandInWorld second = StandInLoader.openWorld();
        second.clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Lwm.RESEARCH_BINDER.get()));
        useInAir(second.clientPlayer, second.clientLevel);
        assertTrue(renderScreen().contains("Points: 0   Scans: 0"));
        assertEquals(0, StormResearch.get(second.player).scans);
    }

    @Test
    void researchPointsCapTheDataBonusAndReachTiers() {
        // Two scans give 29 points even with a third argument of 40000; bestTier and
        // bestGateToGateMph keep the highest values seen, 4 and 150, not the latest.
        StormResearch.recordScan(player, 0, 40000, 150f, 4);
        StormResearch.recordScan(player, 0, 8192, 90f, 3);
        StormResearch.Progress progress = StormResearch.get(player);
        assertEquals(List.of(29, 0, 4, 150f), List.of(progress.points, progress.tier(), progress.bestTier, progress.bestGateToGateMph));
        // Negative and zero inputs still add one point, 29 to 30, which lifts tier() from 0 to 1
        // while bestTier stays 4.
        StormResearch.recordScan(player, 0, -5, 0f, -1);
        progress = StormResearch.get(player);
        assertEquals(List.of(30, 1, 4), List.of(progress.points, progress.tier(), progress.bestTier));
    }

    @Test
    void seasonOutlookShowsFiveDays() {
        station();
        hold(new ItemStack(Lwm.STORM_SCANNER.get()));
        // On a station, the scanner loads outlook data instead of linking a radar.
        useOn(player, level, STATION);
        assertEquals("Storm Scanner loaded station outlook data at -3, 64, 8", lastActionBar());
        world.tick(20);
        hold(new ItemStack(Lwm.SEASON_OUTLOOK.get()));
        useInAir(clientPlayer, clientLevel);
        assertInstanceOf(SeasonOutlookScreen.class, mc.screen);
        List<String> text = renderScreen();
        for (int day = 1; day <= 5; day++) assertTrue(text.contains("Day " + day), text.toString());
        // With cape at 3000, each of the five days reads SLGT.
        assertEquals(5, text.stream().filter("SLGT"::equals).count());
        assertTrue(text.containsAll(List.of("January 1, Year 1", "Station: -3, 64, 8", "Dew point: 50 F")), text.toString());
    }
}
