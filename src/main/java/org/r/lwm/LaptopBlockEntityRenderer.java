/*
 * Draws a radar screen on each laptop's tilted lid using a 128x128 texture kept per laptop
 * position. Each frame draws the lid quad, but the texture is redrawn at most once every 5 game
 * ticks. A redraw picks a reflectivity frame from one of three sources in turn: the laptop's own
 * linked radar, the globally linked radar, then the last stored scan. It keeps the last frame that
 * had data until 80 ticks pass with none. The frame is painted over a cached terrain map, which is
 * rebuilt when its centre or resolution changes or after 200 ticks.
 */
package org.r.lwm;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import org.joml.Matrix4f;

public class LaptopBlockEntityRenderer implements BlockEntityRenderer<LaptopBlockEntity> {
	/**
	 * Static, so every renderer instance shares one screen state per block position; the key is an
	 * immutable copy so it cannot change after being stored.
	 */
	private static final Map<BlockPos, ScreenState> SCREENS = new HashMap<>();
	private static final int[] REFLECTIVITY = RadarColorTables.REF_STANDARD;

	public LaptopBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public void render(LaptopBlockEntity laptop, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
		if (laptop.getLevel() == null) return;
		ScreenState state = SCREENS.computeIfAbsent(laptop.getBlockPos().immutable(), pos -> new ScreenState());
		ensureTexture(state, laptop.getBlockPos());
		long gameTime = laptop.getLevel().getGameTime();
		// The explicit MIN_VALUE test is needed because gameTime minus Long.MIN_VALUE overflows to
		// a negative number for any non-negative gameTime, so the first refresh would otherwise
		// never pass the 5-tick test.
		if (state.lastUploadTick == Long.MIN_VALUE || gameTime - state.lastUploadTick >= 5) {
			BlockPos radarCenter = laptop.getLinkedRadarPos();
			// A laptop with no link of its own falls back to the global linked radar, which may
			// itself be null.
			if (radarCenter == null) radarCenter = TornadoTrackerEvent.LINKED_RADAR;
			Map<Long, Float> frame = TornadoTrackerEvent.snapshotReflectivity(laptop.getLevel(), radarCenter);
			// Retry with the global radar only when it differs from the position just tried; the
			// centre switches only if that retry returns data.
			if (frame.isEmpty() && TornadoTrackerEvent.LINKED_RADAR != null && !TornadoTrackerEvent.LINKED_RADAR.equals(radarCenter)) {
				frame = TornadoTrackerEvent.snapshotReflectivity(laptop.getLevel(), TornadoTrackerEvent.LINKED_RADAR);
				if (!frame.isEmpty()) radarCenter = TornadoTrackerEvent.LINKED_RADAR;
			}
			// The last resort copies the stored map, and centres on the last scan position if one
			// is known.
			if (frame.isEmpty() && TornadoTrackerEvent.REFLECTIVITY_MAP != null) {
				frame = new HashMap<>(TornadoTrackerEvent.REFLECTIVITY_MAP);
				if (!frame.isEmpty() && TornadoTrackerEvent.LAST_SCAN_POS != null) radarCenter = TornadoTrackerEvent.LAST_SCAN_POS;
			}
			// An empty refresh keeps the previous frame on screen, and clears it only once data
			// has been seen (lastDataTick >= 0) and more than 80 ticks have passed since.
			if (!frame.isEmpty()) {
				state.lastCompleteFrame = frame;
				state.lastDataTick = gameTime;
			} else if (state.lastDataTick >= 0 && gameTime - state.lastDataTick > 80) {
				state.lastCompleteFrame = Map.of();
			}
			// With no radar centre at all, the terrain is centred on the laptop itself.
			BlockPos terrainCenter = radarCenter == null ? laptop.getBlockPos() : radarCenter;
			updateTexture(laptop.getLevel(), terrainCenter, state, gameTime);
			state.lastUploadTick = gameTime;
		}
		// The quad is drawn every frame, whether or not the texture was refreshed this call.
		renderLidScreen(laptop, pose, buffers, packedOverlay, state.textureLocation);
	}

	private static void ensureTexture(ScreenState state, BlockPos pos) {
		if (state.texture != null) return;
		state.texture = new DynamicTexture(128, 128, false);
		state.texture.setFilter(false, false);
		state.textureLocation = Minecraft.getInstance().getTextureManager().register("laptop_pmweather_" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ(), state.texture);
	}

