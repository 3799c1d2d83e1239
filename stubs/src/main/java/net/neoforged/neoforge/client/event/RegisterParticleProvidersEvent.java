// Stand-in for NeoForge 21.1: particle provider registration on the mod bus; keeps the providers
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    /** Providers by particle type: a ParticleProvider or a ParticleEngine.SpriteParticleRegistration. */
    public static final Map<ParticleType<?>, Object> PROVIDERS = new LinkedHashMap<>();

    public RegisterParticleProvidersEvent() {
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> registration) {
        PROVIDERS.put(type, registration);
    }
}
