/*
 * Tests of registered content: the weather observer villager's trade table, the console messages
 * of the asset audit, and placing or using plain blocks and items through ServerPlayerGameMode.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.google.common.collect.ImmutableSet;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

import org.junit.jupiter.api.Test;

class ContentTest extends HostFixture {
    private MerchantOffer offer(int level, int index) {
        // Builds the offer at the given villager level and listing index for the test player,
        // using the level's random source.
        return StandInLoader.VILLAGER_TRADES.get(Lwm.WEATHER_OBSERVER.get()).get(level).get(index).getOffer(player, this.level.random);
    }

    /**
     * Captures System.err while the runnable runs and restores it in finally, even when the
     * runnable throws. The auto-flushing stream means every write is already in the buffer before
     * it is read.
     */
    private String logged(Runnable run) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            run.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    @Test
    void weatherObserverTradesLevelByLevel() {
        Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = StandInLoader.VILLAGER_TRADES.get(Lwm.WEATHER_OBSERVER.get());
        // Each villager level from 1 to 5 must have exactly two listings.
        for (int tier = 1; tier <= 5; tier++) assertEquals(2, trades.get(tier).size(), "level " + tier);
        MerchantOffer paper = offer(1, 0);
        // Level 1, listing 0: 24 paper for an emerald.
        assertTrue(paper.getCostA().is(Items.PAPER) && paper.getCostA().getCount() == 24 && paper.getResult().is(Items.EMERALD));
        // Level 1, listing 1 sells a season outlook for 3 of its first cost item. Each offer()
        // call builds a fresh offer.
        assertTrue(offer(1, 1).getResult().is(Lwm.SEASON_OUTLOOK.get()) && offer(1, 1).getCostA().getCount() == 3);
        MerchantOffer probe = offer(5, 1);
        // Level 5, listing 1: a tornado intercept probe for 28 emeralds.
        assertTrue(probe.getResult().is(Lwm.TORNADO_INTERCEPT_PROBE.get()) && probe.getCostA().is(Items.EMERALD) && probe.getCostA().getCount() == 28);
        Int2ObjectMap<List<VillagerTrades.ItemListing>> farmer = new Int2ObjectOpenHashMap<>();
        // Posting the trades event for a farmer must leave its map empty, so the mod adds trades
        // only to its own profession.
        NeoForge.EVENT_BUS.post(new VillagerTradesEvent(farmer, new VillagerProfession("farmer", h -> false, h -> false, ImmutableSet.of(), ImmutableSet.of(), null)));
        assertTrue(farmer.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void auditLogsOnlyWhatIsMissing() throws Exception {
        Field field = AssetAudit.class.getDeclaredField("EXPECTED_RECIPE_IDS");
        field.setAccessible(true);
        // A TreeSet sorts the expected recipe ids. With chair removed, the joined list must match
        // the server's missing-recipes line in that order.
        Set<String> missing = new TreeSet<>((Set<String>) field.get(null));
        missing.remove("chair");
        String started = logged(() -> NeoForge.EVENT_BUS.post(new ServerStartedEvent(world.server)));
        // The line separator is part of the expected text, so the logged list must end there with
        // no extra ids.
        assertTrue(started.contains("missing craft recipes: " + String.join(", ", missing) + System.lineSeparator()), started);

        String reload = logged(StandInLoader::reloadClientResources);
        // Client resource reload must report the missing cable item model and the missing desk
        // blockstate.
        assertTrue(reload.contains("Missing item model for registered item lwm:cable"), reload);
        assertTrue(reload.contains("Missing blockstate for registered block lwm:desk"), reload);
        // Each message must end right after lwm:chair to match, so only a chair entry is ruled
        // out, not longer ids that start with it.
        assertFalse(reload.contains("registered item lwm:chair" + System.lineSeparator()));
        assertFalse(reload.contains("registered block lwm:chair" + System.lineSeparator()));
    }

    @Test
    void plainContentPlacesAndIsHeld() {
        Item[] blocks = {Lwm.CHAIR_ITEM.get(), Lwm.DESK_ITEM.get(), Lwm.PLATE_ITEM.get(), Lwm.WIND_GRASS_ITEM.get(),
                Lwm.WEATHER_CHANNEL_CONSOLE_ITEM.get(), Lwm.RADAR_UPGRADE_ITEM_T1.get(), Lwm.RADAR_UPGRADE_ITEM_T2.get(), Lwm.RADAR_UPGRADE_ITEM_T3.get()};
        // Tiers expected for the last three entries, the radar upgrades T1 to T3 at indices 5 to
        // 7.
        int[] tiers = {5, 15, 40};
        for (int i = 0; i < blocks.length; i++) {
            // Each block gets its own ground spot, 2 blocks apart from x = 2. The click is half a
            // block above the centre on the top face, so the block is placed above the ground.
            BlockPos ground = at(i * 2 + 2, 63, 0);
            hold(new ItemStack(blocks[i]));
            ServerPlayerGameMode.useItemOnBlock(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(ground).add(0, 0.5, 0), Direction.UP, ground, false));
            Block placed = level.getBlockState(ground.above()).getBlock();
            assertSame(((BlockItem) blocks[i]).getBlock(), placed, blocks[i].toString());
            // Checked only for the radar upgrades. For example, i = 6 expects tiers[1] = 15.
            if (i >= 5) assertEquals(tiers[i - 5], ((RadarUpgradeBlockEntity) level.getBlockEntity(ground.above())).getTier());
        }
        // These items are used in the air. Being still held afterwards shows the use neither used
        // them up nor replaced them.
        for (Item item : new Item[]{Lwm.MESONET_CHIPSET.get(), Lwm.ROTATE_STICK.get(), Lwm.SMOKE.get(), Lwm.WEATHER_BALLOON.get()}) {
            hold(new ItemStack(item));
            ServerPlayerGameMode.useItemInAir(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
            assertTrue(player.getMainHandItem().is(item));
        }
    }
}