	private static void updateTexture(Level level, BlockPos radarCenter, ScreenState state, long gameTime) {
		NativeImage pixels = state.texture.getPixels();
		if (pixels == null) return;
		int res = Math.max(1, TornadoTrackerEvent.RADAR_RESOLUTION);
		// Same overflow guard as the upload check; terrain is rebuilt at least every 200 ticks so
		// changed blocks show up.
		boolean terrainStale = state.lastTerrainTick == Long.MIN_VALUE || gameTime - state.lastTerrainTick >= 200L;
		if (state.terrainPixels == null || state.terrainCenter == null || !state.terrainCenter.equals(radarCenter) || state.terrainResolution != res || terrainStale) {
			rebuildTerrain(level, radarCenter, res, state);
			state.lastTerrainTick = gameTime;
		}
		// Copying the whole terrain layer first also wipes the previous frame's radar cells.
		for (int y = 0; y < 128; y++) for (int x = 0; x < 128; x++) pixels.setPixelRGBA(x, y, state.terrainPixels[x + y * 128]);
		Map<Long, Float> frame = state.lastCompleteFrame;
		int grid = res * 2 + 1;
		// Each radar cell covers 128 / (2*res) pixels; with res 32 that is 2.0, so pixelSize is 2.
		// With res 48 it is about 1.33, rounded up to 2 so cells leave no gaps.
		float scale = 128.0F / (res * 2.0F);
		int pixelSize = Math.max(1, (int) Math.ceil(scale));
		// Offsets run from -res to res-1, giving 2*res cells per axis; with res 32, dx = -32 lands
		// at px 0 and dx = 31 at px 124.
		for (int dz = -res; dz < res; dz++) {
			for (int dx = -res; dx < res; dx++) {
				long key = RadarKeyCompat.keyFromScaledOffset(dx, dz, res);
				Float value = frame.get(key);
				// Missing cells and cells holding -999 are left showing terrain.
				if (value == null || value == -999.0F) continue;
				float dbz = value * 75.0F;
				if (dbz < 5.0F) continue;
				// Stored values are scaled by 75. For example, 0.6 gives 45 dBZ, which falls
				// halfway along 5 to 85, so it picks the colour halfway through the table. The
				// result is clamped, so values above 85 use the last entry.
				int idx = Math.max(0, Math.min(REFLECTIVITY.length - 1, (int) ((dbz - 5.0F) / 80.0F * (REFLECTIVITY.length - 1))));
				int rgb = REFLECTIVITY[idx];
				int px = (int) ((dx + res) * scale);
				int py = (int) ((dz + res) * scale);
				fill(pixels, px, py, px + pixelSize, py + pixelSize, abgr(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255));
			}
		}
		// Nothing reaches the GPU until this upload, so every pixel change above must come before
		// it.
		state.texture.upload();
	}

