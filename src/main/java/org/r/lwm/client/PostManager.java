/*
 * Writes a tornado rating post as a text file under lwm_notebooks in the game directory, one new
 * file per call named by the millisecond time. Each line is a header such as AUTHOR or EXPIRES
 * followed by the free-text rating details.
 */
package org.r.lwm.client;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import net.minecraft.client.Minecraft;

public class PostManager {

    public static void savePost(Minecraft mc, String author, String rating, String wind, String reason) {
        if (mc == null) return;

        File dir = new File(mc.gameDirectory, "lwm_notebooks");
        if (!dir.exists()) {
            // If the folder cannot be created, the post is dropped silently.
            if (!dir.mkdirs()) return;
        }

        String fileName = "post_" + System.currentTimeMillis() + ".txt";
        File postFile = new File(dir, fileName);

        try (PrintWriter writer = new PrintWriter(new FileWriter(postFile))) {
            writer.println("AUTHOR:" + author);
            writer.println("IMAGE:none");
            // The expiry is the write time plus 600000 ms, which is ten minutes.
            writer.println("EXPIRES:" + (System.currentTimeMillis() + 600000L));
            writer.println("TEXT:NEW TORNADO RATING ISSUED");
            writer.println("Rating: " + rating);
            writer.println("Est. Wind: " + wind + " mph");
            writer.println("Surveyor Notes: " + reason);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
