// Stand-in for Minecraft 1.21.1: CampfireSmokeParticle, a slow rising smoke puff and its cosy provider
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

public class CampfireSmokeParticle extends Particle {
    protected CampfireSmokeParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, boolean signal) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        // Fixed here; Minecraft adds a random 0 to 49 ticks to 280 or 80.
        this.lifetime = signal ? 280 : 80;
        this.gravity = 3.0E-6F;
    }

    public static class CosyProvider implements ParticleProvider<SimpleParticleType> {
        public CosyProvider(SpriteSet sprites) {
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new CampfireSmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, false);
        }
    }
}
