// Stand-in for Minecraft 1.21.1: the client copy of a level
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<Player> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public List<Player> players() {
        return players;
    }

    public void addPlayer(LocalPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    @Override
    protected void tickBlocks() {
        for (Player player : new ArrayList<>(players)) player.tick();
    }
}
