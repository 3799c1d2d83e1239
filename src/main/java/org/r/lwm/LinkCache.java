/*
 * Persists the positions of linked devices in a properties file in the game directory. Each device
 * name maps to x, y, z and dimension keys. The file is read lazily on first use, and every change
 * rewrites it. All public methods are synchronized on the class, so access to the shared
 * properties and load flag is serialized. applyCachedLinks copies stored radar and station links
 * into TornadoTrackerEvent, but only into slots that are still empty, and only when the stored
 * dimension matches the level.
 */
package org.r.lwm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;

public final class LinkCache {
	private static final Path CACHE_PATH = FMLPaths.GAMEDIR.get().resolve("lwm_links.properties");
	private static final Properties CACHE = new Properties();
	/**
	 * Set once and never reset, so the file is read at most once per run.
	 */
	private static boolean loaded = false;

	private LinkCache() {
	}

	public static synchronized void applyCachedLinks(Level level) {
		load();
		if (level == null) return;
		// A stored link is applied only when there is no live link and a position is stored for
		// this level's dimension.
		if (TornadoTrackerEvent.LINKED_RADAR == null && dimensionMatches("radar", level)) {
			TornadoTrackerEvent.LINKED_RADAR = readPos("radar");
			TornadoTrackerEvent.LINKED_RADAR_DIMENSION = readDimension("radar");
		}
		if (TornadoTrackerEvent.LINKED_STATION == null && dimensionMatches("station", level)) {
			TornadoTrackerEvent.LINKED_STATION = readPos("station");
			TornadoTrackerEvent.LINKED_STATION_DIMENSION = readDimension("station");
		}
	}

	public static synchronized void cacheRadar(Level level, BlockPos pos) {
		writePos("radar", pos);
		writeDimension("radar", level);
		// A null level still stores the position but leaves any earlier stored dimension in place,
		// while the in-memory dimension becomes null.
		TornadoTrackerEvent.LINKED_RADAR_DIMENSION = level == null ? null : level.dimension();
	}

	public static synchronized BlockPos getCachedRadar() {
		load();
		return readPos("radar");
	}

	public static synchronized void cacheStation(Level level, BlockPos pos) {
		writePos("station", pos);
		writeDimension("station", level);
		TornadoTrackerEvent.LINKED_STATION_DIMENSION = level == null ? null : level.dimension();
	}

	public static synchronized BlockPos getCachedStation() {
		load();
		return readPos("station");
	}

	/**
	 * Only a position is kept for the tv and meter; no dimension is stored for them.
	 */
	public static synchronized void cacheTv(BlockPos pos) {
		writePos("tv", pos);
	}

	public static synchronized void cacheMeter(BlockPos pos) {
		writePos("meter", pos);
	}

	public static synchronized void clearRadar() {
		clearPos("radar");
	}

	public static synchronized void clearStation() {
		clearPos("station");
	}

	private static void load() {
		if (loaded) return;
		// The flag is set before reading, so a failed read is not retried.
		loaded = true;
		if (!Files.exists(CACHE_PATH)) return;
		try (InputStream in = Files.newInputStream(CACHE_PATH)) {
			CACHE.load(in);
		} catch (IOException ignored) {
			// A partly read file is discarded entirely rather than half applied.
			CACHE.clear();
		}
	}

	private static void save() {
		// Write failures are swallowed, so the in-memory cache can differ from the file until the
		// next successful save.
		try {
			Files.createDirectories(CACHE_PATH.getParent());
			try (OutputStream out = Files.newOutputStream(CACHE_PATH)) {
				CACHE.store(out, "LWM linked weather devices");
			}
		} catch (IOException ignored) {
		}
	}

	private static BlockPos readPos(String key) {
		try {
			// Presence is tested on x alone; if y or z is missing, parseInt gets null and throws,
			// and the position reads as null.
			if (!CACHE.containsKey(key + ".x")) return null;
			int x = Integer.parseInt(CACHE.getProperty(key + ".x"));
			int y = Integer.parseInt(CACHE.getProperty(key + ".y"));
			int z = Integer.parseInt(CACHE.getProperty(key + ".z"));
			return new BlockPos(x, y, z);
		} catch (Exception ignored) {
			return null;
		}
	}

	private static ResourceKey<Level> readDimension(String key) {
		String raw = CACHE.getProperty(key + ".dimension");
		// A missing, blank or unparseable dimension is treated as the overworld.
		if (raw == null || raw.isBlank()) return Level.OVERWORLD;
		try {
			return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(raw));
		} catch (RuntimeException ignored) {
			return Level.OVERWORLD;
		}
	}

	private static boolean dimensionMatches(String key, Level level) {
		// With no stored position this is false, whatever dimension is stored.
		return readPos(key) != null && readDimension(key).equals(level.dimension());
	}

	private static void writePos(String key, BlockPos pos) {
		load();
		// A null position leaves the stored entry as it was, so the device keeps its old link.
		if (pos == null) return;
		CACHE.setProperty(key + ".x", Integer.toString(pos.getX()));
		CACHE.setProperty(key + ".y", Integer.toString(pos.getY()));
		CACHE.setProperty(key + ".z", Integer.toString(pos.getZ()));
		save();
	}

	private static void writeDimension(String key, Level level) {
		load();
		if (level == null) return;
		CACHE.setProperty(key + ".dimension", level.dimension().location().toString());
		save();
	}

	/**
	 * All four keys are removed, so readPos returns null and dimensionMatches returns false
	 * afterwards.
	 */
	private static void clearPos(String key) {
		load();
		CACHE.remove(key + ".x");
		CACHE.remove(key + ".y");
		CACHE.remove(key + ".z");
		CACHE.remove(key + ".dimension");
		save();
	}
}
