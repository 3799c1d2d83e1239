// Stand-in for Minecraft 1.21.1: a packet for one kind of listener (no real network here)
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
