// Stand-in for Minecraft 1.21.1: a network connection (only named in signatures here; no real network)
package net.minecraft.network;

public class Connection {
}
