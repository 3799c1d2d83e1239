/*
 * Handheld scanner whose HUD on/off flag and display mode live as data components on the stack.
 * Clicking a radar block writes its position into static fields on TornadoTrackerEvent, so that
 * link is shared rather than kept per stack. Clicking a weather station activates it and switches
 * the stack to outlook mode. Right-clicking in the air toggles the HUD, or cycles the mode when
 * sneaking, and only the server changes the stack. sanitizeMode keeps any stored mode within 0 to
 * MODE_COUNT - 1 for the tooltip, the name lookup and cycling.
 */
package org.r.lwm;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class StormScannerItem extends Item {
    /**
     * Mode ids stored in SCANNER_MODE; MODE_NAMES must have an entry for each id below MODE_COUNT,
     * or modeName indexes past the array.
     */
    public static final int MODE_SUMMARY = 0;
    public static final int MODE_CELLS = 1;
    public static final int MODE_OUTLOOK = 2;
    public static final int MODE_COUNT = 3;

    private static final String[] MODE_NAMES = {"Summary", "Cells", "Outlook"};

    public StormScannerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        if (RadarLinkHelper.isWeatherRadar(level, pos)) {
            // immutable() stores a fixed copy when the clicked position is a mutable one; these
            // fields are set on whichever side handles the click, before the side check.
            TornadoTrackerEvent.LINKED_RADAR = pos.immutable();
            TornadoTrackerEvent.LAST_SCAN_POS = pos.immutable();
            LinkCache.cacheRadar(level, pos);

            if (!level.isClientSide) {
                // Turn the scanner HUD on after linking.
                stack.set(Lwm.HUD_OPEN, true);
                if (player != null) {
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55f, 1.15f);
                    player.displayClientMessage(Component.literal("Storm Scanner linked radar at " + pos.toShortString())
                            .withStyle(ChatFormatting.GREEN), true);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Using it on a station also forces the HUD on and the mode to Outlook, on the server
        // only.
        if (WeatherStationLinkHelper.isWeatherStation(level, pos)) {
            WeatherStationLinkHelper.activateStation(level, pos);
            if (!level.isClientSide) {
                stack.set(Lwm.HUD_OPEN, true);
                stack.set(Lwm.SCANNER_MODE, MODE_OUTLOOK);
                if (player != null) {
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55f, 1.05f);
                    player.displayClientMessage(Component.literal("Storm Scanner loaded station outlook data at " + pos.toShortString())
                            .withStyle(ChatFormatting.AQUA), true);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Returning PASS lets other interactions handle clicks on unrelated blocks.
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (!level.isClientSide) {
            if (player.isShiftKeyDown()) {
                // Sneak-right-click cycles the HUD mode. Normal right-click toggles the HUD.
                int mode = nextMode(stack);
                stack.set(Lwm.SCANNER_MODE, mode);
                player.displayClientMessage(Component.literal("Storm Scanner mode: " + modeName(mode)), true);
                // Cooldowns, in ticks, throttle repeated presses: 8 after a mode change and 12
                // after a HUD toggle.
                player.getCooldowns().addCooldown(this, 8);
            } else {
                // A stack with no HUD_OPEN value counts as off, so the first press turns the HUD
                // on.
                boolean enabled = !stack.getOrDefault(Lwm.HUD_OPEN, false);
                stack.set(Lwm.HUD_OPEN, enabled);
                player.displayClientMessage(Component.literal("Storm Scanner HUD: " + (enabled ? "ON" : "OFF")), true);
                player.getCooldowns().addCooldown(this, 12);
            }
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        int mode = sanitizeMode(stack.getOrDefault(Lwm.SCANNER_MODE, MODE_SUMMARY));
        boolean enabled = stack.getOrDefault(Lwm.HUD_OPEN, false);
        tooltipComponents.add(Component.literal("HUD: " + (enabled ? "ON" : "OFF"))
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        tooltipComponents.add(Component.literal("Mode: " + modeName(mode)).withStyle(ChatFormatting.AQUA));
        tooltipComponents.add(Component.literal("Click radar/station blocks to link live data.")
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.literal("Research tiers increase scan range and refresh speed.")
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.literal("Right-click toggles HUD; sneak-right-click cycles mode.")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Out-of-range values fall back to Summary, so a stored 7 or -1 shows and acts as mode 0.
     */
    public static int sanitizeMode(int mode) {
        if (mode < 0 || mode >= MODE_COUNT) {
            return MODE_SUMMARY;
        }
        return mode;
    }

    public static String modeName(int mode) {
        return MODE_NAMES[sanitizeMode(mode)];
    }

    private static int nextMode(ItemStack stack) {
        // Advances and wraps: Outlook (2) becomes (2 + 1) % 3 = 0, which is Summary.
        return (sanitizeMode(stack.getOrDefault(Lwm.SCANNER_MODE, MODE_SUMMARY)) + 1) % MODE_COUNT;
    }
}
