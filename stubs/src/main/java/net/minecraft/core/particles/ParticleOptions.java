// Stand-in for Minecraft 1.21.1: parameters of a particle to spawn
package net.minecraft.core.particles;

public interface ParticleOptions {
}
