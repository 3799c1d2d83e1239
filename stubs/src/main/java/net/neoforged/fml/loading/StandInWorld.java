// Stand-in for FML (NeoForge 21.1): an open world of the stand-in host (server + client level, one player) and its tick driver
package net.neoforged.fml.loading;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class StandInWorld {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ClientLevel clientLevel;
    public final ServerPlayer player;
    public final LocalPlayer clientPlayer;
    /** Ticks run in this world. */
    public int ticks;

    StandInWorld(MinecraftServer server, ServerLevel level, ClientLevel clientLevel, ServerPlayer player, LocalPlayer clientPlayer) {
        this.server = server;
        this.level = level;
        this.clientLevel = clientLevel;
        this.player = player;
        this.clientPlayer = clientPlayer;
    }

    /** Runs n game ticks: client tick Pre, server tick (its levels), client level tick, client tick Post. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            server.tickServer();
            clientLevel.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            ticks++;
            StandInLoader.ticksRun++;
        }
    }
}
