// Stand-in for Minecraft 1.21.1: something in a level with a position and rotation
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    public int tickCount;
    private net.minecraft.nbt.CompoundTag persistentData;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public abstract Component getName();

    /** NeoForge IEntityExtension: mod data kept with the entity. */
    public net.minecraft.nbt.CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new net.minecraft.nbt.CompoundTag();
        return persistentData;
    }

    // --- position ---

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public double getEyeY() { return position.y + getEyeHeight(); }

    /**
     * Fixed at 1.62 for every entity here; Minecraft takes eye height from the entity's dimensions
     * and pose.
     */
    public float getEyeHeight() { return 1.62F; }

    public int getBlockX() { return Mth.floor(position.x); }

    public int getBlockY() { return Mth.floor(position.y); }

    public int getBlockZ() { return Mth.floor(position.z); }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), getBlockY(), getBlockZ());
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    // --- rotation ---

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    // --- state ---

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /**
     * No silence check here; Minecraft plays nothing for a silent entity.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    /**
     * Only counts ticks; Minecraft's tick also runs movement, fire and other base updates.
     */
    public void tick() {
        tickCount++;
    }
}
