// Stand-in for Minecraft 1.21.1: FriendlyByteBuf carrying registry access
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        // registryAccess is dropped; the game's buffer keeps it.
        super(source);
    }
}
