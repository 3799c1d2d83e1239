// Stand-in for Minecraft 1.21.1: per-player item cooldowns counted in ticks
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public void addCooldown(Item item, int ticks) {
        // This stub skips Minecraft's onCooldownStarted hook, so nothing is sent to the client.
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
    }

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    public float getCooldownPercent(Item item, float partialTicks) {
        int[] instance = cooldowns.get(item);
        if (instance == null) return 0.0F;
        float total = instance[1] - instance[0];
        float left = instance[1] - (tickCount + partialTicks);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(instance -> instance[1] <= tickCount);
    }
}
