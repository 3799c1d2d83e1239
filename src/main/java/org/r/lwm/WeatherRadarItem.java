/*
 * Item that links to a weather radar block and opens the radar view. Using it on a block searches
 * 12 blocks horizontally and 6 vertically around the clicked spot for the nearest radar, and the
 * server saves that position into the stack's custom data. Using it in the air opens the radar
 * screen on the client; on the server it auto-links to a radar near the player if the stack has no
 * link. Every link goes through activateLink, which sets static fields on TornadoTrackerEvent and
 * the LinkCache entry, so the latest link from any stack wins.
 */
package org.r.lwm;

import java.util.List;

import net.minecraft.ChatFormatting;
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
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.r.lwm.client.ClientScreens;

public class WeatherRadarItem extends Item {

    public WeatherRadarItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clickedPos = context.getClickedPos();
        BlockPos radarPos = findRadarTarget(level, clickedPos);
        Player player = context.getPlayer();

        // The client only updates its shared link state and reports SUCCESS; the message and the
        // saved link come from the server pass.
        if (level.isClientSide) {
            if (radarPos != null) {
                activateLink(level, radarPos);
            }
            return InteractionResult.SUCCESS;
        }

        // With no radar in range the stack is left unchanged and the player sees a red action-bar
        // message.
        if (radarPos == null) {
            if (player != null) {
                player.displayClientMessage(Component.literal(
                        "[LWM] No weather radar found. Right-click a PMWeather radar block or stand within 12 blocks of one."
                ).withStyle(ChatFormatting.RED), true);
            }
            return InteractionResult.FAIL;
        }

        // The stack's own copy is what readLink prefers later over the shared cached link.
        writeLink(context.getItemInHand(), radarPos);
        activateLink(level, radarPos);

        if (player != null) {
            player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55F, 1.1F);
            player.displayClientMessage(Component.literal(
                    "[LWM] Weather radar linked at " + radarPos.toShortString()
            ).withStyle(ChatFormatting.GREEN), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockPos storedLink = readLink(stack);

        if (level.isClientSide) {
            // With no saved link the client falls back to LinkCache, and the screen opens even
            // when neither exists.
            BlockPos link = storedLink != null ? storedLink : LinkCache.getCachedRadar();
            if (link != null) {
                activateLink(level, link);
            }
            ClientScreens.openRadar();
            return InteractionResultHolder.sidedSuccess(stack, true);
        }

        // A stack with no link is auto-linked to the nearest radar near the player. If none is
        // found nothing changes and the use still succeeds.
        if (storedLink == null) {
            BlockPos nearbyRadar = RadarLinkHelper.findNearestRadar(level, player.blockPosition(), 12, 6);
            if (nearbyRadar != null) {
                writeLink(stack, nearbyRadar);
                activateLink(level, nearbyRadar);
                player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55F, 1.1F);
                player.displayClientMessage(Component.literal(
                        "[LWM] Auto-linked nearest weather radar at " + nearbyRadar.toShortString()
                ).withStyle(ChatFormatting.GREEN), true);
            }
        } else {
            activateLink(level, storedLink);
        }

        return InteractionResultHolder.sidedSuccess(stack, false);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The tooltip shows the first link found, in this order: the stack's saved one in green,
        // then the shared TornadoTrackerEvent radar, then LinkCache, both in yellow; otherwise a
        // red hint.
        BlockPos storedLink = readLink(stack);
        if (storedLink != null) {
            tooltipComponents.add(Component.literal("Linked to: " + storedLink.getX() + ", " + storedLink.getY() + ", " + storedLink.getZ())
                    .withStyle(ChatFormatting.GREEN));
            tooltipComponents.add(Component.literal("Right-click in air to view live radar")
                    .withStyle(ChatFormatting.GRAY));
        } else if (TornadoTrackerEvent.LINKED_RADAR != null) {
            BlockPos link = TornadoTrackerEvent.LINKED_RADAR;
            tooltipComponents.add(Component.literal("Using cached radar: " + link.getX() + ", " + link.getY() + ", " + link.getZ())
                    .withStyle(ChatFormatting.YELLOW));
            tooltipComponents.add(Component.literal("Right-click a radar block to save this item link")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            BlockPos cachedLink = LinkCache.getCachedRadar();
            if (cachedLink != null) {
                tooltipComponents.add(Component.literal("Cached radar: " + cachedLink.getX() + ", " + cachedLink.getY() + ", " + cachedLink.getZ())
                        .withStyle(ChatFormatting.YELLOW));
                tooltipComponents.add(Component.literal("Right-click in air to reconnect")
                        .withStyle(ChatFormatting.GRAY));
            } else {
                tooltipComponents.add(Component.literal("Not linked. Right-click a radar block, or use near one to auto-link.")
                        .withStyle(ChatFormatting.RED));
            }
        }
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    private static BlockPos findRadarTarget(Level level, BlockPos clickedPos) {
        return RadarLinkHelper.findNearestRadar(level, clickedPos, 12, 6);
    }

    private static void writeLink(ItemStack stack, BlockPos pos) {
        // The existing custom data is copied so other keys on the stack survive. The position is
        // written both as three ints and as a packed long, then stored back as a new component.
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        tag.putInt("LinkedX", pos.getX());
        tag.putInt("LinkedY", pos.getY());
        tag.putInt("LinkedZ", pos.getZ());
        tag.putLong("LinkedRadarPos", pos.asLong());
        tag.putBoolean("IsLinked", true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    private static BlockPos readLink(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        // The three int keys are used only when IsLinked is set. Data holding just the packed long
        // still resolves, and anything else gives null, meaning unlinked.
        if (tag.getBoolean("IsLinked") && tag.contains("LinkedX") && tag.contains("LinkedY") && tag.contains("LinkedZ")) {
            return new BlockPos(tag.getInt("LinkedX"), tag.getInt("LinkedY"), tag.getInt("LinkedZ"));
        }
        if (tag.contains("LinkedRadarPos")) {
            return BlockPos.of(tag.getLong("LinkedRadarPos"));
        }
        return null;
    }

    private static void activateLink(Level level, BlockPos pos) {
        // These fields are static and shared, so each call replaces both the linked radar and the
        // last scan position for all later readers.
        TornadoTrackerEvent.LINKED_RADAR = pos;
        TornadoTrackerEvent.LAST_SCAN_POS = pos;
        LinkCache.cacheRadar(level, pos);
    }
}
