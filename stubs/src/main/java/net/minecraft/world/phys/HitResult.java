// Stand-in for Minecraft 1.21.1: what a ray hit
package net.minecraft.world.phys;

public abstract class HitResult {
    /**
     * The location is dropped, unlike Minecraft.
     */
    protected HitResult(Vec3 location) {
    }
}
