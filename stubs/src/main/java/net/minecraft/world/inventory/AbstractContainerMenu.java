// Stand-in for Minecraft 1.21.1: a container menu with slots and synced data slots (16 bits each)
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    /** Stand-in link: the client-side copy this server menu syncs to in broadcastChanges. */
    @Nullable
    private AbstractContainerMenu remoteMenu;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void removed(Player player) {
    }

    /** Links the client-side menu that broadcastChanges copies data slots and slot items into. */
    public void setRemoteMenu(@Nullable AbstractContainerMenu remoteMenu) {
        this.remoteMenu = remoteMenu;
    }

    public void broadcastChanges() {
        // Copies straight into the linked menu, where Minecraft sends packets; with no link
        // nothing is synced.
        if (remoteMenu == null) return;
        // Data slots travel as 16-bit shorts, as in the game's container data packet.
        for (int i = 0; i < dataSlots.size() && i < remoteMenu.dataSlots.size(); i++) {
            remoteMenu.setData(i, (short) dataSlots.get(i).get());
        }
        for (int i = 0; i < slots.size() && i < remoteMenu.slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(stack, remoteMenu.slots.get(i).getItem())) {
                remoteMenu.slots.get(i).set(stack.copy());
            }
        }
    }

    public void broadcastFullState() {
        broadcastChanges();
    }
}
