/*
 * Draws a client-side weather radar screen. It layers a terrain texture, reflectivity or velocity
 * pixels taken from TornadoTrackerEvent's scan maps, storm-cell markers, warning polygons, a
 * warning log and a colour legend. tick() links a radar when Auto-Link is on, copies each finished
 * scan into the static FRAME_HISTORY and refreshes terrain. render() takes either the latest
 * cached scan or, in playback, a stored frame; it groups high-shear pixels into StormCell objects,
 * matches them to PREVIOUS_CELLS for motion, and publishes them to RadarBackgroundTick, the log
 * and the weather products. Static fields outlive the screen and are shared with other threads,
 * while instance fields such as zoom and playback position start fresh with each new screen.
 */
package org.r.lwm;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import org.r.lwm.client.RadarBackgroundTick;

public class TornadoTrackerScreen extends Screen {

    /**
     * Adds range bonuses in render() only when raised to 1, 2 or 3; it starts at 0.
     */
    private int radarTier = 0;
    /**
     * Screen that the Home button returns to; it may be null, in which case Home closes this
     * screen instead.
     */
    private final Screen parentScreen;
    
    // --- CACHE & LOG ---
    // Synchronized lists, shared with other threads.
    public static final List<StormCell> PREVIOUS_CELLS = Collections.synchronizedList(new ArrayList<>());
    /**
     * Rebuilt from the current storm cells on every non-playback frame and read back when the log
     * panel is drawn, so each frame shows only the cells found in that frame.
     */
    public static final List<TornadoLogEntry> TORNADO_LOG = Collections.synchronizedList(new ArrayList<>());

    // --- TIME-LAPSE ---
    public static final List<RadarFrame> FRAME_HISTORY = Collections.synchronizedList(new ArrayList<>());
    /**
     * Upper bound on stored frames; tick() drops index 0, the oldest, when an add pushes the size
     * past this limit.
     */
    public static final int MAX_HISTORY_FRAMES = 60;
    /**
     * Milliseconds each frame is held during playback, indexed by playbackSpeedIndex in step with
     * PLAYBACK_SPEED_LABELS; 1000 ms is the 1x speed.
     */
    private static final int[] PLAYBACK_FRAME_MS = {1800, 1000, 500, 250};
    private static final String[] PLAYBACK_SPEED_LABELS = {"0.5x", "1x", "2x", "4x"};
    
    // --- MANUAL DRAWING STATE ---
    public static boolean isDrawingMode = false; 
    /**
     * Drawing a point after changing this value starts a new polygon, because
     * addPointToCurrentPolygon compares the type against the polygon in progress.
     */
    public static int drawWarningType = 0; // 0=Tor, 1=SevTS, 2=FFW
    /**
     * Finished manual polygons; each one holds at least three points, since finishCurrentPolygon
     * discards anything smaller.
     */
    public static final List<Polygon.CustomPolygon> PLAYER_POLYGONS = Collections.synchronizedList(new ArrayList<>());
    /**
     * Polygon being drawn; null whenever no point has been placed, or after it has been finished,
     * cancelled or emptied by undo.
     */
    private Polygon.CustomPolygon currentDrawingPoly = null;
    /**
     * World coordinates under the mouse, refreshed at the start of each linked render and used to
     * preview the next polygon edge.
     */
    private double currentMouseWorldX = 0, currentMouseWorldZ = 0;
    /**
     * A click closer than this, in world blocks, to the previous point is ignored, which stops
     * double clicks from stacking points.
     */
    private static final float MIN_DRAW_POINT_DISTANCE = 24f;
    /**
     * Once a polygon has three points, a click within this many blocks of its first point closes
     * the polygon instead of adding a point.
     */
    private static final float CLOSE_POLYGON_DISTANCE = 45f;

    /**
     * Each mode button click advances to the next constant by ordinal and wraps around, so the
     * declaration order here is the order the modes cycle in.
     */
    public enum RadarMode { REFLECTIVITY("REF"), VELOCITY_BASE("VEL (Base)"), VELOCITY_SRM("VEL (SRM)"); public final String name; RadarMode(String n){name=n;} }
    public static RadarMode currentMode = RadarMode.REFLECTIVITY;

    /**
     * Every constant except HIGH_CONTRAST has its own velocity table; in velocity modes
     * HIGH_CONTRAST falls back to the standard table.
     */
    public enum RadarPalette { STANDARD("Standard"), HIGH_CONTRAST("Contrast"), COLORBLIND("Colorblind"), NWS_CLASSIC("NWS Classic"), MONOCHROME("Monochrome"), RETRO("Retro 8-Bit"); public final String name; RadarPalette(String n){name=n;} }
    public static RadarPalette currentPalette = RadarPalette.STANDARD;

    public enum LockMode { PLAYER("Player"), RADAR("Radar Station"); public final String name; LockMode(String n){name=n;} }
    public static LockMode currentLock = LockMode.PLAYER;

    /**
     * Counts scans that passed the cooldown in tick(), whether or not they were stored; it is
     * shown as "Scans:" and is static, so it keeps counting across reopened screens.
     */
    private static int scansCompleted = 0;
    /**
     * Ticks since the last counted scan; reset to 0 each time a scan passes the cooldown check.
     */
    private static int ticksSinceLastScan = 0;

    public static boolean showPolygons = true; 
    public static boolean showLog = true;
    public static boolean autoConnect = false; 

    /**
     * World-to-pixel factor for a 256px display; mouseScrolled keeps it between 0.005 and 10.
     */
    private double zoom = 0.3;
    private int displaySize = 256; // dynamic radar display size (updated each frame)
    
    /**
     * MAX_VALUE marks "no terrain view yet" so the first render can seed it before the texture is
     * refreshed.
     */
    private double lastMapViewX = Double.MAX_VALUE, lastMapViewZ = Double.MAX_VALUE;
    private boolean isPlaybackMode = false;
    private int playbackIndex = 0;
    private long lastPlaybackTick = 0;
    private int playbackSpeedIndex = 1; // 0=0.5x, 1=1x, 2=2x, 3=4x
    private boolean playbackPaused = false;
    
    /**
     * The terrain texture is 256x256 and gets re-uploaded from TerrainRenderer every third
     * rendered frame; mapUpdateTimer counts frames between uploads.
     */
    private DynamicTexture mapTex; private ResourceLocation mapRes; private int mapUpdateTimer = 0;

    /**
     * Copies of the last stored scan, used by render() outside playback; they stay null until
     * tick() stores a scan with velocity data.
     */
    private static Map<Long, Float> cachedRefMap = null;
    private static Map<Long, Float> cachedVelMap = null;
    /**
     * Compared by identity with the map being rendered, this tells render() whether the cells in
     * PREVIOUS_CELLS came from the same scan or an earlier one.
     */
    private static Map<Long, Float> previousCellsRefMap = null; // scan PREVIOUS_CELLS came from

    // Storm-type icon quick toggles (click an icon in the radar view)
    private final List<StormTypeIcons.IconHitbox> stormIconHitboxes = new ArrayList<>();
    /**
     * Storm type whose explanation panel is open; cleared again when that type is no longer
     * detected.
     */
    private StormTypeIcons.StormType selectedStormType = null;

    public TornadoTrackerScreen(Screen parentScreen) { 
        super(Component.literal("Weather Radar")); 
        this.parentScreen = parentScreen; 
        // Nearest-neighbour filtering (no blur, no mipmaps) keeps terrain pixels sharp when the
        // texture is scaled up by zoom.
        mapTex = new DynamicTexture(256, 256, false); mapTex.setFilter(false, false);
        mapRes = Minecraft.getInstance().getTextureManager().register("radar_map", mapTex);
    }

