/*
 * Overlays radar data on the client's full-screen map screen, matched by a class name containing
 * "journeymap" and "fullscreen". Buttons added at screen init toggle static flags for visibility
 * and velocity mode. While the overlay is visible, the tick handler snapshots the shared
 * reflectivity and velocity maps once they stop changing size. The render handler colours the
 * active snapshot cell by cell and draws it as quads, projected with the map renderer's centre and
 * zoom, which are found once by reflection.
 */
package org.r.lwm;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.joml.Matrix4f;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public class RadarMapOverlay {

    private static boolean isRadarVisible = false;
    private static boolean showVelocity = false;

    /**
     * The tick handler writes these snapshots and the render handler reads them. They start empty,
     * so the scanning message shows until the first snapshot.
     */
    private static Map<Long, Float> cachedRefMap = new HashMap<>();
    private static Map<Long, Float> cachedVelMap = new HashMap<>();
    private static int lastMapSize = -1;
    private static int stableTicks = 0;

    private static Field mapRendererField = null;
    private static Method getCenterXMethod = null;
    private static Method getCenterZMethod = null;
    private static Method getZoomMethod = null;
    private static boolean reflectionInitialized = false;

    private static final int[] REF_PALETTE = new int[60];
    private static final int[] VEL_PALETTE = new int[60];

    static {
        // REF_PALETTE brightens through cyan, green, yellow and red bands of 12 entries each, then
        // 7 magenta and 5 near-white. VEL_PALETTE fades bright to dark green over entries 0–19,
        // stays black over 20–39, and rises from dark to bright red over 40–59.
        for (int i = 0; i < 60; i++) {
            if (i < 12) REF_PALETTE[i] = interpolate(0x00AAAA, 0x00FFFF, i / 11f);
            else if (i < 24) REF_PALETTE[i] = interpolate(0x004400, 0x00FF00, (i - 12) / 11f);
            else if (i < 36) REF_PALETTE[i] = interpolate(0xAAAA00, 0xFFFF00, (i - 24) / 11f);
            else if (i < 48) REF_PALETTE[i] = interpolate(0xAA0000, 0xFF0000, (i - 36) / 11f);
            else if (i < 55) REF_PALETTE[i] = interpolate(0xAA00AA, 0xFF00FF, (i - 48) / 6f);
            else REF_PALETTE[i] = interpolate(0xDDDDDD, 0xFFFFFF, (i - 55) / 4f);

            if (i < 20) VEL_PALETTE[i] = interpolate(0x00FF00, 0x003300, i / 19f);
            else if (i < 30) VEL_PALETTE[i] = 0x000000;
            else if (i < 40) VEL_PALETTE[i] = 0x000000;
            else if (i < 60) VEL_PALETTE[i] = interpolate(0x330000, 0xFF0000, (i - 40) / 19f);
        }
    }

    /**
     * Blends each channel linearly and truncates. Halfway between 0x004400 and 0x00FF00, green is
     * 0x44 + 0xBB * 0.5 = 161.5, so 161.
     */
    private static int interpolate(int color1, int color2, float fraction) {
        int r1 = (color1 >> 16) & 0xFF, g1 = (color1 >> 8) & 0xFF, b1 = color1 & 0xFF;
        int r2 = (color2 >> 16) & 0xFF, g2 = (color2 >> 8) & 0xFF, b2 = color2 & 0xFF;
        return ((int)(r1 + (r2 - r1) * fraction) << 16) |
                ((int)(g1 + (g2 - g1) * fraction) << 8) |
                ((int)(b1 + (b2 - b1) * fraction));
    }

    /**
     * Returns RGBA in 0..1 with alpha 0.7, or all zeros for transparent. Absent values are always
     * transparent, reflectivity at or below 0.01 is too, but velocity 0 still draws as black.
     */
    private static float[] resolveColor(float val, boolean isVel) {
        if (val == -999f || (val <= 0.01f && !isVel)) return new float[]{0f, 0f, 0f, 0f};

        int index;
        if (isVel) {
            // Maps velocity -65..65 onto indices 0..59 and clamps beyond that range: -65 gives 0,
            // 0 gives 29 and 65 gives 59. Values from about -20.9 to 23.1 land in the black band.
            float norm = Math.max(-1f, Math.min(1f, val / 65f));
            index = (int) (((norm + 1f) / 2f) * 59f);
        } else {
            // Reflectivity is scaled by 75, cut below 5 and spread over 5..85. A value of 0.6
            // gives 45, a norm of 0.5 and index 29, which is in the yellow band.
            float dbz = val * 75f;
            if (dbz < 5f) return new float[]{0f, 0f, 0f, 0f};
            float norm = Math.max(0f, Math.min(1f, (dbz - 5f) / 80f));
            index = (int) (norm * 59f);
        }

        index = Math.max(0, Math.min(59, index));
        int hex = isVel ? VEL_PALETTE[index] : REF_PALETTE[index];
        float r = ((hex >> 16) & 0xFF) / 255f;
        float g = ((hex >> 8) & 0xFF) / 255f;
        float b = (hex & 0xFF) / 255f;
        return new float[]{r, g, b, 0.7f};
    }

    private static float getMapValue(Map<Long, Float> map, int x, int z, int resolution, int gridSize) {
        return RadarKeyCompat.getMapValue(map, x, z, resolution);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!isRadarVisible || Minecraft.getInstance().level == null) return;

        Map<Long, Float> currentRef = TornadoTrackerEvent.REFLECTIVITY_MAP;
        Map<Long, Float> currentVel = TornadoTrackerEvent.VELOCITY_MAP;
        if (currentRef == null) return;

        int currentSize = currentRef.size();
        // Takes a snapshot on the 5th consecutive tick with an unchanged, non-zero reflectivity
        // size. Because the count is compared with ==, it fires once per stable stretch; a size
        // change or an empty map restarts the count.
        if (currentSize != lastMapSize || currentSize <= 0) {
            lastMapSize = currentSize;
            stableTicks = 0;
        } else {
            stableTicks++;
            if (stableTicks == 5) {
                try {
                    // Copies the maps so that later writes to the shared ones never reach the
                    // render. If a copy throws, any map not yet replaced keeps its earlier
                    // snapshot.
                    cachedRefMap = new HashMap<>(currentRef);
                    if (currentVel != null) cachedVelMap = new HashMap<>(currentVel);
                } catch (Exception ignored) {}
            }
        }
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        String screenName = event.getScreen().getClass().getName().toLowerCase();
        if (screenName.contains("journeymap") && screenName.contains("fullscreen")) {
            event.addListener(Button.builder(Component.literal("Radar"), btn -> isRadarVisible = !isRadarVisible)
                    .bounds(10, 10, 70, 20).build());
            event.addListener(Button.builder(Component.literal("Swap Mode"), btn -> showVelocity = !showVelocity)
                    .bounds(85, 10, 80, 20).build());
        }
    }

    /**
     * Searches only once: later calls only report whether a field was kept. The search walks from
     * the screen class up to Object, takes the first declared field whose type name ends in
     * "MapRenderer", and looks up that type's public getCenterBlockX, getCenterBlockZ and getZoom.
     */
    private static boolean initReflection(Class<?> screenClass) {
        if (reflectionInitialized) return mapRendererField != null;
        reflectionInitialized = true;
        Class<?> currentClass = screenClass;
        try {
            while (currentClass != null && currentClass != Object.class) {
                for (Field field : currentClass.getDeclaredFields()) {
                    if (field.getType().getName().endsWith("MapRenderer")) {
                        field.setAccessible(true);
                        mapRendererField = field;
                        getCenterXMethod = field.getType().getMethod("getCenterBlockX");
                        getCenterZMethod = field.getType().getMethod("getCenterBlockZ");
                        getZoomMethod = field.getType().getMethod("getZoom");
                        return true;
                    }
                }
                currentClass = currentClass.getSuperclass();
            }
        } catch (Exception ignored) {
            // A renderer field without its getters is no hook, so later calls keep failing too.
            mapRendererField = null;
            System.err.println("[LWM] Failed to hook JourneyMap via reflection.");
        }
        return false;
    }

    /**
     * Snaps the coordinate down to whole map pixels, then scales its offset from the centre. At
     * zoom 1024 with GUI scale 2, a pixel is 0.5 blocks and zoomScale is 1, so 100.7 against
     * centre 100 lands 0.5 past screenHalf.
     */
    private static float projectScreenCoord(double worldCoord, double centerCoord, double pixelSizeInBlocks, double screenHalf, double zoomScale) {
        double rounded = pixelSizeInBlocks * Math.floor(worldCoord / pixelSizeInBlocks);
        return (float) (screenHalf + (rounded - centerCoord) * zoomScale);
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!isRadarVisible) return;

        String screenName = event.getScreen().getClass().getName().toLowerCase();
        if (!screenName.contains("journeymap") || !screenName.contains("fullscreen")) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        GuiGraphics graphics = event.getGuiGraphics();

        // Without a linked radar, or without a snapshot for the current mode, only a status line
        // is drawn.
        if (TornadoTrackerEvent.LINKED_RADAR == null) {
            graphics.drawString(mc.font, "Radar: NOT LINKED", 10, 35, 0xFF0000, true);
            return;
        }

        Map<Long, Float> activeMap = showVelocity ? cachedVelMap : cachedRefMap;
        String modeText = showVelocity ? "VELOCITY" : "REFLECTIVITY";

        if (activeMap == null || activeMap.isEmpty()) {
            graphics.drawString(mc.font, "Radar: NO " + modeText + " DATA (Scanning...)", 10, 35, 0xFFFF00, true);
            return;
        }

        if (!initReflection(event.getScreen().getClass())) {
            graphics.drawString(mc.font, "Radar: JM HOOK ERROR", 10, 50, 0xFF0000, true);
            return;
        }

        boolean posePushed = false;
        try {
            Object mapRenderer = mapRendererField.get(event.getScreen());
            if (mapRenderer == null) return;

            // The getter results are cast to double and int. Any other return type throws here and
            // ends in the render error line.
            double jmCenterX = (double) getCenterXMethod.invoke(mapRenderer);
            double jmCenterZ = (double) getCenterZMethod.invoke(mapRenderer);
            int jmZoom = (int) getZoomMethod.invoke(mapRenderer);
            double guiScale = mc.getWindow().getGuiScale();
            double screenHalfW = event.getScreen().width / 2.0;
            double screenHalfH = event.getScreen().height / 2.0;

            // A map pixel covers 512 / zoom blocks, and a block spans zoom / 512 pixels divided by
            // the GUI scale.
            double zoomScale = (jmZoom / 512.0) / guiScale;
            double pixelSizeInBlocks = 512.0 / jmZoom;

            int res = TornadoTrackerEvent.RADAR_RESOLUTION;
            if (res <= 0) res = 1;
            int grid = res * 2 + 1;
            // One data cell spans RADAR_SIM_SIZE / res blocks. The loop runs offsets -res to res -
            // 1, giving 2 * res cells per side.
            float step = TornadoTrackerEvent.RADAR_SIM_SIZE / res;

            double radarX = TornadoTrackerEvent.LINKED_RADAR.getX() + 0.5;
            double radarZ = TornadoTrackerEvent.LINKED_RADAR.getZ() + 0.5;

            PoseStack pose = graphics.pose();
            pose.pushPose();
            posePushed = true;
            // Lifts the overlay 50 units above the map; with depth testing off and blending on,
            // the 0.7-alpha quads show the map through.
            pose.translate(0, 0, 50);

            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest();

            Tesselator tess = Tesselator.getInstance();
            BufferBuilder buffer = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f matrix = pose.last().pose();
            int pointsDrawn = 0;

            // The half-cell shift centres offset 0's quad on the radar block's centre.
            float startX = (float) radarX - (step / 2f);
            float startZ = (float) radarZ - (step / 2f);

            for (int x = -res; x < res; x++) {
                for (int z = -res; z < res; z++) {
                    float val = getMapValue(activeMap, x, z, res, grid);
                    float[] color = resolveColor(val, showVelocity);

                    if (color[3] <= 0) continue;

                    float drawX = startX + (x * step);
                    float drawZ = startZ + (z * step);

                    float p1x = projectScreenCoord(drawX, jmCenterX, pixelSizeInBlocks, screenHalfW, zoomScale);
                    float p1y = projectScreenCoord(drawZ, jmCenterZ, pixelSizeInBlocks, screenHalfH, zoomScale);

                    float p3x = projectScreenCoord(drawX + step, jmCenterX, pixelSizeInBlocks, screenHalfW, zoomScale);
                    float p3y = projectScreenCoord(drawZ + step, jmCenterZ, pixelSizeInBlocks, screenHalfH, zoomScale);

                    // The corners run top-left, bottom-left, bottom-right and top-right, forming
                    // one loop around the cell's rectangle.
                    float p2x = p1x; float p2y = p3y;
                    float p4x = p3x; float p4y = p1y;

                    buffer.addVertex(matrix, p1x, p1y, 0).setColor(color[0], color[1], color[2], color[3]);
                    buffer.addVertex(matrix, p2x, p2y, 0).setColor(color[0], color[1], color[2], color[3]);
                    buffer.addVertex(matrix, p3x, p3y, 0).setColor(color[0], color[1], color[2], color[3]);
                    buffer.addVertex(matrix, p4x, p4y, 0).setColor(color[0], color[1], color[2], color[3]);

                    pointsDrawn++;
                }
            }

            // Draws every quad in one batch, or none when no sample passed the threshold; the
            // marker and text come after so they sit on top.
            MeshData mesh = buffer.build();
            if (mesh != null) BufferUploader.drawWithShader(mesh);

            // Marks the radar with a 4×4 white square that has a 2×2 red centre.
            float oX = projectScreenCoord(radarX, jmCenterX, pixelSizeInBlocks, screenHalfW, zoomScale);
            float oY = projectScreenCoord(radarZ, jmCenterZ, pixelSizeInBlocks, screenHalfH, zoomScale);

            graphics.fill((int) oX - 2, (int) oY - 2, (int) oX + 2, (int) oY + 2, 0xFFFFFFFF);
            graphics.fill((int) oX - 1, (int) oY - 1, (int) oX + 1, (int) oY + 1, 0xFFFF0000);

            RenderSystem.enableDepthTest();
            pose.popPose();
            posePushed = false;

            graphics.drawString(mc.font, "Radar: ACTIVE [" + modeText + "] | Points: " + pointsDrawn, 10, 35, 0x00FF00, true);

        } catch (Exception e) {
            // A failure after the push still restores depth testing and the pose.
            if (posePushed) {
                RenderSystem.enableDepthTest();
                graphics.pose().popPose();
            }
            graphics.drawString(mc.font, "Radar: JM RENDER ERROR", 10, 50, 0xFF0000, true);
        }
    }
}
