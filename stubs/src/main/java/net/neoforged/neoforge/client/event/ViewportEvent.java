// Stand-in for NeoForge 21.1: camera/viewport events on NeoForge.EVENT_BUS
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.neoforged.bus.api.Event;

/**
 * Renderer, camera, partial tick and yaw are dropped here, while NeoForge exposes each through a
 * getter.
 */
public abstract class ViewportEvent extends Event {
    protected ViewportEvent(GameRenderer renderer, Camera camera, double partialTick) {
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float pitch;
        private float roll;

        public ComputeCameraAngles(GameRenderer renderer, Camera camera, double renderPartialTicks, float yaw, float pitch, float roll) {
            super(renderer, camera, renderPartialTicks);
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }
}
