// Stand-in for Minecraft 1.21.1: Minecraft, the client singleton with the fields and calls the mod uses
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final MouseHandler mouseHandler = new MouseHandler();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    /** The game folder: the loader's game directory (run/, or -Dlwm.gameDir). */
    public File gameDirectory = FMLPaths.GAMEDIR.get().toFile();
    /** The integrated server of the open world, set by the loader. */
    public MinecraftServer singleplayerServer;
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Closes the old screen, then initialises the new one at the GUI-scaled window size. */
    public void setScreen(Screen newScreen) {
        if (this.screen != null && newScreen != this.screen) {
            this.screen.removed();
        }
        // A null screen stays null in this stub, unlike Minecraft, which opens the title screen
        // when no level is loaded and can open the death screen when the player is dying.
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.added();
            this.mouseHandler.releaseMouse();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else {
            this.mouseHandler.grabMouse();
        }
    }

    /** Single player: the game pauses while a pausing screen is open. */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public Window getWindow() {
        return window;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }
}
