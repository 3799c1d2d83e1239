// Stand-in for NeoForge 21.1: the receiving side's context for a payload (player, work queue)
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The server player who sent it (server-bound) or the local player (client-bound). */
    Player player();

    /** Runs the work on the main thread; in the stand-in host that is at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
