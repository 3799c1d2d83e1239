/*
 * Every scan interval, runs gate-to-gate rotation analysis on the tornado tracker's reflectivity
 * and velocity maps and refreshes the weather products. Below 75 mph of rotation, it can only post
 * a tornado watch, taken from the first watch product with at least 35% odds. At 75 mph or more,
 * it posts a tiered alert by chat, sound and HUD. Both paths share one alert cooldown, and both
 * timers restart whenever the client world changes.
 */
package org.r.lwm.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.r.lwm.Config;
import org.r.lwm.RadarAnalysis;
import org.r.lwm.TornadoTrackerEvent;
import org.r.lwm.WeatherProductManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public final class EasSystem {
    private static long nextScanTick = 0L;
    private static long nextAlertTick = 0L;
    // The world the ticks above were set in; another world, or none, starts a new schedule.
    private static ClientLevel scheduleLevel = null;

    private EasSystem() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Entering another world, or leaving one, zeroes both timers. It also re-sets the HUD
        // alert with its current text and colour but an end tick of 0.
        if (mc.level != scheduleLevel) {
            scheduleLevel = mc.level;
            nextScanTick = 0L;
            nextAlertTick = 0L;
            StormScannerHudOverlay.setEasAlert(StormScannerHudOverlay.getEasAlertText(), StormScannerHudOverlay.getEasAlertColor(), 0L);
        }
        if (!Config.enableEasSystem || mc.level == null || mc.player == null) {
            return;
        }

        long tick = mc.level.getGameTime();
        if (tick < nextScanTick) {
            return;
        }
        // The next scan is scheduled before the analysis runs, so a failed analysis still waits a
        // full interval. The interval is never below 10 ticks: a configured 5 becomes 10.
        nextScanTick = tick + Math.max(10, Config.easScanIntervalTicks);

        RadarAnalysis.ScanResult result;
        try {
            result = RadarAnalysis.analyzeGateToGate(
                    TornadoTrackerEvent.REFLECTIVITY_MAP,
                    TornadoTrackerEvent.VELOCITY_MAP,
                    Math.min(Config.stormScannerRadius, Config.radarResolution)
            );
        } catch (Exception ignored) {
            return;
        }

        // The radius is the smaller of scanner radius and radar resolution. The centre is the
        // middle of the linked radar block, or the player's position when no radar is linked.
        var products = WeatherProductManager.update(mc.level, TornadoTrackerEvent.REFLECTIVITY_MAP, TornadoTrackerEvent.VELOCITY_MAP, Math.min(Config.stormScannerRadius, Config.radarResolution), TornadoTrackerEvent.LINKED_RADAR == null ? mc.player.getX() : TornadoTrackerEvent.LINKED_RADAR.getX()+0.5, TornadoTrackerEvent.LINKED_RADAR == null ? mc.player.getZ() : TornadoTrackerEvent.LINKED_RADAR.getZ()+0.5);
        // Rotation under 75 mph ends the tick here whether or not a watch is posted, so tiered
        // alerts need at least 75 mph.
        if (result.gateToGateMph() < 75.0f) {
            if (tick >= nextAlertTick) {
                for (var product : products) if (product.type() == WeatherProductManager.ProductType.TORNADO_WATCH && product.odds() >= 35) {
                    String watch = "EAS: TORNADO WATCH";
                    mc.player.displayClientMessage(Component.literal(watch + " - " + product.odds() + "% tornado potential"), false);
                    mc.player.playSound(SoundEvents.NOTE_BLOCK_PLING.value(), 0.8f, 1.05f);
                    StormScannerHudOverlay.setEasAlert(watch, product.type().borderColor, tick + 180L);
                    // The cooldown is at least 100 ticks and is shared with the tiered alerts
                    // below.
                    nextAlertTick = tick + Math.max(100, Config.easAlertCooldownTicks);
                    break;
                }
            }
            return;
        }

        if (tick < nextAlertTick) {
            return;
        }

        // Tiers 2 to 4 escalate the wording. Any other tier, such as 1, reports only detected
        // rotation.
        String alert = switch (result.tier()) {
            case 2 -> "EAS: TORNADO LIKELY";
            case 3 -> "EAS: TORNADO WARNING";
            case 4 -> "EAS: TORNADO EMERGENCY";
            default -> "EAS: ROTATION DETECTED";
        };
        int color = switch (result.tier()) {
            case 2 -> 0xFFFF8800;
            case 3 -> 0xFFFF2222;
            case 4 -> 0xFFFF22FF;
            default -> 0xFFFFFF00;
        };

        mc.player.displayClientMessage(Component.literal(alert + " - G2G " + Math.round(result.gateToGateMph()) + " mph"), false);
        // Tiers 3 and 4 play a lower-pitched tone than the other alerts.
        mc.player.playSound(SoundEvents.NOTE_BLOCK_PLING.value(), 1.0f, result.tier() >= 3 ? 0.65f : 0.9f);
        // The HUD alert lasts 220 ticks, compared with 180 for a watch.
        StormScannerHudOverlay.setEasAlert(alert, color, tick + 220L);
        nextAlertTick = tick + Math.max(100, Config.easAlertCooldownTicks);
    }
}