    @Override 
    protected void init() { 
        super.init(); 
        // Every button callback rebuilds the widgets through init() to refresh its label, so
        // clearing first stops buttons from piling up.
        this.clearWidgets(); 
        
        int btnW = 110; int btnH = 18; int spaceY = 22;
        int leftX = 10; int leftY = 20;

        // --- LEFT COLUMN ---
        this.addRenderableWidget(new CleanButton(leftX, leftY, btnW, btnH, Component.literal("Mode: " + currentMode.name), () -> { currentMode = RadarMode.values()[(currentMode.ordinal() + 1) % RadarMode.values().length]; clearWidgets(); init(); }));
        leftY += spaceY;
        this.addRenderableWidget(new CleanButton(leftX, leftY, btnW, btnH, Component.literal("Palette: " + currentPalette.name), () -> { currentPalette = RadarPalette.values()[(currentPalette.ordinal() + 1) % RadarPalette.values().length]; clearWidgets(); init(); }));
        leftY += spaceY;
        this.addRenderableWidget(new CleanButton(leftX, leftY, btnW, btnH, Component.literal("Lock: " + currentLock.name), () -> { currentLock = LockMode.values()[(currentLock.ordinal() + 1) % LockMode.values().length]; clearWidgets(); init(); }));
        leftY += spaceY;
        
        // Toggling playback goes back to the first frame and unpauses, so the loop always starts
        // at the oldest stored frame.
        this.addRenderableWidget(new CleanButton(leftX, leftY, btnW, btnH, Component.literal("Playback: " + (isPlaybackMode ? "ON" : "OFF")), () -> { isPlaybackMode = !isPlaybackMode; playbackIndex = 0; playbackPaused = false; clearWidgets(); init(); }));
        leftY += spaceY;

        // Playback controls only exist while playback is on, which moves the rows below them down
        // by spaceY each.
        if (isPlaybackMode) {
            this.addRenderableWidget(new CleanButton(leftX, leftY, btnW, btnH, Component.literal(playbackPaused ? "Resume Loop" : "Pause Loop"), () -> {
                playbackPaused = !playbackPaused;
                clearWidgets(); init();
            }));
            leftY += spaceY;

            this.addRenderableWidget(new CleanButton(leftX, leftY, btnW, btnH, Component.literal("Speed: " + PLAYBACK_SPEED_LABELS[playbackSpeedIndex]), () -> {
                playbackSpeedIndex = (playbackSpeedIndex + 1) % PLAYBACK_SPEED_LABELS.length;
                clearWidgets(); init();
            }));
            leftY += spaceY;

            // Two half-width buttons side by side
            this.addRenderableWidget(new CleanButton(leftX, leftY, 52, btnH, Component.literal("< Frame"), () -> {
                playbackPaused = true;
                stepPlayback(-1);
                clearWidgets(); init();
            }));
            this.addRenderableWidget(new CleanButton(leftX + 58, leftY, 52, btnH, Component.literal("Frame >"), () -> {
                playbackPaused = true;
                stepPlayback(1);
                clearWidgets(); init();
            }));
        }

        // --- RIGHT COLUMN ---
        int rightX = width - btnW - 10; int rightY = 20;
        this.addRenderableWidget(new CleanButton(rightX, rightY, btnW, btnH, Component.literal("Auto-Link: " + (autoConnect ? "ON" : "OFF")), () -> { autoConnect = !autoConnect; clearWidgets(); init(); }));
        rightY += spaceY;
        this.addRenderableWidget(new CleanButton(rightX, rightY, btnW, btnH, Component.literal("Log: " + (showLog ? "ON" : "OFF")), () -> { showLog = !showLog; clearWidgets(); init(); }));
        rightY += spaceY;
        this.addRenderableWidget(new CleanButton(rightX, rightY, btnW, btnH, Component.literal("Auto-Polys: " + (showPolygons ? "ON" : "OFF")), () -> { showPolygons = !showPolygons; clearWidgets(); init(); }));
        rightY += spaceY;

        // DRAWING MODE TOGGLE
        this.addRenderableWidget(new CleanButton(rightX, rightY, btnW, btnH, 
            Component.literal(isDrawingMode ? "[ Draw Mode: ON ]" : "Draw Mode: OFF"), () -> { 
                isDrawingMode = !isDrawingMode; 
                // Turning drawing off throws away any half-drawn polygon; finished ones in
                // PLAYER_POLYGONS stay.
                if (!isDrawingMode) cancelCurrentPolygon();
                clearWidgets(); init(); 
            }));
        rightY += spaceY;

        if (isDrawingMode) {
            // Maps drawWarningType 0, 1 and 2 to button text; anything else also reads as "Flood".
            String typeStr = (drawWarningType == 0) ? "Tornado" : (drawWarningType == 1 ? "Severe" : "Flood");
            this.addRenderableWidget(new CleanButton(rightX, rightY, btnW, btnH, Component.literal("Type: " + typeStr), () -> { 
                drawWarningType = (drawWarningType + 1) % 3; 
                clearWidgets(); init();
            }));
            rightY += spaceY;

            // Finishing with fewer than three points discards the polygon, as finishCurrentPolygon
            // shows.
            this.addRenderableWidget(new CleanButton(rightX, rightY, btnW, btnH, Component.literal("Finish Polygon"), () -> finishCurrentPolygon()));
        }

        // Bottom controls
        this.addRenderableWidget(new CleanButton(10, height - 45, btnW, btnH, Component.literal("Clear Warnings"), () -> { 
            PLAYER_POLYGONS.clear(); 
            cancelCurrentPolygon();
        }));
        this.addRenderableWidget(new CleanButton(10, height - 25, btnW, btnH, Component.literal("<- Home"), () -> { if (parentScreen != null) minecraft.setScreen(parentScreen); else onClose(); }));
    }
    
