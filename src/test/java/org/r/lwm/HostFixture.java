package org.r.lwm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.fml.loading.StandInWorld;

import org.junit.jupiter.api.BeforeEach;

/**
 * Boots the mod once through the stand-in loader and gives each test a fresh world: a server
 * level on flat grass (top block at y 63), its client level, and one player on both sides.
 */
public abstract class HostFixture {
    protected StandInWorld world;
    protected ServerLevel level;
    protected ClientLevel clientLevel;
    protected ServerPlayer player;
    protected LocalPlayer clientPlayer;
    protected Minecraft mc;

    /**
     * Runs before every test. The screen and the static radar and station links on
     * TornadoTrackerEvent would otherwise carry over from the previous test.
     */
    @BeforeEach
    void openWorld() {
        world = StandInLoader.openWorld();
        level = world.level;
        clientLevel = world.clientLevel;
        player = world.player;
        clientPlayer = world.clientPlayer;
        mc = Minecraft.getInstance();
        mc.setScreen(null);
        TornadoTrackerEvent.LINKED_RADAR = null;
        TornadoTrackerEvent.LINKED_STATION = null;
    }

    /** Puts the stack in the main hand of both the server and the client player. */
    protected void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The client gets a copy, so the two sides never share one mutable stack.
        clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
    }

    protected static BlockPos at(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }
}
