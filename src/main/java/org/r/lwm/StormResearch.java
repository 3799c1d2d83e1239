package org.r.lwm;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player storm research earned from radar scans, kept in the player's persistent data, so
 * each world's save holds its own research. In a single-player game the client's research screen
 * reads it from the integrated server's player.
 */
public final class StormResearch {
    /** Points needed to reach each tier; index 0 is where every player starts. */
    public static final int[] TIER_POINTS = {0, 30, 120, 360, 900};
    /**
     * One name for each entry of TIER_POINTS; the two arrays must stay the same length.
     */
    public static final String[] TIER_NAMES = {"Storm Spotter", "Radar Apprentice", "Storm Chaser", "Severe Analyst", "Tornado Researcher"};
    private static final String TAG = "lwm_storm_research";

    private StormResearch() {
    }

    public static final class Progress {
        public int points;
        public int scans;
        public float bestGateToGateMph;
        public int bestTier;

        public int tier() {
            int tier = 0;
            while (tier + 1 < TIER_POINTS.length && points >= TIER_POINTS[tier + 1]) tier++;
            return tier;
        }
    }

    /**
     * Awards one scan: a point for the scan, up to four more for the amount of radar data, and
     * three per warning tier of the strongest rotation seen in it.
     */
    public static void recordScan(ServerPlayer player, long gameTime, int samples, float gateToGateMph, int tier) {
        Progress progress = get(player);
        // For example, 10000 samples at tier 2 give 1 + min(4, 2) + 6 = 9 points. Negative samples
        // or tiers add nothing.
        progress.points += 1 + Math.min(4, Math.max(0, samples) / 4096) + Math.max(0, tier) * 3;
        progress.scans++;
        progress.bestGateToGateMph = Math.max(progress.bestGateToGateMph, gateToGateMph);
        // Best values only ever rise. A negative tier never lowers the stored tier below its
        // starting 0.
        progress.bestTier = Math.max(progress.bestTier, tier);

        // The whole compound is rewritten on every scan, replacing the saved one.
        CompoundTag saved = new CompoundTag();
        saved.putInt("Points", progress.points);
        saved.putInt("Scans", progress.scans);
        saved.putFloat("BestMph", progress.bestGateToGateMph);
        saved.putInt("BestTier", progress.bestTier);
        player.getPersistentData().put(TAG, saved);
    }

    /** Progress saved with the given player; a player who never scanned gets an empty one. */
    public static Progress get(ServerPlayer player) {
        return load(player.getPersistentData().getCompound(TAG));
    }

    private static Progress load(CompoundTag tag) {
        Progress progress = new Progress();
        // Missing keys read as 0, so a partial tag loads with zeroes in the absent fields.
        progress.points = tag.getInt("Points");
        progress.scans = tag.getInt("Scans");
        progress.bestGateToGateMph = tag.getFloat("BestMph");
        progress.bestTier = tag.getInt("BestTier");
        return progress;
    }
}
