/*
 * Reads plain-text post files from the game directory each time init() runs, parses a small header
 * format (AUTHOR:, EXPIRES:, then TEXT: followed by body lines) and draws the unexpired posts as a
 * scrolling list. loadPosts is static and takes the folder and the current time as arguments, so
 * the parsing and expiry rule can run without a screen. The scroll value only selects which post
 * is drawn first, and render clamps it to the list.
 */
package org.r.lwm.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Lists the posts {@link PostManager} saved in lwm_notebooks, newest first, leaving out those
 * past their EXPIRES time.
 */
public class NotebookScreen extends Screen {
    private final List<Post> posts = new ArrayList<>();
    /**
     * Index of the first post drawn; it can grow past the list's end because render clamps it.
     */
    private int scroll;

    public NotebookScreen() {
        super(Component.literal("Storm Survey Notebook"));
    }

    /**
     * text is the headline taken from the TEXT: line; body holds every line that follows it.
     */
    record Post(String author, String text, List<String> body) {
    }

    @Override
    protected void init() {
        posts.clear();
        if (minecraft != null) {
            posts.addAll(loadPosts(new File(minecraft.gameDirectory, "lwm_notebooks"), System.currentTimeMillis()));
        }
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 40, height - 26, 80, 20).build());
    }

    static List<Post> loadPosts(File dir, long now) {
        List<Post> result = new ArrayList<>();
        // Only files named post_*.txt are read; anything else in the folder is ignored.
        File[] files = dir.listFiles((d, name) -> name.startsWith("post_") && name.endsWith(".txt"));
        // listFiles returns null when the folder does not exist or cannot be listed, which yields
        // an empty list.
        if (files == null) return result;
        // Names carry the save time, so the newest sorts last and is shown first.
        Arrays.sort(files, Comparator.comparing(File::getName).reversed());
        for (File file : files) {
            try {
                String author = "Unknown";
                String text = "";
                long expires = Long.MAX_VALUE;
                List<String> body = new ArrayList<>();
                boolean afterText = false;
                // Header keys may come in any order before TEXT:, and a repeated key overwrites
                // the earlier value. Once TEXT: is seen, every remaining line is body text, even
                // one that starts with AUTHOR:.
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (afterText) {
                        body.add(line);
                    } else if (line.startsWith("AUTHOR:")) {
                        author = line.substring(7);
                    } else if (line.startsWith("EXPIRES:")) {
                        // Compared as milliseconds against the now argument. A file without this
                        // key never expires, and a non-numeric value drops the whole post.
                        expires = Long.parseLong(line.substring(8).trim());
                    } else if (line.startsWith("TEXT:")) {
                        text = line.substring(5);
                        afterText = true;
                    }
                }
                // A post whose expiry equals now is already hidden.
                if (expires > now) result.add(new Post(author, text, body));
            } catch (IOException | NumberFormatException ignored) {
                // An unreadable post is left out.
            }
        }
        return result;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel event moves one post whatever its size, since only the sign of scrollY
        // counts; scrolling up stops at zero.
        scroll = Math.max(0, scroll - (int) Math.signum(scrollY));
        return true;
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.fill(0, 0, width, height, 0xF01A1712);
        gfx.drawCenteredString(font, title, width / 2, 8, 0xFFF2E6C9);
        int y = 24;
        if (posts.isEmpty()) {
            gfx.drawCenteredString(font, Component.literal("No survey posts yet."), width / 2, y, 0xFFA89F8C);
        }
        // The start index is clamped to the last post, so scrolling past the end still shows one
        // post. Drawing stops once y is within 40 of the bottom, clear of the Done button, but a
        // post already begun is drawn in full.
        for (int i = Math.min(scroll, Math.max(0, posts.size() - 1)); i < posts.size() && y < height - 40; i++) {
            Post post = posts.get(i);
            gfx.drawString(font, post.text(), 16, y, 0xFFFFD37A, false);
            gfx.drawString(font, "by " + post.author(), 16, y + 10, 0xFFA89F8C, false);
            // 22 covers the headline and author lines; each body line then adds 10, and 8 more
            // separates posts.
            y += 22;
            for (String line : post.body()) {
                gfx.drawString(font, line, 24, y, 0xFFE6DFD0, false);
                y += 10;
            }
            y += 8;
        }
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
