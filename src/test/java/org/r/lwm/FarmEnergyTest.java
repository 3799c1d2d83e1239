/*
 * Checks the farm's crop picker and the energy blocks. The picker test opens the farm screen with
 * a right-click, stages and confirms a crop, then saves the block entity and reloads it into a new
 * one. The payload test sends FarmSelectPacket values the server must refuse before one it
 * accepts. The energy test fills and drains each energy block through the capability and checks
 * the farm's item slot.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.r.lwm.network.FarmSelectPacket;

class FarmEnergyTest extends HostFixture {
    /**
     * Places a farm block and returns the block entity the placement created; the cast fails if
     * anything else ends up at that position.
     */
    private FarmBlockEntity farm(BlockPos pos) {
        level.setBlock(pos, Lwm.FARM_BLOCK.get().defaultBlockState(), 3);
        return (FarmBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void pickACropAtTheFarm() {
        BlockPos pos = at(2, 64, 0);
        FarmBlockEntity farm = farm(pos);
        ServerPlayerGameMode.useItemOnBlock(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.WEST, pos, false));
        FarmScreen screen = assertInstanceOf(FarmScreen.class, mc.screen);
        assertEquals(pos, assertInstanceOf(FarmMenu.class, clientPlayer.containerMenu).getBlockPos());
        GuiGraphics g = new GuiGraphics();
        screen.render(g, 0, 0, 0);
        assertTrue(g.drawnText.contains("SELECT CROP"));
        // The picker draws one item for each entry in ItemList.FARMABLE_ITEMS.
        assertEquals(ItemList.FARMABLE_ITEMS.size(), g.renderedItems.size());

        int ox = (screen.width - 176) / 2, oy = (screen.height - 240) / 2;
        // Clicking a grid cell only stages the choice and shows OK. The crop stays AIR until the
        // click on the OK area commits it as carrots.
        screen.mouseClicked(ox + 38, oy + 28, 0);
        g = new GuiGraphics();
        screen.render(g, 0, 0, 0);
        assertTrue(g.drawnText.contains("OK"));
        assertEquals(Items.AIR, farm.getCrop());
        screen.mouseClicked(ox + 120, oy + 125, 0);
        assertEquals(Items.CARROT, farm.getCrop());

        // Copying into a fresh FarmBlockEntity shows that both the crop and the 300 stored energy
        // are written out and read back.
        farm.getEnergyStorage().receiveEnergy(300, false);
        CompoundTag saved = farm.saveWithFullMetadata(level.registryAccess());
        FarmBlockEntity loaded = new FarmBlockEntity(pos, farm.getBlockState());
        loaded.loadWithComponents(saved, level.registryAccess());
        assertEquals(Items.CARROT, loaded.getCrop());
        assertEquals(300, loaded.getEnergyStorage().getEnergyStored());
    }

    @Test
    void farmIgnoresPayloadFromTooFarOrForAnUnlistedItem() {
        FarmBlockEntity near = farm(at(2, 64, 0)), far = farm(at(12, 64, 0));
        // Each refused packet differs in one way: a farm out of range, a real item that is not in
        // the farmable list, or an id with no item behind it. The checks right after the sends
        // expect each payload to be handled before sendToServer returns.
        PacketDistributor.sendToServer(new FarmSelectPacket(at(12, 64, 0), ResourceLocation.parse("minecraft:wheat")));
        PacketDistributor.sendToServer(new FarmSelectPacket(at(2, 64, 0), ResourceLocation.parse("minecraft:diamond")));
        PacketDistributor.sendToServer(new FarmSelectPacket(at(2, 64, 0), ResourceLocation.parse("minecraft:no_such_item")));
        assertEquals(Items.AIR, far.getCrop());
        assertEquals(Items.AIR, near.getCrop());
        PacketDistributor.sendToServer(new FarmSelectPacket(at(2, 64, 0), ResourceLocation.parse("minecraft:wheat")));
        assertEquals(Items.WHEAT, near.getCrop());
    }

    @Test
    void energyBlocksTakeAndGiveEnergyWithinCapacity() {
        Block[] blocks = {Lwm.POWER_BLOCK.get(), Lwm.CABLE_BLOCK.get(), Lwm.SOLAR_PANEL_BLOCK.get(), Lwm.FARM_BLOCK.get()};
        // Capacities pair with blocks by index. Offering the capacity plus 500 must accept exactly
        // the capacity, a full block must accept 0, and extracting more than is stored must return
        // all of it and leave 0.
        int[] capacities = {100000, 1000, 10000, 10000};
        for (int i = 0; i < blocks.length; i++) {
            BlockPos pos = at(i + 2, 64, 0);
            level.setBlock(pos, blocks[i].defaultBlockState(), 3);
            IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
            // The capability lookup must hand back the block entity's own storage object, not a
            // wrapper or copy.
            assertSame(((EnergyBlockEntity) level.getBlockEntity(pos)).getEnergyStorage(), energy);
            assertEquals(capacities[i], energy.receiveEnergy(capacities[i] + 500, false));
            assertEquals(0, energy.receiveEnergy(1, false));
            assertEquals(capacities[i], energy.extractEnergy(capacities[i] + 500, false));
            assertEquals(0, energy.getEnergyStored());
        }
        // Position x 5 holds the farm placed in the last loop round. Its item handler has one
        // slot, and asking for 5 items when 3 are held returns 3. The grass below has no energy
        // capability, so that lookup gives null.
        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, at(5, 64, 0), null);
        assertEquals(1, items.getSlots());
        items.insertItem(0, new ItemStack(Items.WHEAT, 3), false);
        assertEquals(3, items.extractItem(0, 5, false).getCount());
        assertNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, at(0, 63, 0), null));
    }
}
