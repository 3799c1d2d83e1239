/*
 * Client-only static entry points that open the mod's screens. Most just build a screen and set
 * it. openLaptop first copies the laptop block entity's linked radar and station into
 * TornadoTrackerEvent's static fields and LinkCache, so the new screen reads them.
 * openStormProjectorStatus builds a status readout from the current radar maps and frame history
 * through BlockStatusScreen.
 */
package org.r.lwm.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.r.lwm.Config;
import org.r.lwm.LaptopBlockEntity;
import org.r.lwm.LinkCache;
import org.r.lwm.RadarAnalysis;
import org.r.lwm.TornadoRaterMenu;
import org.r.lwm.TornadoTrackerEvent;
import org.r.lwm.TornadoTrackerScreen;

@OnlyIn(Dist.CLIENT)
public final class ClientScreens {
    /**
     * Private constructor, since the class only holds static methods.
     */
    private ClientScreens() {
    }

    public static void openLaptop() {
        // Opens the laptop without loading any links.
        openLaptop(null);
    }

    public static void openLaptop(BlockPos laptopPos) {
        Minecraft minecraft = Minecraft.getInstance();
        // Links are copied only when the position holds a LaptopBlockEntity in the client level;
        // otherwise the screen opens with whatever links are already in the static fields.
        if (laptopPos != null && minecraft.level != null && minecraft.level.getBlockEntity(laptopPos) instanceof LaptopBlockEntity laptop) {
            if (laptop.getLinkedRadarPos() != null) {
                // The linked radar is stored both as the link and as the last scan position.
                TornadoTrackerEvent.LINKED_RADAR = laptop.getLinkedRadarPos();
                TornadoTrackerEvent.LAST_SCAN_POS = laptop.getLinkedRadarPos();
                LinkCache.cacheRadar(minecraft.level, laptop.getLinkedRadarPos());
            }
            if (laptop.getLinkedStationPos() != null) {
                TornadoTrackerEvent.LINKED_STATION = laptop.getLinkedStationPos();
                LinkCache.cacheStation(minecraft.level, laptop.getLinkedStationPos());
            }
        }
        // Releases the mouse from the game before showing the screen so the cursor is free;
        // openDesigner does the same.
        minecraft.mouseHandler.releaseMouse();
        minecraft.setScreen(new LaptopScreen());
    }

    public static void openDesigner(BlockPos designerPos) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.mouseHandler.releaseMouse();
        minecraft.setScreen(new DesignerScreen(designerPos));
    }

    public static void openNotebook() {
        Minecraft.getInstance().setScreen(new NotebookScreen());
    }

    public static void openWalkieTalkie() {
        Minecraft.getInstance().setScreen(new WalkieTalkieScreen());
    }

    public static void openResearch() {
        Minecraft.getInstance().setScreen(new ResearchTreeScreen(null));
    }

    public static void openSeasonOutlook() {
        Minecraft.getInstance().setScreen(new SeasonOutlookScreen(null));
    }

    public static void openRadar() {
        Minecraft.getInstance().setScreen(new TornadoTrackerScreen(null));
    }

    public static void openTornadoRater() {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing opens without a local player, because the menu is built on its inventory.
        if (minecraft.player == null) {
            return;
        }
        // The menu is created locally on the client with container id 0 rather than received from
        // the server.
        minecraft.setScreen(new TornadoRaterScreen(
                new TornadoRaterMenu(0, minecraft.player.getInventory()),
                minecraft.player.getInventory(),
                Component.literal("Tornado Rater")
        ));
    }

    public static void openStatus(Component title, Component subtitle, List<Component> lines, int accentColor) {
        BlockStatusScreen.open(title, subtitle, lines, accentColor);
    }

    public static void openStormProjectorStatus() {
        // Runs gate-to-gate analysis at a resolution of at least 32, even when the configured
        // radar resolution is lower.
        RadarAnalysis.ScanResult result = RadarAnalysis.analyzeGateToGate(
                TornadoTrackerEvent.REFLECTIVITY_MAP,
                TornadoTrackerEvent.VELOCITY_MAP,
                Math.max(32, Config.radarResolution)
        );
        int frameCount;
        // Locks the shared frame history while reading its size, matching other code that
        // synchronizes on the same list.
        synchronized (TornadoTrackerScreen.FRAME_HISTORY) {
            frameCount = TornadoTrackerScreen.FRAME_HISTORY.size();
        }
        // The accent colour switches when the analysis tier is 2 or more.
        openStatus(
                Component.literal("Holographic Storm Projector"),
                Component.literal("Localized 3D radar volume"),
                List.of(
                        Component.literal("Radar link: " + (TornadoTrackerEvent.LINKED_RADAR == null ? "none" : TornadoTrackerEvent.LINKED_RADAR.toShortString())),
                        Component.literal("History frames: " + frameCount + " / " + TornadoTrackerScreen.MAX_HISTORY_FRAMES),
                        Component.literal("Detected cells: " + result.cellCount()),
                        Component.literal("Gate-to-gate: " + Math.round(result.gateToGateMph()) + " mph"),
                        Component.literal("Walk around the table to inspect cores and updrafts.")
                ),
                result.tier() >= 2 ? 0xFF485A : 0x41E8FF
        );
    }
}
