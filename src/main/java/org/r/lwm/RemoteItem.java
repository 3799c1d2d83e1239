/*
 * Links this remote to weather devices when a sneaking player uses it on a block, and drives a
 * linked TV when the remote is used in the air. Positions of a TV, meter, radar or station are
 * stored as packed longs in the stack's custom-data tag. A later sneak-use on a TV or laptop reads
 * those keys back and hands the positions to that block entity, so source devices must be linked
 * before the display. The client side only gives instant feedback and local tracking for radars
 * and stations, while the server side owns every write to the stack.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class RemoteItem extends Item {
    
    public RemoteItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Without sneaking, PASS lets the block's own interaction run. The player can be null for
        // a use that no player made, so that case also falls through.
        if (player != null && player.isShiftKeyDown()) {
            BlockEntity be = level.getBlockEntity(pos);
            
            Block block = level.getBlockState(pos).getBlock();
            String name = block.getClass().getName();
            // A position without a block entity yields an empty name, which never passes the
            // "Meter" test below.
            String beName = (be != null ? be.getClass().getName() : "");
            
            // Both checks run before the side split, so the client and server branches agree on
            // what was clicked.
            boolean isDoppler = RadarLinkHelper.isWeatherRadar(level, pos);
            boolean isStation = WeatherStationLinkHelper.isWeatherStation(level, pos);
            
            // Client-side local state initialization for instant tracking
            if (level.isClientSide) {
                // Only radars and stations get client feedback here; the server radar and station
                // branches send no message of their own.
                if (isDoppler) {
                    TornadoTrackerEvent.LINKED_RADAR = pos;
                    TornadoTrackerEvent.LAST_SCAN_POS = pos;
                    LinkCache.cacheRadar(level, pos);
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
                    player.displayClientMessage(Component.literal("§a[LWM] Linked to Radar Block!"), true);
                } else if (isStation) {
                    WeatherStationLinkHelper.activateStation(level, pos);
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
                    player.displayClientMessage(Component.literal("§b[LWM] Linked to Weather Station! (Live SPC updates enabled)"), true);
                }
            }

            // Server-side linking
            if (!level.isClientSide) {
                // The copied tag is edited locally and only takes effect when it is written back
                // at the end of this block.
                CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                CompoundTag tag = customData.copyTag();

                // Block entity type tests come first, so a TV or laptop is never treated as a
                // radar or station, even if those checks would also match.
                if (be instanceof TvBlockEntity tv) {
                    // Kept so use() can find this TV later; BlockPos.of reverses asLong.
                    tag.putLong("LinkedTvPos", pos.asLong());
                    LinkCache.cacheTv(pos);
                    boolean dataSent = false;
                    // dataSent turns true if either stored key exists, and it picks which
                    // confirmation is shown.
                    if (tag.contains("LinkedMeterPos")) {
                        tv.setLinkedMeter(BlockPos.of(tag.getLong("LinkedMeterPos")));
                        dataSent = true;
                    }
                    if (tag.contains("LinkedStationPos")) {
                        tv.setLinkedStation(BlockPos.of(tag.getLong("LinkedStationPos")));
                        dataSent = true;
                    }
                    if (dataSent) {
                        player.displayClientMessage(Component.literal("§aLinked TV & Sent Device Data!"), true);
                    } else {
                        player.displayClientMessage(Component.literal("§aLinked TV"), true);
                    }
                }
                // A laptop is handed the radar and station this remote linked earlier.
                else if (be instanceof LaptopBlockEntity laptop) {
                    if (tag.contains("LinkedRadarPos") || tag.contains("LinkedStationPos")) {
                        if (tag.contains("LinkedRadarPos")) laptop.setLinkedRadar(BlockPos.of(tag.getLong("LinkedRadarPos")));
                        if (tag.contains("LinkedStationPos")) laptop.setLinkedStation(BlockPos.of(tag.getLong("LinkedStationPos")));
                        player.displayClientMessage(Component.literal("§aSent Device Data to Laptop!"), true);
                    } else {
                        player.displayClientMessage(Component.literal("§cNo radar or station linked! Shift-click one first."), true);
                    }
                }
                else if (beName.contains("Meter")) {
                    tag.putLong("LinkedMeterPos", pos.asLong());
                    LinkCache.cacheMeter(pos);
                    player.displayClientMessage(Component.literal("§dLinked Weather Meter to Remote!"), true);
                }
                else if (isDoppler) {
                    tag.putLong("LinkedRadarPos", pos.asLong());
                    TornadoTrackerEvent.LINKED_RADAR = pos;
                    TornadoTrackerEvent.LAST_SCAN_POS = pos;
                    LinkCache.cacheRadar(level, pos);
                }
                else if (isStation) {
                    tag.putLong("LinkedStationPos", pos.asLong());
                    WeatherStationLinkHelper.activateStation(level, pos);
                }

                // Written back on every server sneak-use, even when no branch changed the tag.
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            }
            // Gives SUCCESS on the client, so the hand swings, and CONSUME on the server.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server acts, and only without sneaking; a sneaking air-use does nothing but
        // still reports success.
        if (!level.isClientSide && !player.isShiftKeyDown()) {
            BlockPos tvPos = getPos(stack, "LinkedTvPos");
            if (tvPos != null) {
                // The stored position may now hold another block or none, and the instanceof test
                // rejects both.
                if (level.getBlockEntity(tvPos) instanceof TvBlockEntity tv) {
                    tv.cycleMode();
                    // The displayed mode is read through getOriginEntity() rather than from the
                    // clicked entity itself.
                    player.displayClientMessage(Component.literal("§eTV Mode changed to: " + tv.getOriginEntity().getMode().name()), true);
                } else {
                    player.displayClientMessage(Component.literal("§cTV not found at linked location. Try re-linking."), true);
                }
            } else {
                player.displayClientMessage(Component.literal("§cNo TV linked! Shift-click a TV first."), true);
            }
        }
        return InteractionResultHolder.success(stack);
    }

    /**
     * Returns null when the stack has no custom data or lacks the key, so callers must check
     * before using the result.
     */
    private BlockPos getPos(ItemStack stack, String key) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        if (!tag.contains(key)) return null;
        return BlockPos.of(tag.getLong(key));
    }
}
