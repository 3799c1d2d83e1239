/*
 * Adds the weather observer profession's trades: for each of the five villager levels it appends
 * two offers. One buys paper for emeralds and the other nine sell items from the mod's registry,
 * with emerald cost and villager experience rising level by level.
 */
package org.r.lwm;

import java.util.ArrayList;

import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Weather observer trade table.
 */
@EventBusSubscriber(modid = "lwm")
public final class WeatherObserverTrades {
    private WeatherObserverTrades() {}

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        // The event fires once for each profession, so every other profession's table is left
        // untouched.
        if (event.getType() != Lwm.WEATHER_OBSERVER.get()) return;

        // Novice
        event.getTrades().computeIfAbsent(1, k -> new ArrayList<>()).add(
                new VillagerTrades.EmeraldForItems(Items.PAPER, 24, 1, 2));
        event.getTrades().computeIfAbsent(1, k -> new ArrayList<>()).add(
                new VillagerTrades.ItemsForEmeralds(Lwm.SEASON_OUTLOOK.get(), 3, 1, 2));
        // Apprentice
        event.getTrades().computeIfAbsent(2, k -> new ArrayList<>()).add(
                new VillagerTrades.ItemsForEmeralds(Lwm.MOBILE_RADAR.get(), 12, 1, 6));
        // The weather balloon is the only offer that gives two items per trade, for 4 emeralds.
        event.getTrades().computeIfAbsent(2, k -> new ArrayList<>()).add(
                new VillagerTrades.ItemsForEmeralds(Lwm.WEATHER_BALLOON.get(), 4, 2, 6));
        // Journeyman
        event.getTrades().computeIfAbsent(3, k -> new ArrayList<>()).add(
                new VillagerTrades.ItemsForEmeralds(Lwm.STORM_SCANNER.get(), 18, 1, 10));
        event.getTrades().computeIfAbsent(3, k -> new ArrayList<>()).add(
                new VillagerTrades.ItemsForEmeralds(Lwm.SOUNDING_BLOCK_ITEM.get(), 20, 1, 10));
        // Expert
        event.getTrades().computeIfAbsent(4, k -> new ArrayList<>()).add(
                new VillagerTrades.ItemsForEmeralds(Lwm.WEATHER_CHANNEL_CONSOLE_ITEM.get(), 24, 1, 15));
        event.getTrades().computeIfAbsent(4, k -> new ArrayList<>()).add(
                new VillagerTrades.ItemsForEmeralds(Lwm.RESEARCH_BINDER.get(), 20, 1, 15));
        // Master
        event.getTrades().computeIfAbsent(5, k -> new ArrayList<>()).add(
                new VillagerTrades.ItemsForEmeralds(Lwm.HURRICANE_PHASE_ITEM.get(), 32, 1, 30));
        event.getTrades().computeIfAbsent(5, k -> new ArrayList<>()).add(
                new VillagerTrades.ItemsForEmeralds(Lwm.TORNADO_INTERCEPT_PROBE.get(), 28, 1, 30));
    }
}