	private static void rebuildTerrain(Level level, BlockPos radarCenter, int res, ScreenState state) {
		state.terrainPixels = new int[128 * 128];
		Arrays.fill(state.terrainPixels, abgr(21, 21, 21));
		for (int py = 0; py < 128; py++) {
			// Each pixel centre maps to a block offset. With res 64, py 0 gives (0.5/128*2-1)*64 =
			// -63.5, floored to -64, and py 127 gives 63.5, floored to 63.
			int z = radarCenter.getZ() + (int) Math.floor(((py + 0.5) / 128.0 * 2.0 - 1.0) * res);
			int cz = z >> 4;
			int zInChunk = Math.floorMod(z, 16);
			for (int px = 0; px < 128; px++) {
				int x = radarCenter.getX() + (int) Math.floor(((px + 0.5) / 128.0 * 2.0 - 1.0) * res);
				int cx = x >> 4;
				// Passing false fetches only chunks that are already loaded; a null result leaves
				// the dark background for that pixel.
				LevelChunk chunk = level.getChunkSource().getChunk(cx, cz, false);
				if (chunk == null) continue;
				int xInChunk = Math.floorMod(x, 16);
				// The heightmap gives the first free Y above the surface, so subtracting 1 selects
				// the topmost block.
				int y = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, xInChunk, zInChunk) - 1;
				if (y < level.getMinBuildHeight()) continue;
				BlockPos terrainPos = new BlockPos(x, y, z);
				int rgb = chunk.getBlockState(terrainPos).getMapColor(level, terrainPos).col;
				float shade = 0.54F;
				// A pixel is lighter if it is higher than the block to its north and darker if
				// lower. Row 0 of a chunk is not compared, because its northern neighbour lies in
				// another chunk.
				if (zInChunk > 0) {
					int northY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, xInChunk, zInChunk - 1) - 1;
					if (y > northY) shade += 0.1F;
					else if (y < northY) shade -= 0.1F;
				}
				// Each channel is scaled by the shade factor (0.44 to 0.64) and clamped to 0..255.
				int r = Math.min(255, Math.max(0, (int) ((rgb >> 16 & 255) * shade)));
				int g = Math.min(255, Math.max(0, (int) ((rgb >> 8 & 255) * shade)));
				int b = Math.min(255, Math.max(0, (int) ((rgb & 255) * shade)));
				state.terrainPixels[px + py * 128] = abgr(r, g, b);
			}
		}
		// Stored so updateTexture can tell when a later centre or resolution no longer matches.
		state.terrainCenter = radarCenter.immutable();
		state.terrainResolution = res;
	}

	private static void renderLidScreen(LaptopBlockEntity laptop, PoseStack pose, MultiBufferSource buffers, int packedOverlay, ResourceLocation texture) {
		pose.pushPose();
		pose.translate(0.5, 0.5, 0.5);
		Direction facing = laptop.getBlockState().getValue(LaptopBlock.FACING);
		// Turns the model about the block centre to match the block's facing before the lid
		// offsets are applied.
		pose.mulPose(Axis.YP.rotationDegrees(-(facing.toYRot() + 180.0F)));
		pose.translate(-0.5, -0.5, -0.5);
		pose.translate(0.5625F, 0.1875F, 0.75F);
		// Tilts the screen back 22.5 degrees about X to lie in the plane of the open lid.
		pose.mulPose(Axis.XP.rotationDegrees(22.5F));
		float x1 = -0.24375F;
		float x2 = 0.11875F;
		float y1 = -0.056250006F;
		float y2 = 0.30625F;
		float z = -0.0024999976F;
		VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutoutNoCull(texture));
		// Only a normal of -1 is passed, so only the first vertex order in quad is used here.
		quad(consumer, pose.last().pose(), x1, y1, x2, y2, z, packedOverlay, -1.0F);
		pose.popPose();
	}

	private static void quad(VertexConsumer consumer, Matrix4f matrix, float x1, float y1, float x2, float y2, float z, int packedOverlay, float nz) {
		// A fixed light value replaces the packedLight that render receives, so the screen's
		// brightness does not follow the block's lighting.
		int light = 15728880;
		// Both branches give each corner the same UV (top edge v 0, bottom edge v 1). Only the
		// vertex order is reversed, which flips the winding to match the sign of the normal.
		if (nz < 0.0F) {
			vertex(consumer, matrix, x1, y2, z, 0.0F, 0.0F, packedOverlay, light, nz);
			vertex(consumer, matrix, x2, y2, z, 1.0F, 0.0F, packedOverlay, light, nz);
			vertex(consumer, matrix, x2, y1, z, 1.0F, 1.0F, packedOverlay, light, nz);
			vertex(consumer, matrix, x1, y1, z, 0.0F, 1.0F, packedOverlay, light, nz);
		} else {
			vertex(consumer, matrix, x1, y1, z, 0.0F, 1.0F, packedOverlay, light, nz);
			vertex(consumer, matrix, x2, y1, z, 1.0F, 1.0F, packedOverlay, light, nz);
			vertex(consumer, matrix, x2, y2, z, 1.0F, 0.0F, packedOverlay, light, nz);
			vertex(consumer, matrix, x1, y2, z, 0.0F, 0.0F, packedOverlay, light, nz);
		}
	}

	private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v, int packedOverlay, int light, float nz) {
		consumer.addVertex(matrix, x, y, z).setColor(255, 255, 255, 255).setUv(u, v).setOverlay(packedOverlay).setLight(light).setNormal(0.0F, 0.0F, nz);
	}

	private static int abgr(int r, int g, int b) {
		// Packs the channels with red in the low byte and full alpha on top, the layout
		// setPixelRGBA writes into NativeImage.
		return 255 << 24 | b << 16 | g << 8 | r;
	}

	private static void fill(NativeImage image, int x1, int y1, int x2, int y2, int color) {
		// The upper bounds are exclusive, and all are clamped to the 128x128 image, so cells at the
		// edge are cut off safely.
		for (int y = Math.max(0, y1); y < Math.min(128, y2); y++) {
			for (int x = Math.max(0, x1); x < Math.min(128, x2); x++) {
				image.setPixelRGBA(x, y, color);
			}
		}
	}

	/**
	 * The defaults force the first pass to do everything. lastUploadTick and lastTerrainTick at
	 * MIN_VALUE and terrainResolution at -1 force the first upload and terrain build, and
	 * lastDataTick -1 marks that no data has been seen yet.
	 */
	private static final class ScreenState {
		DynamicTexture texture;
		ResourceLocation textureLocation;
		Map<Long, Float> lastCompleteFrame = Map.of();
		long lastDataTick = -1L;
		long lastUploadTick = Long.MIN_VALUE;
		int[] terrainPixels;
		BlockPos terrainCenter;
		int terrainResolution = -1;
		long lastTerrainTick = Long.MIN_VALUE;
	}
}
