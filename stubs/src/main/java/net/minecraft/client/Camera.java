// Stand-in for Minecraft 1.21.1: Camera, a position and angles
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 getPosition() {
        return position;
    }

    /** Protected in Minecraft; public here so a run can place the camera. */
    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
