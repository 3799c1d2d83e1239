// Stand-in for Minecraft 1.21.1: the server level; runs scheduled/random ticks and mirrors to a linked client level
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    @Nullable
    private ClientLevel client;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        server.addLevel(this);
    }

    /** From now on block changes, block-entity updates and weather reach this client level. */
    public void linkClient(ClientLevel client) {
        this.client = client;
        states.forEach((pos, state) -> client.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE));
        for (BlockPos pos : new ArrayList<>(blockEntities.keySet())) syncBlockEntity(pos, true);
        client.setRainLevel(rainLevel);
        client.setThunderLevel(thunderLevel);
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        if (!server.getPlayerList().getPlayers().contains(player)) server.getPlayerList().getPlayers().add(player);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.setBlock(pos, state, flags);
        if (changed && client != null) {
            client.setBlock(pos, state, flags | Block.UPDATE_KNOWN_SHAPE);
            syncBlockEntity(pos, true);
        }
        return changed;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (client == null) return;
        BlockState current = getBlockState(pos);
        if (client.getBlockState(pos) != current) client.setBlock(pos, current, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        syncBlockEntity(pos, false);
    }

    /** Copies the server block entity's update data into the client one (chunk data or data packet). */
    private void syncBlockEntity(BlockPos pos, boolean chunkData) {
        BlockEntity serverEntity = getBlockEntity(pos);
        BlockEntity clientEntity = client == null ? null : client.getBlockEntity(pos);
        if (serverEntity == null || clientEntity == null) return;
        Packet<?> packet = chunkData ? null : serverEntity.getUpdatePacket();
        if (packet instanceof ClientboundBlockEntityDataPacket dataPacket) {
            clientEntity.onDataPacket(null, dataPacket, client.registryAccess());
        } else if (chunkData) {
            clientEntity.handleUpdateTag(serverEntity.getUpdateTag(registryAccess()), client.registryAccess());
        }
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Repeated calls for the same position and block each queue another tick here; the game
        // keeps only one pending tick per position and block.
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // Clear and weather times are ignored and rain and thunder jump straight to 1 or 0; the
        // game stores the times and flags in its level data and moves the levels gradually over
        // later ticks.
        setRainLevel(raining ? 1.0F : 0.0F);
        setThunderLevel(thundering ? 1.0F : 0.0F);
    }

    @Override
    public void tick() {
        if (client != null) {
            client.setRainLevel(rainLevel);
            client.setThunderLevel(thunderLevel);
        }
        super.tick();
    }

    /** Due scheduled ticks, then random ticks (3 in 4096 per tick for each randomly ticking state set in this level). */
    @Override
    protected void tickBlocks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick tick = it.next();
            if (tick.dueTime <= gameTime) {
                due.add(tick);
                it.remove();
            }
        }
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos);
            if (state.is(tick.block)) state.tick(this, tick.pos, random);
        }
        // Each randomly ticking state rolls on its own here, while the game picks three random
        // positions per 16×16×16 section each tick, with the count set by the randomTickSpeed
        // rule.
        for (Map.Entry<BlockPos, BlockState> entry : new ArrayList<>(states.entrySet())) {
            BlockState state = entry.getValue();
            if (state.isRandomlyTicking() && random.nextInt(4096) < 3 && getBlockState(entry.getKey()) == state) {
                state.randomTick(this, entry.getKey(), random);
            }
        }
        for (ServerPlayer player : new ArrayList<>(players)) player.tick();
    }

    private record ScheduledTick(BlockPos pos, Block block, long dueTime) {
    }
}
