// Stand-in for Minecraft 1.21.1: the server-side player; opens menus on both sides
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.gameMode = new ServerPlayerGameMode(this);
        level.addNewPlayer(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return open(provider, null);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return open(provider, extraDataWriter);
    }

    /**
     * Server menu from the provider; then, as the open-screen packet does, the client menu from the
     * MenuType (with the extra data, if any) on Minecraft's LocalPlayer, and its registered screen.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private OptionalInt open(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // Returns empty silently; the game also shows a spectator a message that the container
        // can't be opened.
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer client = minecraft.player;
        if (client != null) {
            MenuType type = menu.getType();
            AbstractContainerMenu clientMenu;
            if (extraDataWriter != null) {
                RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), serverLevel().registryAccess());
                extraDataWriter.accept(buf);
                clientMenu = type.create(menu.containerId, client.getInventory(), buf);
            } else {
                clientMenu = type.create(menu.containerId, client.getInventory());
            }
            client.containerMenu = clientMenu;
            menu.setRemoteMenu(clientMenu);
            menu.broadcastFullState();
            AbstractContainerMenu shown = clientMenu;
            MenuScreens.getScreenFactory(type, minecraft, menu.containerId, provider.getDisplayName())
                    .ifPresent(factory -> minecraft.setScreen((net.minecraft.client.gui.screens.Screen)
                            ((MenuScreens.ScreenConstructor) factory).create(shown, client.getInventory(), provider.getDisplayName())));
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu.setRemoteMenu(null);
        super.closeContainer();
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null) client.containerMenu = client.inventoryMenu;
        // As the close-container packet does on the client: the open menu screen goes away.
        if (Minecraft.getInstance().screen instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>) Minecraft.getInstance().setScreen(null);
    }

    @Override
    public void tick() {
        super.tick();
        // The validity check runs before changes are broadcast here; the game broadcasts first,
        // then closes a menu that is no longer valid.
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
        containerMenu.broadcastChanges();
    }
}
