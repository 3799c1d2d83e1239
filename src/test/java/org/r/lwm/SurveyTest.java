/*
 * Checks the tornado rater, notebook and walkie-talkie items. The rater stores two corner
 * positions on its stack from server-side block clicks. It then opens a client screen whose Save
 * Post button writes a text file into the lwm_notebooks folder, and posts() reads those files back
 * in name order. The notebook screen shows saved posts but leaves out one with an old EXPIRES
 * value. The walkie-talkie screen shows the linked station. Each test points mc.gameDirectory at a
 * temporary folder, so files do not outlive the test.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.r.lwm.client.NotebookScreen;
import org.r.lwm.client.PostManager;
import org.r.lwm.client.TornadoRaterScreen;
import org.r.lwm.client.WalkieTalkieScreen;

class SurveyTest extends HostFixture {
    @TempDir
    File gameDir;

    private void useOn(BlockPos target) {
        // Block clicks go through the server player, so the corner components change on the stack
        // read below.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(target), Direction.UP, target, false);
        ServerPlayerGameMode.useItemOnBlock(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    private void useInAir() {
        // Air use runs on the client player and level because these items open client screens.
        ServerPlayerGameMode.useItemInAir(clientPlayer, clientLevel, clientPlayer.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private List<String> rendered() {
        GuiGraphics g = new GuiGraphics();
        mc.screen.render(g, 0, 0, 0);
        return g.drawnText;
    }

    private EditBox box(String name) {
        // Edit boxes are matched by their message, the name the screen gives them.
        return mc.screen.children().stream().filter(w -> w instanceof EditBox e && e.getMessage().getString().equals(name))
                .map(EditBox.class::cast).findFirst().orElseThrow();
    }

    private static void type(EditBox box, String text) {
        // Focus is set first so the box accepts the characters, which are sent one at a time as
        // typed keys would be.
        box.setFocused(true);
        text.chars().forEach(c -> box.charTyped((char) c, 0));
    }

    private List<String> posts() throws Exception {
        // listFiles returns null if the folder was never created, so this fails unless at least
        // one post was saved.
        File[] files = new File(gameDir, "lwm_notebooks").listFiles();
        // Sorting by file name gives the order the assertions expect, first save first.
        Arrays.sort(files);
        return Arrays.stream(files).map(f -> {
            try {
                return Files.readString(f.toPath());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).toList();
    }

    @Test
    void raterSetsCornersAndSavePostWritesPostFile() throws Exception {
        mc.gameDirectory = gameDir;
        hold(new ItemStack(Lwm.TORNADO_RATER.get()));
        useOn(at(3, 63, 3));
        // Sneaking makes the next click set the second corner.
        player.setShiftKeyDown(true);
        useOn(at(6, 63, 9));
        assertEquals(at(3, 63, 3), player.getMainHandItem().get(Lwm.SELECTION_POS1.get()));
        assertEquals(at(6, 63, 9), player.getMainHandItem().get(Lwm.SELECTION_POS2.get()));
        assertEquals(List.of("§bPosition 1 set! (3, 63, 3)", "§aPosition 2 set! (6, 63, 9)"),
                player.actionBarMessages.stream().map(c -> c.getString()).toList());

        useInAir();
        assertTrue(mc.screen instanceof TornadoRaterScreen);
        CycleButton<?> rating = mc.screen.children().stream().filter(w -> w instanceof CycleButton).map(CycleButton.class::cast).findFirst().orElseThrow();
        // Three presses advance the rating from EF0 to EF3.
        for (int i = 0; i < 3; i++) rating.onPress();
        // The wind box is emptied first so the saved value is exactly the typed text.
        box("Wind Speed").setValue("");
        type(box("Wind Speed"), "165");
        type(box("Reason"), "Roof torn off");
        DesignerTest.press(mc.screen, "Save Post");
        // The pause separates the two saves in time before the second post is written.
        Thread.sleep(5);

        // A freshly opened screen starts at EF0 again, and non-numeric wind text is saved as
        // Unknown.
        useInAir();
        box("Wind Speed").setValue("");
        type(box("Wind Speed"), "fast");
        DesignerTest.press(mc.screen, "Save Post");
        List<String> posts = posts();
        assertEquals(2, posts.size());
        assertTrue(posts.get(0).contains("TEXT:NEW TORNADO RATING ISSUED\nRating: EF3\nEst. Wind: 165 mph\nSurveyor Notes: Roof torn off"), posts.get(0));
        assertTrue(posts.get(1).contains("Rating: EF0\nEst. Wind: Unknown mph"), posts.get(1));
    }

    @Test
    void notebookListsLivePostsOnlyAndWalkieTalkieOpensRadio() throws Exception {
        mc.gameDirectory = gameDir;
        PostManager.savePost(mc, "Surveyor Sam", "EF2", "120", "Barn gone");
        // A hand-written post with EXPIRES:1000 must be left out, while the saved one is shown.
        Files.writeString(new File(gameDir, "lwm_notebooks/post_1.txt").toPath(),
                "AUTHOR:Old\nEXPIRES:1000\nTEXT:EXPIRED RATING\nRating: EF1\n");
        hold(new ItemStack(Lwm.NOTEBOOK.get()));
        useInAir();
        assertTrue(mc.screen instanceof NotebookScreen);
        List<String> text = rendered();
        assertTrue(text.containsAll(List.of("NEW TORNADO RATING ISSUED", "by Surveyor Sam", "Rating: EF2", "Est. Wind: 120 mph")), text.toString());
        assertFalse(text.contains("EXPIRED RATING"));

        hold(new ItemStack(Lwm.WALKIE_TALKIE.get()));
        useInAir();
        assertTrue(mc.screen instanceof WalkieTalkieScreen);
        assertTrue(rendered().contains("No station linked"));
        // The screen reads the link when drawing, so rendering again without reopening shows the
        // new station.
        TornadoTrackerEvent.LINKED_STATION = at(5, 64, 5);
        assertTrue(rendered().contains("Station 5, 64, 5"));
    }
}
