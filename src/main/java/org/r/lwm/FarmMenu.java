package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The farm's output slot (inside the screen's OUT box) and the player's inventory (below its
 * INVENTORY label). Crop choice goes through FarmSelectPacket, not through this menu.
 */
public class FarmMenu extends AbstractContainerMenu {
    private final BlockPos blockPos;

    /**
     * Slot indices follow the order slots are added: 0 is the output, 1-27 are the main inventory
     * rows, and 28-36 are the hotbar.
     */
    public FarmMenu(int windowId, Inventory playerInventory, BlockPos pos) {
        super(Lwm.FARM_MENU.get(), windowId);
        this.blockPos = pos;
        // A side whose level has no farm here gets an empty stand-in slot.
        IItemHandler output = playerInventory.player.level().getBlockEntity(pos) instanceof FarmBlockEntity farm
                ? farm.getItemHandler()
                : new ItemStackHandler(1);
        // Output only. mayPlace refuses every stack, so players can take from the slot but never
        // put anything in.
        addSlot(new SlotItemHandler(output, 0, 80, 117) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices run 9-35. For example, row 1, col 2 is index 20, drawn at
                // x=44, y=173.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 155 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices run 0-8, drawn 58 pixels below the first main row.
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 213));
        }
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing. Returning EMPTY ends the quick-move loop straight away.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured from the block centre.
        return player.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY() + 0.5, blockPos.getZ() + 0.5) <= 64;
    }
}
