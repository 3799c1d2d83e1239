/*
 * Tests the designer block and the model item it makes. One test paints a voxel grid in
 * DesignerScreen, saves and reloads the block entity, creates a model item and exports JSON. The
 * other places, renders and breaks a designed model block. Clicks run through both the server and
 * the client player, so each level sees the interaction, and exports go to a JUnit temporary
 * directory that serves as the game directory.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.r.lwm.client.DesignerScreen;

class DesignerTest extends HostFixture {
    /**
     * A fresh directory for each test, so the export folder holds only this test's file.
     */
    @TempDir
    File gameDir;

    private final BlockPos pos = at(2, 64, 0);

    /**
     * Presses the first child button whose text equals the label. A missing label fails with an
     * AssertionError naming it.
     */
    static void press(Screen screen, String label) {
        screen.children().stream().filter(w -> w instanceof AbstractButton b && b.getMessage().getString().equals(label))
                .findFirst().map(AbstractButton.class::cast).orElseThrow(() -> new AssertionError(label)).onPress();
    }

    private void rightClick(BlockPos target, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(target), face, target, false);
        // The same hit is applied on the server and then on the client, so server state changes
        // and client effects such as the opened screen both happen.
        ServerPlayerGameMode.useItemOnBlock(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        ServerPlayerGameMode.useItemOnBlock(clientPlayer, clientLevel, clientPlayer.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    private static byte[] design() {
        byte[] voxels = new byte[DesignerBlockEntity.VOXEL_COUNT];
        // Fills the whole 8 by 8 bottom layer with 4 and puts a single 2 at (0, 1, 0). Each call
        // builds a new, equal array, so results can be compared with design().
        for (int x = 0; x < 8; x++) for (int z = 0; z < 8; z++) voxels[DesignerBlockEntity.index(x, 0, z)] = 4;
        voxels[DesignerBlockEntity.index(0, 1, 0)] = 2;
        return voxels;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int drawnVertices(BlockEntity entity) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // Renders the block entity with the renderer registered for its type into a fresh buffer
        // source and returns how many vertices were written.
        BlockEntityRendererProvider provider = EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(entity.getType());
        provider.create(new BlockEntityRendererProvider.Context()).render(entity, 0.0F, new PoseStack(), buffers, 0xF000F0, 0);
        return buffers.vertexCount();
    }

    @Test
    void designerPaintsSavesCreatesModelAndExports() throws Exception {
        mc.gameDirectory = gameDir;
        level.setBlock(pos, Lwm.DESIGNER_BLOCK.get().defaultBlockState(), 3);
        rightClick(pos, Direction.UP);
        Screen screen = mc.screen;
        assertTrue(screen instanceof DesignerScreen);

        // Creating a model before anything is painted must show the hint and leave the inventory
        // empty.
        press(screen, "Create Model");
        GuiGraphics g = new GuiGraphics();
        screen.render(g, 0, 0, 0);
        assertTrue(g.drawnText.contains("Paint at least one cube first"));
        assertTrue(player.getInventory().items.stream().allMatch(ItemStack::isEmpty));

        // Grid cells are 17 pixels from an origin of (18, 52), and clicks land 5 pixels inside a
        // cell. For example, x = 18 + 17 + 5 = 40 falls in column 1 and y = 52 + 34 + 5 = 91 in
        // row 2, so voxel (1, 0, 2) is painted.
        int cell = 17;
        screen.mouseClicked(18 + cell + 5, 52 + 2 * cell + 5, 0);
        press(screen, "Layer +");
        // After Layer +, the click at column 3, row 3 paints voxel (3, 1, 3) on layer 1.
        screen.mouseClicked(18 + 3 * cell + 5, 52 + 3 * cell + 5, 0);
        press(screen, "Save Design");
        DesignerBlockEntity designer = (DesignerBlockEntity) level.getBlockEntity(pos);
        byte[] saved = designer.getVoxelsCopy();
        assertEquals(3, saved[DesignerBlockEntity.index(1, 0, 2)]);
        assertEquals(3, saved[DesignerBlockEntity.index(3, 1, 3)]);
        // Round-trips the block entity through NBT into a new instance. The voxel arrays must be
        // equal.
        CompoundTag tag = designer.saveWithFullMetadata(level.registryAccess());
        DesignerBlockEntity reloaded = new DesignerBlockEntity(pos, designer.getBlockState());
        reloaded.loadWithComponents(tag, level.registryAccess());
        assertArrayEquals(saved, reloaded.getVoxelsCopy());

        press(screen, "Create Model");
        ItemStack model = player.getInventory().items.stream().filter(s -> s.is(Lwm.DESIGNED_MODEL_ITEM.get())).findFirst().orElseThrow();
        List<String> tooltip = model.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(c -> c.getString()).toList();
        // The two painted voxels must show as "2 painted cubes" in the model's tooltip.
        assertTrue(tooltip.contains("2 painted cubes"), tooltip.toString());

        press(screen, "Export JSON");
        File[] exports = new File(gameDir, "lwm_designer_exports").listFiles();
        assertEquals(1, exports.length);
        String json = Files.readString(exports[0].toPath());
        // Each voxel is exported as a 2-unit cube at twice its x, y, z. Voxel (1, 0, 2) gives from
        // [2,0,4] to [4,2,6], and voxel (3, 1, 3) gives from [6,2,6] to [8,4,8].
        assertTrue(json.contains("{\"from\":[2,0,4],\"to\":[4,2,6]") && json.contains("{\"from\":[6,2,6],\"to\":[8,4,8]"), json);
    }

    @Test
    void designedModelPlacesFacingPlayerWithVoxelShapeDropsDesignAndRenders() {
        ItemStack stack = DesignedModelItem.createStack(design());
        hold(stack);
        // Yaw 90 is set on both players. The placed block must then face EAST.
        player.setYRot(90);
        clientPlayer.setYRot(90);
        rightClick(at(2, 63, 0), Direction.UP);
        assertEquals(Lwm.DESIGNED_MODEL_BLOCK.get(), level.getBlockState(pos).getBlock());
        assertEquals(Direction.EAST, level.getBlockState(pos).getValue(HorizontalDirectionalBlock.FACING));
        // The bottom layer tops out at 1/8 and the single voxel on layer 1 reaches 2/8. The
        // shape's maximum Y is therefore 0.25, and the lowest box top is 0.125.
        assertEquals(0.25, level.getBlockState(pos).getShape(level, pos).max(Direction.Axis.Y), 1e-6);
        assertEquals(0.125, level.getBlockState(pos).getShape(level, pos).toAabbs().stream().mapToDouble(b -> b.maxY).min().orElseThrow(), 1e-6);

        assertTrue(drawnVertices(clientLevel.getBlockEntity(pos)) > 0);
        BlockPos designerPos = at(5, 64, 0);
        level.setBlock(designerPos, Lwm.DESIGNER_BLOCK.get().defaultBlockState(), 3);
        ((DesignerBlockEntity) level.getBlockEntity(designerPos)).setVoxels(design());
        assertTrue(drawnVertices(clientLevel.getBlockEntity(designerPos)) > 0);

        // Breaking the block must drop a model item whose voxels equal the placed design.
        player.gameMode.destroyBlock(pos);
        assertTrue(level.getBlockState(pos).isAir());
        ItemStack drop = level.droppedItems.stream().filter(s -> s.is(Lwm.DESIGNED_MODEL_ITEM.get())).findFirst().orElseThrow();
        assertArrayEquals(design(), DesignedModelItem.readVoxels(drop));
    }
}
