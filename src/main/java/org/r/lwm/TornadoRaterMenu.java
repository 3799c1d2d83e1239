package org.r.lwm;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Client-only menu behind the rater screen. It has no slots and no menu type; it only carries the
 * wind estimate the screen prefills.
 */
public class TornadoRaterMenu extends AbstractContainerMenu {
    private static final double METERS_PER_SECOND_TO_MPH = 2.23694D;

    private final int cachedWindspeed;

    public TornadoRaterMenu(int containerId, Inventory inventory) {
        // Null menu type, matching its client-only use; getType() on this menu throws.
        super(null, containerId);
        // The linked station's last wind reading, tracked in metres per second.
        this.cachedWindspeed = (int) Math.round(Math.max(0.0F, TornadoTrackerEvent.getWindSpeed()) * METERS_PER_SECOND_TO_MPH);
    }

    public int getCachedWindspeed() {
        return cachedWindspeed;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
