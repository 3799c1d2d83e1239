package org.r.lwm;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player storm research earned from radar scans. Progress is kept by player id, so in a
 * single-player game the client's research screen reads what the integrated server recorded; it
 * is also written into the player's persistent data and read back on the first scan after a
 * restart.
 */
public final class StormResearch {
    /** Points needed to reach each tier; index 0 is where every player starts. */
    public static final int[] TIER_POINTS = {0, 30, 120, 360, 900};
    public static final String[] TIER_NAMES = {"Storm Spotter", "Radar Apprentice", "Storm Chaser", "Severe Analyst", "Tornado Researcher"};
    private static final String TAG = "lwm_storm_research";
    private static final Map<UUID, Progress> PROGRESS = new ConcurrentHashMap<>();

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
        CompoundTag saved = player.getPersistentData().getCompound(TAG);
        Progress progress = PROGRESS.computeIfAbsent(player.getUUID(), id -> load(saved));
        int tierBefore = progress.tier();
        progress.points += 1 + Math.min(4, Math.max(0, samples) / 4096) + Math.max(0, tier) * 3;
        progress.scans++;
        progress.bestGateToGateMph = Math.max(progress.bestGateToGateMph, gateToGateMph);
        progress.bestTier = Math.max(progress.bestTier, tier);

        saved.putInt("Points", progress.points);
        saved.putInt("Scans", progress.scans);
        saved.putFloat("BestMph", progress.bestGateToGateMph);
        saved.putInt("BestTier", progress.bestTier);
        saved.putLong("LastScanTick", gameTime);
        player.getPersistentData().put(TAG, saved);

        if (progress.tier() > tierBefore) {
            player.sendSystemMessage(Component.literal("[LWM] Storm research tier reached: " + TIER_NAMES[progress.tier()])
                    .withStyle(ChatFormatting.GOLD));
        }
    }

    /** Progress of the given player; a player who never scanned gets an empty one. */
    public static Progress get(UUID playerId) {
        Progress progress = PROGRESS.get(playerId);
        return progress == null ? new Progress() : progress;
    }

    private static Progress load(CompoundTag tag) {
        Progress progress = new Progress();
        progress.points = tag.getInt("Points");
        progress.scans = tag.getInt("Scans");
        progress.bestGateToGateMph = tag.getFloat("BestMph");
        progress.bestTier = tag.getInt("BestTier");
        return progress;
    }
}
