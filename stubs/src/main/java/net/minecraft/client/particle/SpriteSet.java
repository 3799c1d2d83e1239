// Stand-in for Minecraft 1.21.1: SpriteSet
package net.minecraft.client.particle;

public interface SpriteSet {
}
