// Stand-in for Minecraft 1.21.1: an entity with hands and movement input
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float xxa;
    public float zza;

    protected LivingEntity(Level level) {
        super(level);
    }

    /**
     * Abstract here; Minecraft's LivingEntity reads the hand items from its equipment slots.
     */
    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }
}
