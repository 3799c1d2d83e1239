// Stand-in for Minecraft 1.21.1: ParticleRenderType constants
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = new ParticleRenderType() {};
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType() {};
    ParticleRenderType CUSTOM = new ParticleRenderType() {};
    ParticleRenderType NO_RENDER = new ParticleRenderType() {};
}
