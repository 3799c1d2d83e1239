// Stand-in for NeoForge 21.1: sends payloads between the stand-in client and server (real codec round trip, no network)
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.fml.loading.StandInWorld;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Handlers run inside the send call on the caller's thread, so their effects show as soon as
 * sendToServer returns; NeoForge sends over the connection and handles the payload later.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = currentWorld().player;
        deliver(payload, true, sender);
        for (CustomPacketPayload p : payloads) {
            deliver(p, true, sender);
        }
    }

    private static StandInWorld currentWorld() {
        StandInWorld world = StandInLoader.world();
        if (world == null) {
            throw new IllegalStateException("No stand-in world is open");
        }
        return world;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PLAY_PAYLOADS.get(payload.type().id());
        if (registration == null || (toServer ? !registration.toServer() : !registration.toClient())) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to be sent to the " + (toServer ? "server" : "client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), currentWorld().level.registryAccess());
        registration.codec().encode(buf, (T) payload);
        T decoded = registration.codec().decode(buf);
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
