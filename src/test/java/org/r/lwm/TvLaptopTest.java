/*
 * Covers TV walls and laptops showing radar and station data. Four TV blocks placed as a 2 by 2
 * square share one origin entity, which holds the mode and linked station. A change made through
 * any block therefore appears at every block and on the client copy. The TV remote, Storm Data
 * Core and mobile radar link radar and station positions. Block-entity renderers are drawn into
 * fresh buffers so vertex counts, font calls and dynamic textures can be checked.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.event.GameBusEvents;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.r.lwm.TvBlockEntity.TvMode;
import org.r.lwm.client.LaptopScreen;

class TvLaptopTest extends HostFixture {
    private static final BlockPos RADAR = at(3, 64, 8), STATION = at(-3, 64, 8);
    /**
     * A 2 by 2 wall: columns x 0 and 1, rows y 64 and 65, all at z 3.
     */
    private static final List<BlockPos> WALL = List.of(at(0, 64, 3), at(1, 64, 3), at(0, 65, 3), at(1, 65, 3));

    @BeforeEach
    void reset() {
        // Links, radar maps and outlook are static, and font recordings build up across renders,
        // so all are cleared to keep tests independent.
        LinkCache.clearRadar();
        TornadoTrackerEvent.REFLECTIVITY_MAP = new ConcurrentHashMap<>();
        TornadoTrackerEvent.VELOCITY_MAP = new ConcurrentHashMap<>();
        TornadoTrackerEvent.CURRENT_SPC_OUTLOOK = "NO SIGNAL";
        mc.font.drawnInBatch.clear();
        mc.font.drawnInBatchAt.clear();
    }

    private void radarAndStation() {
        level.setBlock(RADAR, ModBlocks.RADAR.defaultBlockState(), 3);
        RadarBlockEntity be = (RadarBlockEntity) level.getBlockEntity(RADAR);
        // Fills the 20 by 20 square from 22 to 41 of the 64-wide grid keyed px + pz * 64 with
        // reflectivity and zero velocity: echoes at the centre but no couplet.
        for (int px = 22; px < 42; px++) for (int pz = 22; pz < 42; pz++) {
            be.reflectivityMap.put(px + pz * 64L, 0.8f);
            be.velocityMap.put(px + pz * 64L, 0f);
        }
        level.setBlock(STATION, ModBlocks.METAR.defaultBlockState(), 3);
        // Cape 3000 on the station's level data gives the SLGT risk the calendar view expects.
        GameBusEvents.onLevelLoad(level).cape = 3000;
    }

    private InteractionResult use(Player p, Level lvl, BlockPos pos, Direction face) {
        return ServerPlayerGameMode.useItemOnBlock(p, lvl, p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    private void remoteUse() {
        ServerPlayerGameMode.useItemInAir(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private String lastActionBar() {
        return player.actionBarMessages.get(player.actionBarMessages.size() - 1).getString();
    }

    private TvBlockEntity tv(Level lvl, BlockPos pos) {
        return (TvBlockEntity) lvl.getBlockEntity(pos);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private MultiBufferSource.BufferSource draw(BlockEntity be) {
        // Looks up the renderer registered for this block entity type and renders it with partial
        // tick 0 into a new buffer, so counts start from zero.
        BlockEntityRendererProvider provider = EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(be.getType());
        BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context());
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        renderer.render(be, 0f, new PoseStack(), buffers, 15728880, 0);
        return buffers;
    }

    private NativeImage texture(MultiBufferSource.BufferSource buffers, String name) {
        // Finds the first render type whose texture path contains name and returns that dynamic
        // texture's pixels; throws if none matches.
        return buffers.renderTypes().stream().map(RenderType::texture).filter(t -> t.isPresent() && t.get().getPath().contains(name))
                .map(t -> ((DynamicTexture) mc.getTextureManager().getTexture(t.get())).getPixels()).findFirst().orElseThrow();
    }

    private static int img(NativeImage image, int xy) {
        // Scales a coordinate from a 128-wide reference to the image and samples on the diagonal:
        // with width 256, xy 108 reads pixel (216, 216).
        return image.getPixelRGBA(xy * image.getWidth() / 128, xy * image.getWidth() / 128);
    }

    private static int abgr(int rgb) {
        // Turns 0xRRGGBB into full-alpha 0xAABBGGRR to compare with getPixelRGBA, e.g. 0x123456
        // becomes 0xFF563412.
        return 0xFF000000 | (rgb & 0xFF) << 16 | (rgb & 0xFF00) | (rgb >> 16 & 0xFF);
    }

    /** Radar echoes (60 dBZ) in the middle, lit terrain around them. */
    private static void assertEchoesOverTerrain(NativeImage img) {
        int size = img.getWidth();
        // The centre must have the table colour at index (int) (55 / 80 * 59) = (int) 40.56 = 40.
        assertEquals(abgr(RadarColorTables.REF_STANDARD[(int) (55f / 80f * 59)]),
                img.getPixelRGBA(size / 2, size / 2));
        int terrain = img.getPixelRGBA(size / 16, size / 16);
        assertNotEquals(img.getPixelRGBA(size / 2, size / 2), terrain);
        // In this channel order bits 8-15 are green and bits 0-7 red, so the corner must be green
        // above 0x18 and greener than red: lit terrain, not black.
        assertTrue((terrain & 0xFF00) >> 8 > 0x18 && (terrain & 0xFF00) >> 8 > (terrain & 0xFF), Integer.toHexString(terrain));
    }

    @Test
    void placeATvWallAndWatchRadarAndCalendarOnIt() {
        hold(new ItemStack(Lwm.TV_BLOCK_ITEM.get(), 4));
        // Each TV is placed by clicking the top face of the block below its spot.
        for (BlockPos pos : WALL) use(player, level, pos.below(), Direction.UP);
        // The origin is read from the last placed block; the loop checks that every block reports
        // the same one.
        BlockPos origin = tv(level, WALL.get(3)).getOriginEntity().getBlockPos();
        for (BlockPos pos : WALL) {
            assertEquals(Direction.NORTH, level.getBlockState(pos).getValue(TvBlock.FACING));
            assertEquals(origin, tv(level, pos).getOriginEntity().getBlockPos());
        }
        assertTrue(draw(tv(clientLevel, origin)).vertexCount() > 0);
        // Before any link, the screen shows the reflectivity title and the no-signal text.
        assertTrue(mc.font.drawnInBatch.containsAll(List.of("REFLECTIVITY", "AWAITING LINK / NO SIGNAL")), mc.font.drawnInBatch.toString());
        // Every font draw lands within 2.5 blocks of the renderer's origin on each axis.
        for (Vector3f at : mc.font.drawnInBatchAt) assertTrue(Math.abs(at.x) < 2.5 && Math.abs(at.y) < 2.5 && Math.abs(at.z) < 2.5, at.toString());

        radarAndStation();
        hold(new ItemStack(Lwm.TV_REMOTE.get()));
        player.setShiftKeyDown(true);
        // Sneaking uses record the radar and station before the wall is drawn again.
        use(player, level, RADAR, Direction.UP);
        use(player, level, STATION, Direction.UP);
        world.tick(20);
        // After 20 ticks the combined map texture shows echoes at the centre and terrain at the
        // edge.
        assertEchoesOverTerrain(texture(draw(tv(clientLevel, origin)), "tv_combined_map"));

        tv(level, WALL.get(0)).setMode(TvMode.CALENDAR);
        // A mode set on the server through one block reaches the client's origin when read through
        // another block.
        assertEquals(TvMode.CALENDAR, tv(clientLevel, WALL.get(2)).getOriginEntity().getMode());
        mc.font.drawnInBatch.clear();
        draw(tv(clientLevel, origin));
        assertTrue(mc.font.drawnInBatch.containsAll(List.of("January 1", "Year 1", "Live Risk: SLGT")), mc.font.drawnInBatch.toString());
    }

    @Test
    void linkTheRemoteAndCycleTheWallsMode() {
        radarAndStation();
        for (BlockPos pos : WALL) level.setBlock(pos, Lwm.TV_BLOCK.get().defaultBlockState(), 3);
        // Picks a block that is not its own origin, so the linking below goes through a non-origin
        // block.
        BlockPos clicked = WALL.stream().filter(p -> !tv(level, p).getOriginEntity().getBlockPos().equals(p)).findFirst().orElseThrow();
        hold(new ItemStack(Lwm.TV_REMOTE.get()));
        remoteUse();
        // The remote has no linked TV yet, so plain use reports that.
        assertEquals("§cNo TV linked! Shift-click a TV first.", lastActionBar());
        player.setShiftKeyDown(true);
        clientPlayer.setShiftKeyDown(true);
        // A client-side use returns SUCCESS and shows its own message, apart from the server links
        // made next.
        assertEquals(InteractionResult.SUCCESS, use(clientPlayer, clientLevel, RADAR, Direction.UP));
        assertEquals("§a[LWM] Linked to Radar Block!", clientPlayer.actionBarMessages.get(0).getString());
        use(player, level, RADAR, Direction.UP);
        use(player, level, STATION, Direction.UP);
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
        assertEquals(STATION, TornadoTrackerEvent.LINKED_STATION);
        // Clicking the TV's north face links it and sends the recorded station to the whole wall.
        use(player, level, clicked, Direction.NORTH);
        assertEquals("§aLinked TV & Sent Device Data!", lastActionBar());
        assertEquals(STATION, tv(clientLevel, WALL.get(0)).getOriginEntity().getLinkedStation());
        // Clearing and restoring through the non-origin block checks that both changes reach the
        // client origin.
        tv(level, clicked).setLinkedStation(null);
        assertNull(tv(clientLevel, WALL.get(0)).getOriginEntity().getLinkedStation());
        tv(level, clicked).setLinkedStation(STATION);

        player.setShiftKeyDown(false);
        // Each plain use advances one mode, and the third press wraps back to REFLECTIVITY; every
        // block on the client must report the new mode.
        for (TvMode mode : List.of(TvMode.VELOCITY, TvMode.CALENDAR, TvMode.REFLECTIVITY)) {
            remoteUse();
            assertEquals("§eTV Mode changed to: " + mode.name(), lastActionBar());
            for (BlockPos pos : WALL) assertEquals(mode, tv(clientLevel, pos).getOriginEntity().getMode());
        }
        // With the linked block gone, the remote reports that it cannot find the TV.
        level.removeBlock(clicked, false);
        remoteUse();
        assertEquals("§cTV not found at linked location. Try re-linking.", lastActionBar());
    }

    @Test
    void aTvPlacedBesideAConfiguredWallTakesItsSettings() {
        hold(new ItemStack(Lwm.TV_BLOCK_ITEM.get(), 2));
        use(player, level, at(0, 63, 3), Direction.UP);
        // The lone TV is its own origin, so its settings are set on it directly.
        tv(level, at(0, 64, 3)).setMode(TvMode.CALENDAR);
        tv(level, at(0, 64, 3)).setLinkedStation(STATION);
        use(player, level, at(1, 63, 3), Direction.UP);
        TvBlockEntity origin = tv(level, at(1, 64, 3)).getOriginEntity();
        // The newly placed block becomes the origin, yet it carries the calendar mode and station
        // over from its neighbour.
        assertEquals(at(1, 64, 3), origin.getBlockPos());
        assertEquals(TvMode.CALENDAR, origin.getMode());
        assertEquals(STATION, origin.getLinkedStation());
        // Removing the new origin leaves the first TV with the mode it had.
        level.removeBlock(at(1, 64, 3), false);
        assertEquals(TvMode.CALENDAR, tv(level, at(0, 64, 3)).getOriginEntity().getMode());
    }

    @Test
    void laptopShowsMiniRadarKeepsItsStationAndOpensHome() {
        radarAndStation();
        BlockPos laptopPos = at(0, 64, 2);
        level.setBlock(laptopPos, Lwm.LAPTOP_BLOCK.get().defaultBlockState(), 3);
        hold(new ItemStack(Lwm.STORM_DATA_CORE.get()));
        // The core is loaded at the station, then used on the laptop to link it.
        use(player, level, STATION, Direction.UP);
        use(player, level, laptopPos, Direction.UP);
        assertEquals("[LWM] Laptop linked to station -3, 64, 8", lastActionBar());
        LaptopBlockEntity laptop = (LaptopBlockEntity) level.getBlockEntity(laptopPos);
        // A full save, then a load into a new entity, keeps the linked station position.
        CompoundTag saved = laptop.saveWithFullMetadata(level.registryAccess());
        LaptopBlockEntity loaded = new LaptopBlockEntity(laptopPos, laptop.getBlockState());
        loaded.loadWithComponents(saved, level.registryAccess());
        assertEquals(STATION, loaded.getLinkedStationPos());

        // With the global station cleared and no radar linked yet, the remote has nothing to send
        // to the second laptop.
        TornadoTrackerEvent.LINKED_STATION = null;
        BlockPos secondPos = at(0, 64, -2), radarB = at(20, 64, 8);
        level.setBlock(secondPos, Lwm.LAPTOP_BLOCK.get().defaultBlockState(), 3);
        hold(new ItemStack(Lwm.TV_REMOTE.get()));
        player.setShiftKeyDown(true);
        use(player, level, secondPos, Direction.UP);
        assertEquals("§cNo radar or station linked! Shift-click one first.", lastActionBar());
        use(player, level, RADAR, Direction.UP);
        // Once the radar is linked, data goes to the first laptop only; the null check shows the
        // second got none.
        use(player, level, laptopPos, Direction.UP);
        assertEquals("§aSent Device Data to Laptop!", lastActionBar());
        player.setShiftKeyDown(false);
        assertNull(((LaptopBlockEntity) clientLevel.getBlockEntity(secondPos)).getLinkedRadarPos());
        // Radar B, echoes in its south-east corner, is linked with the weather radar item.
        level.setBlock(radarB, ModBlocks.RADAR.defaultBlockState(), 3);
        // In the game PMWeather fills the client's radar maps; the lids read those.
        for (BlockPos radar : List.of(RADAR, radarB)) {
            RadarBlockEntity be = (RadarBlockEntity) clientLevel.getBlockEntity(radar);
            // Cells 22 to 33 cover RADAR's centre at 32; radarB's cells 48 to 59 leave its centre
            // empty.
            int from = radar == RADAR ? 22 : 48;
            for (int px = from; px < from + 12; px++) for (int pz = from; pz < from + 12; pz++) be.reflectivityMap.put(px + pz * 64L, 0.8f);
        }
        hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
        // The mobile radar makes radarB the global radar, while the first laptop still shows
        // RADAR's centre echoes.
        use(player, level, radarB, Direction.UP);
        assertEquals(radarB, TornadoTrackerEvent.LINKED_RADAR);
        world.tick(10);
        MultiBufferSource.BufferSource buffers = draw(clientLevel.getBlockEntity(laptopPos));
        // Four vertices: the laptop draws one textured quad.
        assertEquals(4, buffers.vertexCount());
        assertEchoesOverTerrain(texture(buffers, "laptop_pmweather_0_64_2"));
        NativeImage second = texture(draw(clientLevel.getBlockEntity(secondPos)), "laptop_pmweather_0_64_-2");
        // The second laptop, which has no radar of its own, shows radarB's echoes near its corner
        // at pixel 108 of 128 but not at the centre pixel 64.
        assertEquals(img(second, 108), abgr(RadarColorTables.REF_STANDARD[(int) (55f / 80f * 59)]));
        assertNotEquals(img(second, 64), img(second, 108));

        hold(ItemStack.EMPTY);
        // An empty-handed client use opens the home screen and restores the global station and
        // radar from the laptop.
        assertEquals(InteractionResult.SUCCESS, use(clientPlayer, clientLevel, laptopPos, Direction.UP));
        net.minecraft.client.gui.screens.Screen home = assertInstanceOf(LaptopScreen.class, mc.screen);
        assertEquals(STATION, TornadoTrackerEvent.LINKED_STATION);
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
        press("Weather Radar");
        assertInstanceOf(TornadoTrackerScreen.class, mc.screen);
        press("<- Home");
        // Going home returns the same screen instance, not a new one.
        assertSame(home, mc.screen);
    }

    private void press(String label) {
        // Presses the first button with this exact label, failing with the label if none matches.
        mc.screen.renderables().stream().filter(r -> r instanceof Button b && b.getMessage().getString().equals(label))
                .map(r -> (Button) r).findFirst().orElseThrow(() -> new AssertionError(label)).onPress();
    }

}
