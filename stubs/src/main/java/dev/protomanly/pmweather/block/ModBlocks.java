// Stand-in for PMWeather: its blocks, block entity types and block items, registered under pmweather ids
package dev.protomanly.pmweather.block;

import dev.protomanly.pmweather.block.entity.AnemometerBlockEntity;
import dev.protomanly.pmweather.block.entity.MetarBlockEntity;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {
    public static final RadarBlock RADAR = block("radar", new RadarBlock(BlockBehaviour.Properties.of().strength(2.0F)));
    public static final MetarBlock METAR = block("metar", new MetarBlock(BlockBehaviour.Properties.of().strength(2.0F)));
    public static final AnemometerBlock ANEMOMETER = block("anemometer", new AnemometerBlock(BlockBehaviour.Properties.of().strength(2.0F)));
    public static final BlockEntityType<RadarBlockEntity> RADAR_BE = type("radar", BlockEntityType.Builder.of(RadarBlockEntity::new, RADAR).build(null));
    public static final BlockEntityType<MetarBlockEntity> METAR_BE = type("metar", BlockEntityType.Builder.of(MetarBlockEntity::new, METAR).build(null));
    public static final BlockEntityType<AnemometerBlockEntity> ANEMOMETER_BE =
            type("anemometer", BlockEntityType.Builder.of(AnemometerBlockEntity::new, ANEMOMETER).build(null));

    private ModBlocks() {
    }

    /** Loading this class registers everything above. */
    public static void register() {
    }

    private static <B extends Block> B block(String name, B block) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("pmweather", name);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
        return block;
    }

    private static <T extends BlockEntityType<?>> T type(String name, T type) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("pmweather", name), type);
    }
}
