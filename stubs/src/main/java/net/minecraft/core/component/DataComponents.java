// Stand-in for Minecraft 1.21.1: vanilla data component types the mod uses
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    /**
     * Built with no codec, unlike Minecraft, where both components are saved and synced.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA =
            register("custom_data", DataComponentType.<CustomData>builder().build());
    public static final DataComponentType<Component> CUSTOM_NAME =
            register("custom_name", DataComponentType.<Component>builder().build());

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, type);
    }
}