    /**
     * Left empty because render() fills the whole screen with its own dark background.
     */
    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}
    /**
     * Returning false lets a single-player world keep running while the radar is open, so scans
     * and the tick() below go on.
     */
    @Override public boolean isPauseScreen() { return false; }
    // Each screen registers its own map texture, so it is released when the screen closes.
    @Override public void removed() { Minecraft.getInstance().getTextureManager().release(mapRes); }
    
    @Override
    public void tick() {
        super.tick();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }

        // Runs first so that frames held globally in TornadoTrackerEvent are adopted before this
        // screen appends a new one.
        syncGlobalHistory(mc.level.getGameTime());
        
        if (autoConnect && mc.player != null) {
            BlockPos currentRadar = TornadoTrackerEvent.LINKED_RADAR;
            // A new radar is needed when none is linked, or when the linked position is loaded but
            // no longer holds a weather radar; an unloaded link is kept, because it cannot be
            // checked.
            boolean needsRadar = currentRadar == null
                || (mc.level.isLoaded(currentRadar) && !RadarLinkHelper.isWeatherRadar(mc.level, currentRadar));

            if (needsRadar) {
                BlockPos radarPos = RadarLinkHelper.findNearestRadar(mc.level, mc.player.blockPosition(), 12, 6);
                if (radarPos == null) {
                    // With no radar found nearby, the last cached radar position is used instead.
                    radarPos = LinkCache.getCachedRadar();
                }

                if (radarPos != null) {
                    TornadoTrackerEvent.LINKED_RADAR = radarPos;
                    // Setting LAST_SCAN_POS together with LINKED_RADAR keeps the scan origin at
                    // the same radar.
                    TornadoTrackerEvent.LAST_SCAN_POS = radarPos;
                    LinkCache.cacheRadar(minecraft.level, radarPos);
                }
            }
        }

        // Counts every client tick while a level exists, so with a cooldown of, say, 100 ticks a
        // scan is taken about every 100 ticks once data exists.
        ticksSinceLastScan++;
        // Save a frame once the scan cooldown has elapsed and scan data is present
        if (TornadoTrackerEvent.LINKED_RADAR != null && TornadoTrackerEvent.REFLECTIVITY_MAP != null && ticksSinceLastScan >= Config.radarScanCooldownTicks && !TornadoTrackerEvent.REFLECTIVITY_MAP.isEmpty()) {
            scansCompleted++;
            ticksSinceLastScan = 0;
            // Only cache and record the frame when velocity data is available
            if (TornadoTrackerEvent.VELOCITY_MAP != null) {
                try {
                    // Copying stops later changes to the live maps from altering stored frames or
                    // the cached maps that render() reads.
                    Map<Long, Float> refCopy = new HashMap<>(TornadoTrackerEvent.REFLECTIVITY_MAP);
                    Map<Long, Float> velCopy = new HashMap<>(TornadoTrackerEvent.VELOCITY_MAP);
                    cachedRefMap = refCopy;
                    cachedVelMap = velCopy;

                    synchronized (FRAME_HISTORY) {
                        FRAME_HISTORY.add(new RadarFrame(refCopy, velCopy, mc.level.getGameTime()));
                        // Keeps at most MAX_HISTORY_FRAMES: the 61st add removes the oldest frame.
                        if (FRAME_HISTORY.size() > MAX_HISTORY_FRAMES) FRAME_HISTORY.remove(0);
                    }
                } catch (Exception ignored) {}
            }
        }

        // The terrain centre follows the same lock rule as render(), so the terrain loaded around
        // it matches the visible area.
        double viewX = (currentLock == LockMode.RADAR && TornadoTrackerEvent.LINKED_RADAR != null) ? TornadoTrackerEvent.LINKED_RADAR.getX() + 0.5 : mc.player.getX();
        double viewZ = (currentLock == LockMode.RADAR && TornadoTrackerEvent.LINKED_RADAR != null) ? TornadoTrackerEvent.LINKED_RADAR.getZ() + 0.5 : mc.player.getZ();
        BlockPos center = BlockPos.containing(viewX, mc.player.getY(), viewZ);
        TerrainRenderer.tickTerrain(mc, center);
    }

    /**
     * Rebuilds FRAME_HISTORY from TornadoTrackerEvent's global ref/vel histories whenever this
     * screen holds fewer frames than they do. REF_HISTORY's lock is taken before FRAME_HISTORY's,
     * always in that order. Because real scan times are not recorded, frames get synthetic times
     * spaced 100 ticks apart and ending at gameTime: with 5 global frames at gameTime 1000 they
     * are stamped 600, 700, 800, 900 and 1000. A missing velocity entry becomes an empty map, so
     * those frames draw nothing in velocity modes.
     */
    private void syncGlobalHistory(long gameTime) {
        synchronized (TornadoTrackerEvent.REF_HISTORY) {
            int globalSize = TornadoTrackerEvent.REF_HISTORY.size();
            if (globalSize == 0) return;

            synchronized (FRAME_HISTORY) {
                // Returns early once the local history is at least as long as the global one, so
                // frames added by tick() are not wiped while the global list has not grown.
                if (!FRAME_HISTORY.isEmpty() && FRAME_HISTORY.size() >= globalSize) {
                    return;
                }

                FRAME_HISTORY.clear();
                long firstFrameTime = gameTime - (long) Math.max(0, globalSize - 1) * 100L;
                for (int i = 0; i < globalSize; i++) {
                    Map<Long, Float> ref = new HashMap<>(TornadoTrackerEvent.REF_HISTORY.get(i));
                    Map<Long, Float> vel = i < TornadoTrackerEvent.VEL_HISTORY.size()
                        ? new HashMap<>(TornadoTrackerEvent.VEL_HISTORY.get(i))
                        : new HashMap<>();
                    FRAME_HISTORY.add(new RadarFrame(ref, vel, firstFrameTime + i * 100L));
                }

                // Rebuilding can shrink the list, so an index past the end goes back to the first
                // frame.
                if (playbackIndex >= FRAME_HISTORY.size()) {
                    playbackIndex = 0;
                }
            }
        }
    }

    /**
     * Moves the playback index by delta and wraps in both directions with floorMod: with 5 frames,
     * index 0 and delta -1 give 4. Resetting lastPlaybackTick holds the new frame for a full
     * interval if playback is unpaused later.
     */
    private void stepPlayback(int delta) {
        synchronized (FRAME_HISTORY) {
            if (FRAME_HISTORY.isEmpty()) {
                playbackIndex = 0;
                return;
            }

            playbackIndex = Math.floorMod(playbackIndex + delta, FRAME_HISTORY.size());
            lastPlaybackTick = Util.getMillis();
        }
    }

    /**
     * Reads one cell of a scan map through RadarKeyCompat, passing the map, the cell offsets and
     * dataRes; -999f is the value the rest of this class treats as "no data".
     */
    private float getMapValue(Map<Long, Float> map, int mapX, int mapZ, int dataRes, int dataGrid) {
        return RadarKeyCompat.getMapValue(map, mapX, mapZ, dataRes);
    }

    /**
     * Reflectivity colour table for the selected palette; STANDARD and any other value fall
     * through to REF_STANDARD.
     */
    private int[] getActiveReflectivityColors() {
        if (currentPalette == RadarPalette.HIGH_CONTRAST) return RadarColorTables.REF_HIGH_CONTRAST;
        if (currentPalette == RadarPalette.COLORBLIND) return RadarColorTables.REF_COLORBLIND;
        if (currentPalette == RadarPalette.NWS_CLASSIC) return RadarColorTables.REF_NWS_CLASSIC;
        if (currentPalette == RadarPalette.MONOCHROME) return RadarColorTables.REF_MONOCHROME;
        if (currentPalette == RadarPalette.RETRO) return RadarColorTables.REF_RETRO;
        return RadarColorTables.REF_STANDARD;
    }

    private int[] getActiveVelocityColors() {
        if (currentPalette == RadarPalette.COLORBLIND) return RadarColorTables.VEL_COLORBLIND;
        if (currentPalette == RadarPalette.NWS_CLASSIC) return RadarColorTables.VEL_NWS_CLASSIC;
        if (currentPalette == RadarPalette.MONOCHROME) return RadarColorTables.VEL_MONOCHROME;
        if (currentPalette == RadarPalette.RETRO) return RadarColorTables.VEL_RETRO;
        return RadarColorTables.VEL_STANDARD;
    }

    /**
     * Maps a radar value to RGBA. It returns fully transparent for -999f, for reflectivity at or
     * below 0.01, or under 5 dBZ. Reflectivity is stored as dBZ/75 and spans 5 to 85 dBZ across
     * table indices 0 to 59: 0.6 gives 45 dBZ, then (45-5)/80 = 0.5, then index 29. Velocity is
     * clamped to ±65 m/s and maps -65 to 0, 0 to 29 and 32.5 to 44. Neon mode scales colour and
     * alpha by neonIntensity, each capped at 1.
     */
    private float[] resolveColor(float val, boolean isVel) {
        // The 0.01 cutoff applies only to reflectivity, because a velocity of zero is a valid
        // mid-scale value.
        if (val == -999f || (val <= 0.01f && !isVel)) return new float[]{0, 0, 0, 0};
        int index;
        if (isVel) {
            // Velocity in m/s, clamped to +/-65 and mapped from inbound to outbound
            float norm = Math.max(-1f, Math.min(1f, val / 65.0f));
            index = (int)(((norm + 1.0f) / 2.0f) * 59);
        } else {
            // Reflectivity values are dBZ / 75.0, range 0 to ~1.0
            float dbz = val * 75.0f;
            if (dbz < 5f) return new float[]{0, 0, 0, 0};  // skip sub-threshold noise
            float norm = Math.max(0f, Math.min(1f, (dbz - 5f) / 80f));
            index = (int)(norm * 59);
        }
        // Guards the table lookup against rounding, keeping the index between 0 and 59.
        index = Math.max(0, Math.min(59, index));
        int hex = isVel ? getActiveVelocityColors()[index] : getActiveReflectivityColors()[index];
        float r = ((hex >> 16) & 0xFF) / 255f;
        float g = ((hex >> 8) & 0xFF) / 255f;
        float b = (hex & 0xFF) / 255f;
        float alpha = 0.90f;
        if (Config.enableNeonRadar) {
            alpha = Math.min(1f, alpha * Config.neonIntensity);
            r = Math.min(1f, r * Config.neonIntensity);
            g = Math.min(1f, g * Config.neonIntensity);
            b = Math.min(1f, b * Config.neonIntensity);
        }
        return new float[]{r, g, b, alpha};
    }

    /**
     * Draws the entire screen each frame. Before a radar is linked it shows only a pulsing notice
     * and the widgets. Otherwise it transforms world coordinates onto a square display clipped to
     * the centre. Inside it, it draws terrain, radar quads, the player arrow, the radar marker and
     * TVS icons, and builds this frame's storm cells. After the clip it draws products, polygons,
     * storm icons, playback or LIVE status, the log and the legend. Outside playback it then
     * stores cells and the log for the next frame.
     */
    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        int effectiveRadarRange = Config.radarBaseRange;
        if (radarTier >= 1) effectiveRadarRange += Config.radarT1Bonus;
        if (radarTier >= 2) effectiveRadarRange += Config.radarT2Bonus;
        if (radarTier >= 3) effectiveRadarRange += Config.radarT3Bonus;

        int pingSpeedTicks = Config.radarScanCooldownTicks;
        
        int cx = width / 2; int cy = height / 2;
        // Size is recomputed every frame, so mouse-to-world conversion and hit tests use the size
        // from the latest render.
        displaySize = scaledRadarSize();
        int x0 = cx - displaySize / 2;
        int y0 = cy - displaySize / 2;

        g.fill(0, 0, width, height, 0xFF181818);

        long systemTime = Util.getMillis();
        // animTime cycles from 0 to 1 each second; taking |sin| of it gives a pulse that peaks
        // once per second and drives the alpha of several labels between 155 and 255.
        float animTime = (systemTime % 1000) / 1000.0f;
        float pulse = (float)Math.abs(Math.sin(animTime * Math.PI));

        if (TornadoTrackerEvent.LINKED_RADAR == null) {
            int alpha = (int)(155 + (100 * pulse));
            g.drawCenteredString(font, "WAITING FOR RADAR LINK...", cx, cy, (alpha << 24) | 0xFF6666);
            super.render(g, mouseX, mouseY, pt); return;
        }

        Map<Long, Float> refMap = cachedRefMap;
        Map<Long, Float> velMap = cachedVelMap;

        if (isPlaybackMode) {
            synchronized (FRAME_HISTORY) {
                if (!FRAME_HISTORY.isEmpty()) {
                    // Advances one frame only after the per-speed interval has passed; at 2x that
                    // is one frame every 500 ms, however fast frames render.
                    if (!playbackPaused && systemTime - lastPlaybackTick > PLAYBACK_FRAME_MS[playbackSpeedIndex]) {
                        playbackIndex = (playbackIndex + 1) % FRAME_HISTORY.size();
                        lastPlaybackTick = systemTime;
                    }
                    // Guards against the history having shrunk, for example after
                    // syncGlobalHistory rebuilt it, since this index was last set.
                    if (playbackIndex >= FRAME_HISTORY.size()) {
                        playbackIndex = 0;
                    }
                    RadarFrame frame = FRAME_HISTORY.get(playbackIndex);
                    refMap = frame.reflectivity;
                    velMap = frame.velocity;
                }
            }
        }

        Minecraft mc = Minecraft.getInstance(); Player player = mc.player;
        if (player == null || mc.level == null) { super.render(g, mouseX, mouseY, pt); return; }
        
        double radarX = TornadoTrackerEvent.LINKED_RADAR.getX() + 0.5; double radarZ = TornadoTrackerEvent.LINKED_RADAR.getZ() + 0.5;
        double viewX = (currentLock == LockMode.RADAR) ? radarX : player.getX(); 
        double viewZ = (currentLock == LockMode.RADAR) ? radarZ : player.getZ();

        double[] mcCoords = getMouseWorldCoords(mouseX, mouseY);
        currentMouseWorldX = mcCoords[0];
        currentMouseWorldZ = mcCoords[1];

        // On the first linked frame the terrain anchor takes the current view, so the blit below
        // has a real position before the first refresh.
        if (lastMapViewX == Double.MAX_VALUE) { lastMapViewX = viewX; lastMapViewZ = viewZ; }
        // Pre-increment with "> 2" refreshes on every third frame: the counter goes 1, 2, 3,
        // refreshes, then returns to 0.
        if (++mapUpdateTimer > 2) { // Refresh the terrain texture every few frames
            lastMapViewX = viewX; lastMapViewZ = viewZ;
            TerrainRenderer.updateMapTexture(mapTex.getPixels(), lastMapViewX, lastMapViewZ, zoom, 0, 0); 
            mapUpdateTimer = 0; mapTex.upload();
        }

        float displayScale = displaySize / 256.0f; // normalize to default 256px display
        float scale = (float)zoom * displayScale;
        
        g.enableScissor(x0, y0, x0 + displaySize, y0 + displaySize);
        g.pose().pushPose();
        // After this transform, a world point (x, z) lands at screen centre + (point - view) *
        // scale, so everything up to popPose can be drawn directly in world block coordinates.
        g.pose().translate(cx, cy, 0); g.pose().scale(scale, scale, 1f); g.pose().translate(-viewX, -viewZ, 0);
        
        // The terrain texture was sampled around lastMapView at the current zoom, so it is placed
        // there and scaled by 1/zoom to undo the zoom in the outer transform; between refreshes it
        // stays fixed to the world while the view moves.
        g.pose().pushPose(); g.pose().translate(lastMapViewX, lastMapViewZ, 0); g.pose().scale(1f / (float)zoom, 1f / (float)zoom, 1f);
        // Blit the 256px terrain texture centred on the last map view
        g.blit(mapRes, -128, -128, 0, 0, 256, 256, 256, 256); g.pose().popPose();

        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); RenderSystem.setShader(GameRenderer::getPositionColorShader);
        
        // Radar drawing and cell detection run if either map has data; otherwise weather products
        // are cleared for this frame.
        boolean canDrawRadar = (refMap != null && !refMap.isEmpty()) || (velMap != null && !velMap.isEmpty());
        List<StormCell> activeCells = new ArrayList<>();
        List<WeatherProductManager.Product> activeProducts = Collections.emptyList();
        if (canDrawRadar) {
            Tesselator tess = Tesselator.getInstance(); BufferBuilder buffer = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f matrix = g.pose().last().pose();
            // A zero-size, fully transparent quad ensures the buffer is never empty, since
            // buildOrThrow fails on a buffer with no vertices when no cell passes the mask.
            buffer.addVertex(matrix, 0, 0, 0).setColor(0f, 0f, 0f, 0f); buffer.addVertex(matrix, 0, 0, 0).setColor(0f, 0f, 0f, 0f); buffer.addVertex(matrix, 0, 0, 0).setColor(0f, 0f, 0f, 0f); buffer.addVertex(matrix, 0, 0, 0).setColor(0f, 0f, 0f, 0f);
            
            int renderRes = Config.radarResolution;
            // Each render cell is step world blocks wide, and the loops below cover 2*renderRes
            // cells per axis, centred on the radar.
            float step = TornadoTrackerEvent.RADAR_SIM_SIZE / renderRes;
            int dataRes = TornadoTrackerEvent.RADAR_RESOLUTION; int dataGrid = dataRes * 2 + 1;
            boolean isVel = currentMode != RadarMode.REFLECTIVITY; 
            
            // Shear pixels within this distance of an existing cell's centre join that cell; the
            // floor of 150 blocks keeps grouping usable when the steps are fine.
            float groupingDist = Math.max(step * 3.5f, 150f); 
            
            float stormMotion = 0f;
            // Storm-relative mode subtracts the mean of all velocities with magnitude above 0.1
            // m/s; if that mean is 10 m/s, a pixel reading 25 m/s is drawn as 15.
            if (currentMode == RadarMode.VELOCITY_SRM && velMap != null) {
                float sum = 0; int count = 0;
                try {
                    for(float v : velMap.values()) { if(Math.abs(v) > 0.1f) { sum += v; count++; } }
                } catch(Exception ignored) {}
                if(count > 0) stormMotion = sum / count;
            }

            for (int x = -renderRes; x < renderRes; x++) {
                for (int z = -renderRes; z < renderRes; z++) {
                    float px = x * step; float pz = z * step;
                    // Scales a render cell index into the data grid's index range; with renderRes
                    // 100 and dataRes 50, render cell 37 reads data cell round(18.5) = 19.
                    int mapX = Math.round((float) x / renderRes * dataRes);
                    int mapZ = Math.round((float) z / renderRes * dataRes);

                    // Only echoes of at least 5 dBZ are drawn; velocity shear inside them seeds storm cells
                    float refValMask = getMapValue(refMap, mapX, mapZ, dataRes, dataGrid);
                    // The reflectivity mask applies in every mode, so velocity is drawn only where
                    // there is at least 5 dBZ of echo.
                    if (refValMask != -999f && !((refValMask * 75f) < 5f)) {
                        if (velMap != null) {
                            float left = getMapValue(velMap, mapX - 1, mapZ, dataRes, dataGrid);
                            float right = getMapValue(velMap, mapX + 1, mapZ, dataRes, dataGrid);
                            if (left != -999f && right != -999f) {
                                // Shear is the difference between the east and west velocity
                                // neighbours; left 20 and right -20 m/s give 40, so
                                // (40/2)·2.23694·1.5 ≈ 67 mph. That passes the 58 mph threshold
                                // and seeds or extends a cell.
                                float shear = Math.abs(left - right);
                                float windSpeedMph = (shear / 2.0f) * 2.23694f * 1.5f; // shear in m/s -> mph with bonus
                                if (windSpeedMph > 58f) {
                                    StormCell closest = null;
                                    float minDist = Float.MAX_VALUE;
                                    // Picks the nearest existing cell within groupingDist; its
                                    // centre moves as points are added, so the grouping depends on
                                    // scan order.
                                    for (StormCell c : activeCells) {
                                        float d = getDistance(c.getCenterX(), c.getCenterZ(), px, pz);
                                        if (d < groupingDist && d < minDist) { minDist = d; closest = c; }
                                    }
                                    if (closest != null) closest.add(px, pz, windSpeedMph); else { StormCell newCell = new StormCell(); newCell.add(px, pz, windSpeedMph); activeCells.add(newCell); }
                                }
                            }
                        }

                        Map<Long, Float> activeMap = isVel ? velMap : refMap;
                        float val = getMapValue(activeMap, mapX, mapZ, dataRes, dataGrid);
                        if (currentMode == RadarMode.VELOCITY_SRM && val != -999f && isVel) val = val - stormMotion;
                        float[] color = resolveColor(val, isVel);

                        if (color[3] > 0) {
                            // Cell offsets are relative to the radar; center the quad on its cell
                            float drawX = (float) radarX + px - (step / 2f);
                            float drawZ = (float) radarZ + pz - (step / 2f);
                            buffer.addVertex(matrix, drawX, drawZ, 0).setColor(color[0], color[1], color[2], color[3]);
                            buffer.addVertex(matrix, drawX, drawZ + step, 0).setColor(color[0], color[1], color[2], color[3]);
                            buffer.addVertex(matrix, drawX + step, drawZ + step, 0).setColor(color[0], color[1], color[2], color[3]);
                            buffer.addVertex(matrix, drawX + step, drawZ, 0).setColor(color[0], color[1], color[2], color[3]);
                        }
                    }
                }
            }
            // Draws every radar quad in a single upload; only after this does cell post-processing
            // run.
            BufferUploader.drawWithShader(buffer.buildOrThrow());

            // Cells with fewer than four shear points are treated as noise and dropped before
            // motion matching and display.
            activeCells.removeIf(c -> c.points.size() < 4);
            for (StormCell cell : activeCells) {
                StormCell prev = null; float closestDist = Float.MAX_VALUE;
                synchronized (PREVIOUS_CELLS) {
                    // Each cell is matched to the nearest previous cell within 1500 blocks; more
                    // than one current cell may match the same previous cell.
                    for (StormCell p : PREVIOUS_CELLS) { float d = getDistance(cell.getCenterX(), cell.getCenterZ(), p.getCenterX(), p.getCenterZ()); if (d < closestDist && d < 1500f) { closestDist = d; prev = p; } }
                }
                if (prev != null) {
                    // History carries over from the match, so the averaged direction spans every
                    // scan the cell has been tracked through.
                    cell.vectorHistory.addAll(prev.vectorHistory);
                    float mvX = cell.getCenterX() - prev.getCenterX(); float mvZ = cell.getCenterZ() - prev.getCenterZ();
                    // When the same scan is rendered again, every cell is unchanged and its
                    // movement would be zero. Copying the previous direction stops those zero
                    // vectors from being averaged in; a new motion vector is added only when the
                    // scan map has changed.
                    if (refMap != previousCellsRefMap) cell.updateDirection(mvX, mvZ); else { cell.dx = prev.dx; cell.dz = prev.dz; }
                }
            }

            // Update weather products from the current scan
            activeProducts = WeatherProductManager.update(mc.level, refMap, velMap, Config.radarResolution, radarX, radarZ);
        } else {
            WeatherProductManager.clear();
        }

        // Player Arrow
        Tesselator tessP = Tesselator.getInstance(); g.pose().pushPose();
        // Scaling by 1/scale undoes the zoom so the arrow keeps a fixed pixel size; the 180°
        // offset turns the arrow to point along the player's yaw.
        g.pose().translate(player.getX(), player.getZ(), 0); g.pose().scale(1f/scale, 1f/scale, 1f); g.pose().mulPose(Axis.ZP.rotationDegrees(player.getYRot() + 180f));
        BufferBuilder bufferP = tessP.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR); Matrix4f matP = g.pose().last().pose();
        bufferP.addVertex(matP, 0, -6, 0).setColor(1f, 1f, 1f, 1f); bufferP.addVertex(matP, -4, 4, 0).setColor(1f, 1f, 1f, 1f); bufferP.addVertex(matP, 4, 4, 0).setColor(1f, 1f, 1f, 1f);
        BufferUploader.drawWithShader(bufferP.buildOrThrow());
        // A smaller green triangle drawn over the white one gives the arrow an outline.
        bufferP = tessP.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        bufferP.addVertex(matP, 0, -4, 0).setColor(0f, 1f, 0f, 1f); bufferP.addVertex(matP, -2, 2, 0).setColor(0f, 1f, 0f, 1f); bufferP.addVertex(matP, 2, 2, 0).setColor(0f, 1f, 0f, 1f);
        BufferUploader.drawWithShader(bufferP.buildOrThrow()); g.pose().popPose();

        // Radar Station Marker
        g.pose().pushPose(); g.pose().translate(radarX, radarZ, 0); g.pose().scale(1f/scale, 1f/scale, 1f);
        Matrix4f matR = g.pose().last().pose(); BufferBuilder bufferR = tessP.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        bufferR.addVertex(matR, -3, -3, 0).setColor(1f, 0f, 1f, 1f); bufferR.addVertex(matR, -3, 3, 0).setColor(1f, 0f, 1f, 1f); bufferR.addVertex(matR, 3, 3, 0).setColor(1f, 0f, 1f, 1f); bufferR.addVertex(matR, 3, -3, 0).setColor(1f, 0f, 1f, 1f);
        BufferUploader.drawWithShader(bufferR.buildOrThrow()); g.pose().popPose();
        
        // TVS icons from the packet cache
        List<StormCell> packetIconCells = RadarPacketCache.getOrUpdate(activeCells, mc.level.getGameTime());
        Matrix4f iconMatrix = g.pose().last().pose();
        Tesselator iconTess = Tesselator.getInstance();
        for (StormCell c : packetIconCells) {
            // Only tornadic cells get a TVS marker
            if (!Polygon.isTornadicCell(c)) continue;
            boolean emergency = Polygon.isEmergencyCell(c);
            // Emergency icons pulse between 0.5 and 1.0 with a period of about 0.9 seconds; all
            // other icons stay at 1.0.
            float iconPulse = emergency ? 0.75f + (float)(Math.sin(systemTime / 140.0) * 0.25) : 1.0f;
            // Divided by scale so the icon stays about 6.5 pixels across at any zoom.
            float size = 6.5f / scale;
            TVSIcons.renderTier(iconMatrix, iconTess, (float) (radarX + c.getCenterX()),
                (float) (radarZ + c.getCenterZ()), size, RadarAnalysis.warningTier(c.maxWindSpeed), iconPulse);
        }

        // Ends both the world transform and the clip; everything drawn after this uses screen
        // pixel coordinates.
        g.pose().popPose(); g.disableScissor(); 
        // Published as a fresh copy each frame, so readers elsewhere get a list this screen no
        // longer changes.
        RadarBackgroundTick.globalActiveCells = new ArrayList<>(activeCells);
        synchronized (PLAYER_POLYGONS) {
            RadarBackgroundTick.globalCustomPolygons = new ArrayList<>(PLAYER_POLYGONS);
        }
        WeatherProductManager.drawRadarProducts(g, font, activeProducts, cx, cy, scale, viewX, viewZ, radarX, radarZ, x0, y0, x0 + displaySize, y0 + displaySize);

        // Polygons and interaction hints
        if (showPolygons) {
            // Storm cells hold radar-relative offsets, so the radar-to-view offset is passed to
            // place their warnings correctly.
            Polygon.drawWarnings(g, activeCells, cx, cy, scale, 0, 0, radarX - viewX, radarZ - viewZ);
        }

        // The emptiness check runs without the lock; drawing itself then takes the lock while it
        // iterates.
        if (!PLAYER_POLYGONS.isEmpty() || currentDrawingPoly != null) {
            synchronized (PLAYER_POLYGONS) {
                Polygon.drawPlayerWarnings(g, PLAYER_POLYGONS, currentDrawingPoly, currentMouseWorldX, currentMouseWorldZ, cx, cy, scale, viewX, viewZ);
            }
        }
        Polygon.drawHoverOverlay(g, font, mouseX, mouseY, currentMouseWorldX, currentMouseWorldZ, activeCells);

        // Compact storm icons + popup explanation for the clicked one
        java.util.List<StormTypeIcons.StormType> stormTypes = StormTypeIcons.detect(activeCells, mc.level);
        // A selection whose type disappeared from detection is dropped, so no panel is shown for a
        // storm that is no longer present.
        if (selectedStormType != null && !stormTypes.contains(selectedStormType)) {
            selectedStormType = null;
        }
        // Hitboxes are rebuilt each frame by the strip renderer, so mouseClicked always tests
        // against what was last drawn.
        stormIconHitboxes.clear();
        int iconStripX = x0 + 8;
        int iconStripY = y0 + 24;
        StormTypeIcons.renderCompactStrip(g, font, iconStripX, iconStripY, stormTypes, selectedStormType, mouseX, mouseY, stormIconHitboxes);
        if (selectedStormType != null) {
            StormTypeIcons.renderExplanationPanel(g, font, selectedStormType, iconStripX, iconStripY + 30, 250);
        }

        // Overlay Help Text
        if (isDrawingMode) {
            // Sits one button row above the Clear Warnings button at height - 45.
            int helpY = height - 45 - 21;
            g.fill(130, helpY - 4, width - 130, helpY + 12, 0xAA111111);
            g.drawCenteredString(font, "Draw: Left Click Add  |  Right Click Finish  |  Ctrl+Z Undo  |  Esc Cancel", width/2, helpY, 0xDDDDDD);
        }

        if (isPlaybackMode) { 
            int pbWidth = 300; int pbX = cx - pbWidth/2; int pbY = y0 - 15; 
            g.fill(pbX, pbY, pbX+pbWidth, pbY+4, 0xFF444444);
            synchronized (FRAME_HISTORY) {
                if (!FRAME_HISTORY.isEmpty()) {
                    // Maps the index to a 300px bar; with 10 frames and index 4 the fill is
                    // 300·4/9 = 133px, and the last frame fills it. The max(1, ...) guards a
                    // single-frame history.
                    int denominator = Math.max(1, FRAME_HISTORY.size() - 1);
                    int progress = (int) (pbWidth * ((float) playbackIndex / denominator));
                    g.fill(pbX, pbY, pbX+progress, pbY+4, 0xFF44BBBB);
                    g.fill(pbX+progress-3, pbY-2, pbX+progress+3, pbY+6, 0xFFEEEEEE);
                }
                int pbAlpha = (int)(155 + (100 * pulse)); 
                String playbackLabel = "[TIME-LAPSE " + PLAYBACK_SPEED_LABELS[playbackSpeedIndex] + (playbackPaused ? " PAUSED" : "") + "] (" + (FRAME_HISTORY.isEmpty() ? 0 : playbackIndex + 1) + "/" + FRAME_HISTORY.size() + ")";
                g.drawString(font, playbackLabel, pbX - 170, pbY - 3, (pbAlpha << 24) | 0x55CCCC); 
            }
        } else {
            int liveAlpha = (int)(155 + (100 * pulse)); g.drawString(font, "LIVE", width - 45, 15, (liveAlpha << 24) | 0xDD4444);
        }
        
        // Only live frames that drew radar data update the tracking baseline, so playback never
        // pollutes motion history and previousCellsRefMap marks which scan these cells came from.
        if (!isPlaybackMode && canDrawRadar) { synchronized (PREVIOUS_CELLS) { PREVIOUS_CELLS.clear(); PREVIOUS_CELLS.addAll(activeCells); } previousCellsRefMap = refMap; }
        // Each warning line is rebuilt from this frame's cells: tornadic cells read as TORNADO
        // WARNING and all others as SEVERE T-STORM WARNING, with the maximum wind and the absolute
        // world position of the centre.
        if (!isPlaybackMode) synchronized (TORNADO_LOG) { TORNADO_LOG.clear(); for (StormCell c : activeCells) TORNADO_LOG.add(new TornadoLogEntry((Polygon.isTornadicCell(c) ? "TORNADO WARNING - " : "SEVERE T-STORM WARNING - ") + Math.round(c.maxWindSpeed) + " mph at " + Math.round(radarX + c.getCenterX()) + ", " + Math.round(radarZ + c.getCenterZ()), RadarAnalysis.warningTier(c.maxWindSpeed), Polygon.isTornadicCell(c))); }
        if (showLog) {
            synchronized (TORNADO_LOG) {
                int logBoxWidth = 320;
                // Box height grows by 12px per entry, starting below the 15px heading.
                g.fill(width - logBoxWidth, 10, width - 10, 15 + TORNADO_LOG.size() * 12 + 12, 0xAA111111);
                g.drawString(font, "Active Warnings:", width - logBoxWidth + 5, 15, 0xDDDD55);
                for (int i = 0; i < TORNADO_LOG.size(); i++) {
                    TornadoLogEntry entry = TORNADO_LOG.get(i);
                    // Tornado entries are coloured by tier through getEFColorInt; other entries
                    // share one yellow.
                    int color = entry.isTornado ? getEFColorInt(entry.maxEF) : 0xBBBB55;
                    g.drawString(font, entry.message, width - logBoxWidth + 5, 30 + i * 12, color);
                }
            }
        }
        
        drawColorLegend(g); g.drawString(font, "Scans: " + scansCompleted, width - 100, height - 50, 0xAAAAAA);
        g.drawString(font, "Icon packet: " + RadarPacketCache.secondsUntilNext(mc.level.getGameTime()) + "s", width - 130, height - 62, 0x88CCFF);
        String titleStr = (currentMode == RadarMode.REFLECTIVITY) ? "REFLECTIVITY (dBZ)" : (currentMode.name + " (m/s)");
        int titleColor = (currentMode == RadarMode.REFLECTIVITY) ? 0xFFDD55 : 0x55DDDD;
        g.drawString(font, titleStr, x0 + 5, y0 + 5, titleColor);

        super.render(g, mouseX, mouseY, pt);
    }
    
    /**
     * Straight-line distance in the XZ plane.
     */
    private float getDistance(float x1, float z1, float x2, float z2) { return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(z2 - z1, 2)); }
    /**
     * Tier 4 and above share one colour; 0 and negative tiers use green.
     */
    private int getEFColorInt(int ef) { if (ef >= 4) return 0xFF55FF; if (ef == 3) return 0xFF5555; if (ef == 2) return 0xFFAA55; if (ef == 1) return 0xFFFF55; return 0x55FF55; }
    
    /**
     * Draws one coloured block per table entry across a legend width that follows the screen
     * width; the caption changes with the mode, but the velocity table is used for both velocity
     * modes.
     */
    private void drawColorLegend(GuiGraphics g) {
        int legendWidth = scaledLegendWidth(); int legendHeight = 10; int startX = width / 2 - legendWidth / 2; int startY = height - 25; 
        g.fill(startX - 2, startY - 12, startX + legendWidth + 2, startY + legendHeight + 2, 0xAA111111);
        int[] activeColors = currentMode != RadarMode.REFLECTIVITY ? getActiveVelocityColors() : getActiveReflectivityColors();
        if (currentMode != RadarMode.REFLECTIVITY) g.drawCenteredString(font, "Inbound (Blue) 0 Outbound (Red)", width / 2, startY - 10, 0xDDDDDD); 
        else g.drawCenteredString(font, "Light Rain  ->  Severe Core  ->  Tornadic Signature", width / 2, startY - 10, 0xDDDDDD);
        // Fractional step width spreads the entries over the full width; the int casts then let
        // adjacent blocks meet without gaps.
        float stepX = legendWidth / (float) RadarColorTables.SIZE;
        for (int i = 0; i < RadarColorTables.SIZE; i++) { int hex = activeColors[i]; g.fill((int)(startX + i * stepX), startY, (int)(startX + (i + 1) * stepX), startY + legendHeight, 0xFF000000 | hex); }
    }

    /**
     * Uses displaySize from the last render, so it matches the display last drawn; edges count as
     * inside.
     */
    private boolean isInsideRadarDisplay(double mouseX, double mouseY) {
        int cx = width / 2;
        int cy = height / 2;
        int currentDisplaySize = displaySize;
        int x0 = cx - currentDisplaySize / 2;
        int y0 = cy - currentDisplaySize / 2;
        return mouseX >= x0 && mouseX <= x0 + currentDisplaySize && mouseY >= y0 && mouseY <= y0 + currentDisplaySize;
    }

    /**
     * Appends a world point to the polygon in progress, starting a new polygon if none exists or
     * the warning type changed. A point within MIN_DRAW_POINT_DISTANCE of the last one is ignored.
     * With three or more points, a point within CLOSE_POLYGON_DISTANCE of the first closes the
     * polygon instead of being added, so clicking near the start finishes the shape.
     */
    private void addPointToCurrentPolygon(double worldX, double worldZ) {
        if (currentDrawingPoly == null || currentDrawingPoly.warningType != drawWarningType) {
            currentDrawingPoly = new Polygon.CustomPolygon(drawWarningType);
        }
        float x = (float) worldX;
        float z = (float) worldZ;
        if (!currentDrawingPoly.points.isEmpty()) {
            float[] last = currentDrawingPoly.points.get(currentDrawingPoly.points.size() - 1);
            if (getDistance(last[0], last[1], x, z) < MIN_DRAW_POINT_DISTANCE) return;
            if (currentDrawingPoly.points.size() >= 3) {
                float[] first = currentDrawingPoly.points.get(0);
                if (getDistance(first[0], first[1], x, z) <= CLOSE_POLYGON_DISTANCE) {
                    finishCurrentPolygon();
                    return;
                }
            }
        }
        currentDrawingPoly.points.add(new float[] { x, z });
    }

    /**
     * Commits the polygon in progress only if it has at least three points; in every case the
     * drawing state is cleared, so a one- or two-point shape is discarded.
     */
    private void finishCurrentPolygon() {
        if (currentDrawingPoly == null) return;
        if (currentDrawingPoly.points.size() >= 3) {
            synchronized (PLAYER_POLYGONS) {
                PLAYER_POLYGONS.add(currentDrawingPoly);
            }
        }
        currentDrawingPoly = null;
    }

    private void cancelCurrentPolygon() {
        currentDrawingPoly = null;
    }

    /**
     * Removes the most recent point; removing the last one also drops the polygon, so the next
     * click starts a fresh one of the current type.
     */
    private void undoDrawingPoint() {
        if (currentDrawingPoly == null || currentDrawingPoly.points.isEmpty()) return;
        currentDrawingPoly.points.remove(currentDrawingPoly.points.size() - 1);
        if (currentDrawingPoly.points.isEmpty()) currentDrawingPoly = null;
    }

    @Override 
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Storm-icon quick toggles take priority over drawing/map clicks
        if (button == 0) {
            // Walks the hitboxes from last to first, so the most recently added icon wins where
            // two overlap; a second click on the selected icon closes its panel.
            for (int i = stormIconHitboxes.size() - 1; i >= 0; i--) {
                StormTypeIcons.IconHitbox hb = stormIconHitboxes.get(i);
                if (hb.contains(mouseX, mouseY)) {
                    selectedStormType = (selectedStormType == hb.type()) ? null : hb.type();
                    return true;
                }
            }
        }
        // Right click finishes a polygon in progress even outside the display, before the display
        // bounds check below.
        if (isDrawingMode && button == 1 && currentDrawingPoly != null) {
            finishCurrentPolygon();
            return true;
        }

        // Left click adds a point and right click finishes, and both are consumed only inside the
        // radar square; other clicks fall through to the widgets.
        boolean canAddPolygonPoint = isDrawingMode && isInsideRadarDisplay(mouseX, mouseY);
        if (canAddPolygonPoint) {
            if (button == 0) { 
                double[] world = getMouseWorldCoords((int) mouseX, (int) mouseY);
                addPointToCurrentPolygon(world[0], world[1]);
                return true; 
            }
            if (button == 1) {
                finishCurrentPolygon();
                return true;
            }
        }
        
        return super.mouseClicked(mouseX, mouseY, button); 
    }

    /**
     * Inverts render's world-to-screen transform: world = view + (mouse - screen centre) / scale.
     * With zoom 0.3 and a 256px display the scale is 0.3, so 30px right of centre is 100 blocks
     * east of the view. It returns (0, 0) without a player and uses the player as the radar when
     * none is linked.
     */
    private double[] getMouseWorldCoords(int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance(); Player player = mc.player; if (player == null) return new double[]{0, 0};
        double radarX = TornadoTrackerEvent.LINKED_RADAR != null ? TornadoTrackerEvent.LINKED_RADAR.getX() + 0.5 : player.getX(); 
        double radarZ = TornadoTrackerEvent.LINKED_RADAR != null ? TornadoTrackerEvent.LINKED_RADAR.getZ() + 0.5 : player.getZ();
        double viewX = (currentLock == LockMode.RADAR) ? radarX : player.getX(); 
        double viewZ = (currentLock == LockMode.RADAR) ? radarZ : player.getZ();
        float displayScale = displaySize / 256.0f; float scale = (float)zoom * displayScale;
        double mx = (mouseX - width / 2.0) / scale + viewX; 
        double mz = (mouseY - height / 2.0) / scale + viewZ; 
        return new double[]{mx, mz};
    }

    /**
     * Each scroll notch multiplies or divides zoom by 1.2; the result is clamped to 0.005–10, and
     * the event is always consumed.
     */
    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { if (scrollY > 0) zoom *= 1.2; else if (scrollY < 0) zoom /= 1.2; zoom = Math.max(0.005, Math.min(zoom, 10.0)); return true; }
    
    /**
     * GLFW key codes: 90 is Z (undo only with Ctrl held), 257 and 335 are Enter and keypad Enter
     * (finish), and 256 is Escape. Escape cancels only while a polygon is in progress; otherwise
     * it reaches Screen, which closes the radar.
     */
    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (isDrawingMode && (keyCode == 90) && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) { undoDrawingPoint(); return true; }
        if (isDrawingMode && (keyCode == 257 || keyCode == 335)) {
            finishCurrentPolygon();
            return true;
        }
        if (isDrawingMode && keyCode == 256 && currentDrawingPoly != null) {
            cancelCurrentPolygon();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers); 
    }

    /**
     * The smaller of 85% of height and 72% of width, with 64px as the minimum; at 854x480 that is
     * min(408, 614) = 408.
     */
    private int scaledRadarSize() {
        int byHeight = (int) (height * 0.85f);
        int byWidth = (int) (width * 0.72f);
        return Math.max(Math.min(byHeight, byWidth), 64);
    }

    /**
     * 20px less than the screen width, kept between 80 and 200.
     */
    private int scaledLegendWidth() {
        return Math.max(80, Math.min(200, width - 20));
    }

    /**
     * One detected storm: the shear points grouped into it (radar-relative), its peak wind in mph,
     * its bounding box, a running centroid, and a motion direction averaged over every recorded
     * movement vector.
     */
    public static class StormCell {
        public List<float[]> points = new ArrayList<>(); public List<float[]> vectorHistory = new ArrayList<>(); 
        public float maxWindSpeed = 0f; private float centerX = 0f, centerZ = 0f, sumX = 0f, sumZ = 0f; 
        public float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        public float dx = 0f, dz = 0f;
        /**
         * Updates the sums, bounding box and peak wind, then recomputes the centroid from the
         * sums, so reading the centre is cheap and always reflects every added point.
         */
        public void add(float px, float pz, float windSpeedMph) { points.add(new float[] {px, pz}); sumX += px; sumZ += pz; if (windSpeedMph > maxWindSpeed) maxWindSpeed = windSpeedMph; if (px < minX) minX = px; if (px > maxX) maxX = px; if (pz < minZ) minZ = pz; if (pz > maxZ) maxZ = pz; centerX = sumX / points.size(); centerZ = sumZ / points.size(); }
        public float getCenterX() { return centerX; } public float getCenterZ() { return centerZ; }
        /**
         * Stores the movement vector and sets dx, dz to the mean of the full history; (10, 0) then
         * (20, 10) gives 15, 5.
         */
        public void updateDirection(float mvX, float mvZ) { vectorHistory.add(new float[]{mvX, mvZ}); float sumDx = 0, sumDz = 0; for (float[] v : vectorHistory) { sumDx += v[0]; sumDz += v[1]; } if (!vectorHistory.isEmpty()) { this.dx = sumDx / vectorHistory.size(); this.dz = sumDz / vectorHistory.size(); } }
    }

    /**
     * One log line, with the tier colour and a flag choosing tornado or severe-storm colouring.
     */
    public static class TornadoLogEntry { public String message; public int maxEF; public boolean isTornado; public TornadoLogEntry(String message, int ef, boolean isTornado) { this.message = message; this.maxEF = ef; this.isTornado = isTornado; } }
    
    /**
     * One stored scan for playback; the two-argument constructor stamps game time 0.
     */
    public static class RadarFrame { public Map<Long, Float> reflectivity; public Map<Long, Float> velocity; public long gameTime; public RadarFrame(Map<Long, Float> ref, Map<Long, Float> vel) { this(ref, vel, 0L); } public RadarFrame(Map<Long, Float> ref, Map<Long, Float> vel, long gameTime) { this.reflectivity = ref; this.velocity = vel; this.gameTime = gameTime; } }
}
