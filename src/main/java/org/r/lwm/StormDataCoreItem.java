/*
 * Item that records a weather station's block position in its custom data and later uses it to
 * link a laptop or show an outlook. Using it on a station writes the position on the server, and
 * using it on a laptop block entity copies the stored position into the laptop. Using it in the
 * air opens the outlook screen on the client and warns on the server when nothing is stored.
 * Within this class, writeStation and readStation are the only code that touches the two
 * custom-data keys, and readStation needs both keys to return a position. Whenever a position is
 * at hand it is also passed to WeatherStationLinkHelper.activateStation.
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

public class StormDataCoreItem extends Item {
    public StormDataCoreItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Right-click the LWM laptop with a loaded core to link the laptop to the stored station.
        if (level.getBlockEntity(pos) instanceof LaptopBlockEntity laptop) {
            BlockPos station = readStation(stack);
            // With nothing stored the click fails on both sides; only the server sends the
            // warning, so it appears once.
            if (station == null) {
                if (!level.isClientSide && player != null) {
                    player.displayClientMessage(Component.literal("[LWM] Load this core from a PMWeather METAR/weather station first.")
                            .withStyle(ChatFormatting.YELLOW), true);
                }
                return InteractionResult.FAIL;
            }

            // Called on both sides before the side check; only the server stores the link in the
            // laptop and gives feedback.
            WeatherStationLinkHelper.activateStation(level, station);
            if (!level.isClientSide) {
                laptop.setLinkedStation(station);
                if (player != null) {
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55f, 1.20f);
                    player.displayClientMessage(Component.literal("[LWM] Laptop linked to station " + station.toShortString())
                            .withStyle(ChatFormatting.GREEN), true);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Any other block that is not a station fails with a hint.
        if (!WeatherStationLinkHelper.isWeatherStation(level, pos)) {
            if (!level.isClientSide && player != null) {
                player.displayClientMessage(Component.literal("[LWM] Click a PMWeather METAR/weather station to load station data.")
                        .withStyle(ChatFormatting.RED), true);
            }
            return InteractionResult.FAIL;
        }

        // The client activates the station and reports success without writing the stack; the
        // server code below writes the position.
        if (level.isClientSide) {
            WeatherStationLinkHelper.activateStation(level, pos);
            return InteractionResult.SUCCESS;
        }

        writeStation(stack, pos);
        WeatherStationLinkHelper.activateStation(level, pos);
        if (player != null) {
            player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55f, 1.05f);
            player.displayClientMessage(Component.literal("[LWM] Storm Data Core loaded station data at " + pos.toShortString())
                    .withStyle(ChatFormatting.AQUA), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Both sides read the station so each can activate it; the client opens the outlook even
        // when nothing is stored, while the server only warns.
        BlockPos station = readStation(stack);

        if (station != null) {
            WeatherStationLinkHelper.activateStation(level, station);
        }

        if (level.isClientSide) {
            org.r.lwm.client.ClientScreens.openSeasonOutlook();
        } else if (station == null) {
            player.displayClientMessage(Component.literal("[LWM] No station data loaded. Right-click a PMWeather METAR/weather station first.")
                    .withStyle(ChatFormatting.YELLOW), true);
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        BlockPos station = readStation(stack);
        if (station != null) {
            tooltipComponents.add(Component.literal("Station data loaded: " + station.getX() + ", " + station.getY() + ", " + station.getZ())
                    .withStyle(ChatFormatting.AQUA));
            tooltipComponents.add(Component.literal("Risk: " + safeRisk(TornadoTrackerEvent.getDay1Risk()))
                    .withStyle(style -> style.withColor(0xFF000000 | TornadoTrackerEvent.CURRENT_SPC_COLOR)));
            tooltipComponents.add(Component.literal("Right-click in air to view the outlook.")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            tooltipComponents.add(Component.literal("No station data loaded.")
                    .withStyle(ChatFormatting.RED));
            tooltipComponents.add(Component.literal("Right-click a PMWeather METAR/weather station to add data.")
                    .withStyle(ChatFormatting.GRAY));
        }
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    private static void writeStation(ItemStack stack, BlockPos pos) {
        // CustomData is immutable, so the tag is copied, edited and set back, and other keys in
        // the copy are kept. The position is packed into one long with BlockPos.asLong.
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        tag.putLong("LinkedStationPos", pos.asLong());
        tag.putBoolean("HasStationData", true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    static BlockPos readStation(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        // Needs both the flag and the key, so a stack missing either entry yields null.
        // BlockPos.of unpacks the long that writeStation stored.
        if (tag.getBoolean("HasStationData") && tag.contains("LinkedStationPos")) {
            return BlockPos.of(tag.getLong("LinkedStationPos"));
        }
        return null;
    }

    /**
     * Null or blank input becomes NO SIGNAL.
     */
    private static String safeRisk(String risk) {
        return risk == null || risk.isBlank() ? "NO SIGNAL" : risk;
    }
}
