// Stand-in for Minecraft 1.21.1: the vanilla blocks the mod names, plus a small tag table
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    /** Vanilla block tags the mod asks about, by tag id. */
    public static final Map<ResourceLocation, Set<Block>> TAGS = new HashMap<>();

    public static final Block AIR = register("air", new Block(Properties.of().air().replaceable().noCollission().noLootTable()));
    public static final Block VOID_AIR = register("void_air", new Block(Properties.of().air().replaceable().noCollission().noLootTable()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of().mapColor(MapColor.DEEPSLATE).strength(3.0F, 6.0F)));
    public static final Block TUFF = register("tuff", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).strength(0.6F).randomTicks().sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().mapColor(MapColor.PODZOL).strength(0.5F)));
    public static final Block MYCELIUM = register("mycelium", new Block(Properties.of().mapColor(MapColor.PODZOL).strength(0.6F)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().mapColor(MapColor.PLANT).strength(0.1F)));
    public static final Block MUD = register("mud", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block CLAY = register("clay", new Block(Properties.of().mapColor(MapColor.CLAY).strength(0.6F)));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.65F)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.6F).randomTicks()));
    public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND)));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().mapColor(MapColor.STONE).strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().mapColor(MapColor.SNOW).strength(0.2F)));
    public static final Block ICE = register("ice", new Block(Properties.of().mapColor(MapColor.ICE).strength(0.5F).noOcclusion()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().mapColor(MapColor.ICE).strength(0.5F)));
    public static final Block BLUE_ICE = register("blue_ice", new Block(Properties.of().mapColor(MapColor.ICE).strength(2.8F)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().mapColor(MapColor.FIRE).strength(0.5F).lightLevel(state -> 3)));
    public static final Block SHORT_GRASS = register("short_grass", plant());
    /**
     * Plain one-block plants here; the game's tall grass and large fern are two-block plants with
     * a half property.
     */
    public static final Block TALL_GRASS = register("tall_grass", plant());
    public static final Block FERN = register("fern", plant());
    public static final Block LARGE_FERN = register("large_fern", plant());
    public static final Block DANDELION = register("dandelion", plant());
    public static final Block POPPY = register("poppy", plant());
    public static final Block FIRE = register("fire", new Block(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().instabreak().lightLevel(state -> 15).noLootTable()));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().instabreak().lightLevel(state -> 10).noLootTable()));
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission().instabreak().lightLevel(state -> 14)));
    public static final Block CAMPFIRE = register("campfire", new LitBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.0F).noOcclusion().lightLevel(state -> state.getValue(BlockStateProperties.LIT) ? 15 : 0), true));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new LitBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.0F).noOcclusion().lightLevel(state -> state.getValue(BlockStateProperties.LIT) ? 10 : 0), true));
    public static final Block FURNACE = register("furnace", new LitBlock(Properties.of().mapColor(MapColor.STONE).strength(3.5F).lightLevel(state -> state.getValue(BlockStateProperties.LIT) ? 13 : 0), false));
    public static final Block SMOKER = register("smoker", new LitBlock(Properties.of().mapColor(MapColor.STONE).strength(3.5F).lightLevel(state -> state.getValue(BlockStateProperties.LIT) ? 13 : 0), false));
    public static final Block BLAST_FURNACE = register("blast_furnace", new LitBlock(Properties.of().mapColor(MapColor.STONE).strength(3.5F).lightLevel(state -> state.getValue(BlockStateProperties.LIT) ? 13 : 0), false));
    public static final Block WATER = register("water", new FluidBlock(Properties.of().mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0F).noLootTable(), "water"));
    public static final Block LAVA = register("lava", new FluidBlock(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().strength(100.0F).lightLevel(state -> 15).noLootTable(), "lava"));

    static {
        tag("flowers", DANDELION, POPPY);
        tag("small_flowers", DANDELION, POPPY);
        tag("replaceable_by_trees", SHORT_GRASS, TALL_GRASS, FERN, LARGE_FERN, DANDELION, POPPY);
        tag("replaceable", AIR, VOID_AIR, WATER, LAVA, SHORT_GRASS, TALL_GRASS, FERN, LARGE_FERN, FIRE, SOUL_FIRE);
        tag("campfires", CAMPFIRE, SOUL_CAMPFIRE);
        tag("fire", FIRE, SOUL_FIRE);
        tag("dirt", DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MOSS_BLOCK, MUD);
        tag("sand", SAND, RED_SAND);
        tag("ice", ICE, PACKED_ICE, BLUE_ICE);
    }

    private static void tag(String name, Block... blocks) {
        TAGS.computeIfAbsent(ResourceLocation.withDefaultNamespace(name), key -> new java.util.HashSet<>()).addAll(java.util.List.of(blocks));
    }

    private static Block plant() {
        return new Block(Properties.of().mapColor(MapColor.PLANT).replaceable().noCollission().instabreak().sound(SoundType.GRASS));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }

    /** Campfires and furnaces: a block with the LIT property. */
    private static final class LitBlock extends Block {
        LitBlock(Properties properties, boolean litByDefault) {
            super(properties);
            registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.LIT, litByDefault));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Only LIT is defined; the game's campfires also have facing, signal fire and
            // waterlogged properties, and its furnaces a facing property.
            builder.add(BlockStateProperties.LIT);
        }
    }

    /** Water and lava: a block holding a fluid. */
    private static final class FluidBlock extends Block {
        private final String fluid;

        FluidBlock(Properties properties, String fluid) {
            super(properties);
            this.fluid = fluid;
        }

        @Override
        protected FluidState getFluidState(BlockState state) {
            // Always the default fluid state, since this block has no level property; the game's
            // liquid blocks derive the fluid state from their level.
            return ("water".equals(fluid) ? Fluids.WATER : Fluids.LAVA).defaultFluidState();
        }
    }
}
