// Stand-in for FML (NeoForge 21.1): game and config directories (./run, or -Dlwm.gameDir=...)
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR("");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The directory, created if missing; the game dir is read from lwm.gameDir on each call. */
    public Path get() {
        Path dir = Paths.get(System.getProperty("lwm.gameDir", "run")).toAbsolutePath().normalize().resolve(relative);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
