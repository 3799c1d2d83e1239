// Stand-in for Minecraft 1.21.1: MultiPlayerGameMode, sends menu button clicks to the integrated server's player
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    /** The integrated server's player the clicks reach (set by the stand-in loader when a world opens). */
    public ServerPlayer serverPlayer;

    /** As ServerboundContainerButtonClickPacket does on the server: click the menu button, then sync. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer target = serverPlayer;
        if (target == null || target.containerMenu == null || target.containerMenu.containerId != containerId) {
            return;
        }
        if (target.containerMenu.stillValid(target) && target.containerMenu.clickMenuButton(target, buttonId)) {
            target.containerMenu.broadcastChanges();
        }
    }
}
