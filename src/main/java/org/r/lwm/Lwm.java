/*
 * Registers the mod's blocks, items, block entity types, menus, data components, particle, POI
 * type, villager profession, structure types and creative tab with NeoForge deferred registers,
 * and exposes each one as a static holder that the rest of the mod reads. Holders come either from
 * field initializers or from the static block, which gives each register a create* factory. These
 * factories do not run while the class loads; they run later, once the constructor has attached
 * every register to the mod event bus and the registry events fire. Factories for items, block
 * entity types and the POI type call get() on block holders, so they depend on the block registry
 * already being filled. The constructor also loads the common and client configs and exposes
 * energy and item-handler capabilities for the power, farm, cable and solar panel block entities.
 */
package org.r.lwm;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.r.lwm.block.SoundingBlock;
import org.r.lwm.block.entity.SoundingBlockEntity;
import org.r.lwm.item.CredItem;
import org.r.lwm.item.WalkieTalkieItem;
import org.r.lwm.item.WeatherBalloonItem;

/**
 * NeoForge finds this class through the annotation and constructs it once, passing the mod event
 * bus and the mod container that the constructor needs.
 */
@Mod(Lwm.MODID)
public class Lwm {
    /**
     * Namespace for every registry name in this class, so the block registered as "tv" becomes
     * lwm:tv. A name may repeat across registers ("tv" is a block, an item and a block entity
     * type) but not within one register.
     */
    public static final String MODID = "lwm";
    /**
     * These specialized registers return DeferredBlock and DeferredItem holders. Nothing reaches
     * the game registries until register(modEventBus) runs in the constructor.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    /**
     * Generic register for block entity types; the raw wildcard type lets holders of different
     * block entity classes share it.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, MODID);
    public static final DeferredRegister<net.minecraft.world.level.levelgen.structure.StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, MODID);
    public static final DeferredRegister<net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType> STRUCTURE_PIECE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, MODID);
    /**
     * Item data component types; each is built with a disk codec, and most also have a network
     * codec.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENT_TYPES =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MODID);
    /**
     * Menu types are registered here so server and client resolve the same id when a screen opens.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MODID);
    public static final DeferredRegister<net.minecraft.world.entity.ai.village.poi.PoiType> POI_TYPES =
            DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, MODID);
    public static final DeferredRegister<net.minecraft.world.entity.npc.VillagerProfession> VILLAGER_PROFESSIONS =
            DeferredRegister.create(Registries.VILLAGER_PROFESSION, MODID);

    /**
     * This holder and the other non-final holders are assigned in the static block, which runs
     * after every field initializer. Until it finishes they are null, so no field initializer may
     * read them directly; a lambda may, because it reads the field only when it runs.
     */
    public static DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CRED_AMOUNT;
    public static DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> HUD_OPEN;
    public static DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SCANNER_MODE;
    public static DeferredHolder<DataComponentType<?>, DataComponentType<net.minecraft.core.BlockPos>> SELECTION_POS1;
    public static DeferredHolder<DataComponentType<?>, DataComponentType<net.minecraft.core.BlockPos>> SELECTION_POS2;
    /**
     * Holds a whole list of RatedArea values in one component. It is saved through
     * RatedArea.CODEC.listOf().
     */
    public static DeferredHolder<DataComponentType<?>, DataComponentType<List<RatedArea>>> RATED_AREAS;

    /**
     * strength sets hardness and blast resistance to the same value. noOcclusion stops the
     * renderer from culling neighbour faces that sit behind this block.
     */
    public static final DeferredBlock<TvBlock> TV_BLOCK =
            BLOCKS.register("tv", () -> new TvBlock(BlockBehaviour.Properties.of().strength(1.5f).noOcclusion()));

    public static final DeferredBlock<LaptopBlock> LAPTOP_BLOCK =
            BLOCKS.register("laptop", () -> new LaptopBlock(BlockBehaviour.Properties.of().strength(1.5f).noOcclusion()));

    /**
     * Assigned in the static block from createDesignerBlock; the other uninitialized block holders
     * below follow the same pattern with their own create* method.
     */
    public static DeferredBlock<DesignerBlock> DESIGNER_BLOCK;
    public static DeferredBlock<DesignedModelBlock> DESIGNED_MODEL_BLOCK;
    public static DeferredBlock<DeskBlock> DESK_BLOCK;
    public static DeferredBlock<ChairBlock> CHAIR_BLOCK;
    public static DeferredBlock<PuddleBlock> PUDDLE_BLOCK;
    public static DeferredBlock<WindGrassBlock> WIND_GRASS_BLOCK;
    public static DeferredBlock<PlateBlock> PLATE_BLOCK;
    public static DeferredBlock<StoreBlock> STORE_BLOCK;
    /**
     * The three radar upgrade tiers are separate blocks of one class. The int given to each is 5
     * for T1, 15 for T2 and 40 for T3. All three share RADAR_UPGRADE_BLOCK_ENTITY.
     */
    public static DeferredBlock<RadarUpgradeBlock> RADAR_UPGRADE_T1;
    public static DeferredBlock<RadarUpgradeBlock> RADAR_UPGRADE_T2;
    public static final DeferredBlock<RadarUpgradeBlock> RADAR_UPGRADE_T3 =
            BLOCKS.register("radar_upgrade_t3", () -> new RadarUpgradeBlock(
                    BlockBehaviour.Properties.of().strength(2.5f),
                    40
            ));
    public static DeferredBlock<PowerBlock> POWER_BLOCK;
    public static DeferredBlock<FarmBlock> FARM_BLOCK;
    public static DeferredBlock<CableBlock> CABLE_BLOCK;
    public static DeferredBlock<SolarPanelBlock> SOLAR_PANEL_BLOCK;
    public static DeferredBlock<SoundingBlock> SOUNDING_BLOCK;
    public static DeferredBlock<HurricanePhaseBlock> HURRICANE_PHASE_BLOCK;
    public static DeferredBlock<WeatherChannelConsoleBlock> WEATHER_CHANNEL_CONSOLE;
    public static DeferredBlock<WindProbeBlock> TORNADO_INTERCEPT_PROBE_BLOCK;
    public static DeferredBlock<StormProjectorBlock> STORM_PROJECTOR_BLOCK;

    /**
     * TV_BLOCK.get() runs inside the supplier during item registration, not while the class loads,
     * so the block holder is already bound by then.
     */
    public static final DeferredItem<BlockItem> TV_BLOCK_ITEM =
            ITEMS.register("tv", () -> new BlockItem(TV_BLOCK.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> LAPTOP_ITEM =
            ITEMS.register("laptop", () -> new BlockItem(LAPTOP_BLOCK.get(), new Item.Properties()));

    public static DeferredItem<BlockItem> DESIGNER_ITEM;
    public static DeferredItem<DesignedModelItem> DESIGNED_MODEL_ITEM;
    public static DeferredItem<BlockItem> DESK_ITEM;
    public static DeferredItem<BlockItem> CHAIR_ITEM;

    // -- Items --
    // Weather Radar
    public static final DeferredItem<WeatherRadarItem> MOBILE_RADAR =
            ITEMS.register("weather", () -> new WeatherRadarItem(new Item.Properties().stacksTo(1)));

    // Storm Scanner
    public static DeferredItem<StormScannerItem> STORM_SCANNER;

    // Research Binder
    public static DeferredItem<ResearchBinderItem> RESEARCH_BINDER;

    // Season Outlook
    public static DeferredItem<SeasonOutlookItem> SEASON_OUTLOOK;

    // Storm Data Core
    public static DeferredItem<StormDataCoreItem> STORM_DATA_CORE;

    // Mesonet Chipset
    public static DeferredItem<Item> MESONET_CHIPSET;

    // Tornado Intercept Probe
    public static DeferredItem<BlockItem> TORNADO_INTERCEPT_PROBE;
    // Weather Balloon
    public static DeferredItem<WeatherBalloonItem> WEATHER_BALLOON;
    /**
     * Declared as plain Item even though its factory builds a RotateStickItem. Callers that need
     * the subclass have to cast.
     */
    public static DeferredItem<Item> ROTATE_STICK;
    public static DeferredItem<RemoteItem> TV_REMOTE;
    public static DeferredItem<Item> NOTEBOOK;
    public static DeferredItem<Item> SMOKE;
    public static DeferredItem<Item> WALKIE_TALKIE;
    public static DeferredItem<BlockItem> PUDDLE_ITEM;
    public static DeferredItem<BlockItem> WIND_GRASS_ITEM;
    public static DeferredItem<BlockItem> PLATE_ITEM;

    /**
     * Registered under the id "tornadorater" and built as a TornadoRaterItem that stacks to 1.
     */
    public static DeferredItem<Item> TORNADO_RATER;
    /**
     * Registered under the id "battery" and stacks to 64.
     */
    public static DeferredItem<CredItem> CRED_BATTERY;
    public static DeferredItem<BlockItem> STORE_BLOCK_ITEM;

    public static DeferredItem<BlockItem> RADAR_UPGRADE_ITEM_T1;
    public static DeferredItem<BlockItem> RADAR_UPGRADE_ITEM_T2;

    /**
     * Tier 3 item, created by a field initializer like its block, so it is registered ahead of
     * every item assigned in the static block.
     */
    public static final DeferredItem<BlockItem> RADAR_UPGRADE_ITEM_T3 =
            ITEMS.register("radar_upgrade_t3", () -> new BlockItem(RADAR_UPGRADE_T3.get(), new Item.Properties()));

    public static DeferredItem<BlockItem> POWER_BLOCK_ITEM;
    public static DeferredItem<BlockItem> FARM_BLOCK_ITEM;
    public static DeferredItem<BlockItem> CABLE_BLOCK_ITEM;
    public static DeferredItem<BlockItem> SOLAR_PANEL_ITEM;
    public static DeferredItem<BlockItem> SOUNDING_BLOCK_ITEM;
    public static DeferredItem<BlockItem> HURRICANE_PHASE_ITEM;
    public static DeferredItem<BlockItem> WEATHER_CHANNEL_CONSOLE_ITEM;
    public static DeferredItem<BlockItem> STORM_PROJECTOR_ITEM;

    /**
     * Job-site POI made from every state of the weather channel console; WEATHER_OBSERVER matches
     * its job sites against this holder.
     */
    public static DeferredHolder<net.minecraft.world.entity.ai.village.poi.PoiType, net.minecraft.world.entity.ai.village.poi.PoiType> WEATHER_CHANNEL_POI;
    public static DeferredHolder<net.minecraft.world.entity.npc.VillagerProfession, net.minecraft.world.entity.npc.VillagerProfession> WEATHER_OBSERVER;

    /**
     * build takes a data-fixer type, and null attaches none. The only valid block is TV_BLOCK, so
     * this block entity exists only inside that block.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<TvBlockEntity>> TV_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("tv", () -> BlockEntityType.Builder.of(TvBlockEntity::new, TV_BLOCK.get()).build(null));

    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<LaptopBlockEntity>> LAPTOP_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("laptop", () -> BlockEntityType.Builder.of(LaptopBlockEntity::new, LAPTOP_BLOCK.get()).build(null));

    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<DesignerBlockEntity>> DESIGNER_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<DesignedModelBlockEntity>> DESIGNED_MODEL_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<DeskBlockEntity>> DESK_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<PlateBlockEntity>> PLATE_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<PuddleBlockEntity>> PUDDLE_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<StoreBlockEntity>> STORE_BLOCK_ENTITY;
    /**
     * One block entity type serves all three radar upgrade blocks. The factory casts the state's
     * block to RadarUpgradeBlock and passes its getTier() to the constructor. The cast holds
     * because only the three radar blocks are valid for this type. RADAR_UPGRADE_T1 and T2 are
     * still null when this initializer runs, but the supplier reads them only at registration,
     * after the static block has assigned them.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<RadarUpgradeBlockEntity>> RADAR_UPGRADE_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("radar_upgrade", () -> BlockEntityType.Builder.of((BlockPos pos, BlockState state) -> new RadarUpgradeBlockEntity(pos, state, ((RadarUpgradeBlock) state.getBlock()).getTier()),
                    RADAR_UPGRADE_T1.get(), RADAR_UPGRADE_T2.get(), RADAR_UPGRADE_T3.get()).build(null));

    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<PowerBlockEntity>> POWER_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<FarmBlockEntity>> FARM_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<CableBlockEntity>> CABLE_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<SolarPanelBlockEntity>> SOLAR_PANEL_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<org.r.lwm.block.entity.SoundingBlockEntity>> SOUNDING_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<HurricanePhaseBlockEntity>> HURRICANE_PHASE_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<WindProbeBlockEntity>> WIND_PROBE_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<StormProjectorBlockEntity>> STORM_PROJECTOR_BLOCK_ENTITY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<WindGrassBlockEntity>> WIND_GRASS_BLOCK_ENTITY;

    /**
     * Menu holders; the menu factories below decide what each screen reads from the opening
     * packet.
     */
    public static DeferredHolder<MenuType<?>, MenuType<StoreMenu>> STORE_MENU;
    public static DeferredHolder<MenuType<?>, MenuType<FarmMenu>> FARM_MENU;
    public static DeferredHolder<MenuType<?>, MenuType<SoundingMenu>> SOUNDING_MENU;

    /**
     * Particle holder assigned in the static block; the particle type carries no options beyond
     * its id.
     */
    public static DeferredHolder<net.minecraft.core.particles.ParticleType<?>, net.minecraft.core.particles.SimpleParticleType> VOLUMETRIC_SMOKE;

    /**
     * Structure type and piece type share the id "office", which is allowed because they sit in
     * different registries.
     */
    public static DeferredHolder<net.minecraft.world.level.levelgen.structure.StructureType<?>, net.minecraft.world.level.levelgen.structure.StructureType<org.r.lwm.worldgen.OfficeStructure>> OFFICE_STRUCTURE_TYPE;
    public static DeferredHolder<net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType, net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType> OFFICE_PIECE;

    /**
     * The title is a translation key, so the shown name comes from the language files, and the raw
     * key is displayed if no entry exists. The icon supplier runs lazily, after MOBILE_RADAR is
     * bound.
     */
    public static final DeferredHolder<net.minecraft.world.item.CreativeModeTab, net.minecraft.world.item.CreativeModeTab> LWM_TAB = CREATIVE_MODE_TABS.register(
            "lwm_tab", () -> net.minecraft.world.item.CreativeModeTab.builder()
            .title(net.minecraft.network.chat.Component.translatable("itemGroup.lwm_tab"))
            .icon(() -> new ItemStack(MOBILE_RADAR.get()))
            .displayItems((parameters, output) -> {
                // Adds each entry of ITEMS in registration order, so a new item shows up here with
                // no change to the tab. Field initializers run first, so the tab opens with the
                // TV, laptop, weather radar and tier 3 radar upgrade, and then follows the static
                // block's order, starting with the designer.
                ITEMS.getEntries().forEach(deferredItem -> output.accept(deferredItem.get()));
            }).build()
    );

    static {
        // Feeds each holder from its create* method. Blocks come first, so the block items and
        // block-entity types that call get() on them find them registered.
        DESIGNER_BLOCK = BLOCKS.register("designer", Lwm::createDesignerBlock);
        DESIGNED_MODEL_BLOCK = BLOCKS.register("designed_model", Lwm::createDesignedModelBlock);
        DESK_BLOCK = BLOCKS.register("desk", Lwm::createDeskBlock);
        CHAIR_BLOCK = BLOCKS.register("chair", Lwm::createChairBlock);
        PUDDLE_BLOCK = BLOCKS.register("puddle", Lwm::createPuddleBlock);
        WIND_GRASS_BLOCK = BLOCKS.register("wind_grass", Lwm::createWindGrassBlock);
        PLATE_BLOCK = BLOCKS.register("plate", Lwm::createPlateBlock);
        STORE_BLOCK = BLOCKS.register("store_block", Lwm::createStoreBlock);
        // T1 and T2 are assigned here, while T3 comes from a field initializer; all three must be
        // bound before RADAR_UPGRADE_BLOCK_ENTITY's supplier runs.
        RADAR_UPGRADE_T1 = BLOCKS.register("radar_upgrade_t1", Lwm::createRadarUpgradeT1Block);
        RADAR_UPGRADE_T2 = BLOCKS.register("radar_upgrade_t2", Lwm::createRadarUpgradeT2Block);
        POWER_BLOCK = BLOCKS.register("power_block", Lwm::createPowerBlock);
        FARM_BLOCK = BLOCKS.register("farm_block", Lwm::createFarmBlock);
        CABLE_BLOCK = BLOCKS.register("cable", Lwm::createCableBlock);
        SOLAR_PANEL_BLOCK = BLOCKS.register("solar_panel", Lwm::createSolarPanelBlock);
        SOUNDING_BLOCK = BLOCKS.register("sounding_block", Lwm::createSoundingBlock);
        HURRICANE_PHASE_BLOCK = BLOCKS.register("hurricane_phase_monitor", Lwm::createHurricanePhaseBlock);
        WEATHER_CHANNEL_CONSOLE = BLOCKS.register("weather_channel_console", Lwm::createWeatherChannelConsoleBlock);
        // The block id tornado_intercept_probe is built by createWindProbeBlock. Its item reuses
        // the same id, and its block entity type is registered as wind_probe.
        TORNADO_INTERCEPT_PROBE_BLOCK = BLOCKS.register("tornado_intercept_probe", Lwm::createWindProbeBlock);
        STORM_PROJECTOR_BLOCK = BLOCKS.register("storm_projector", Lwm::createStormProjectorBlock);

        // Block items reuse their block's id, so lwm:designer names both the block and its item.
        // Each item factory calls get() on a block holder assigned above.
        DESIGNER_ITEM = ITEMS.register("designer", Lwm::createDesignerBlockItem);
        DESIGNED_MODEL_ITEM = ITEMS.register("designed_model", Lwm::createDesignedModelItem);
        DESK_ITEM = ITEMS.register("desk", Lwm::createDeskBlockItem);
        CHAIR_ITEM = ITEMS.register("chair", Lwm::createChairBlockItem);
        STORM_SCANNER = ITEMS.register("storm_scanner", Lwm::createStormScanner);
        RESEARCH_BINDER = ITEMS.register("research_binder", Lwm::createResearchBinder);
        SEASON_OUTLOOK = ITEMS.register("season_outlook", Lwm::createSeasonOutlook);
        STORM_DATA_CORE = ITEMS.register("storm_data_core", Lwm::createStormDataCore);
        MESONET_CHIPSET = ITEMS.register("mesonet_chipset", Lwm::createMesonetChipset);
        TORNADO_INTERCEPT_PROBE = ITEMS.register("tornado_intercept_probe", Lwm::createTornadoInterceptProbeItem);
        WEATHER_BALLOON = ITEMS.register("weather_balloon", Lwm::createWeatherBalloon);
        ROTATE_STICK = ITEMS.register("rotate_stick", Lwm::createRotateStick);
        TV_REMOTE = ITEMS.register("tv_remote", Lwm::createTvRemote);
        NOTEBOOK = ITEMS.register("notebook", Lwm::createNotebook);
        SMOKE = ITEMS.register("smoke", Lwm::createSmokeStick);
        WALKIE_TALKIE = ITEMS.register("walkie_talkie", Lwm::createWalkieTalkie);
        PUDDLE_ITEM = ITEMS.register("puddle", Lwm::createPuddleItem);
        WIND_GRASS_ITEM = ITEMS.register("wind_grass", Lwm::createWindGrassItem);
        PLATE_ITEM = ITEMS.register("plate", Lwm::createPlateItem);
        TORNADO_RATER = ITEMS.register("tornadorater", Lwm::createTornadoRater);
        CRED_BATTERY = ITEMS.register("battery", Lwm::createCredBattery);
        STORE_BLOCK_ITEM = ITEMS.register("store_block", Lwm::createStoreBlockItem);
        RADAR_UPGRADE_ITEM_T1 = ITEMS.register("radar_upgrade_t1", Lwm::createRadarUpgradeT1Item);
        RADAR_UPGRADE_ITEM_T2 = ITEMS.register("radar_upgrade_t2", Lwm::createRadarUpgradeT2Item);
        POWER_BLOCK_ITEM = ITEMS.register("power_block", Lwm::createPowerBlockItem);
        FARM_BLOCK_ITEM = ITEMS.register("farm_block", Lwm::createFarmBlockItem);
        CABLE_BLOCK_ITEM = ITEMS.register("cable", Lwm::createCableBlockItem);
        SOLAR_PANEL_ITEM = ITEMS.register("solar_panel", Lwm::createSolarPanelItem);
        SOUNDING_BLOCK_ITEM = ITEMS.register("sounding_block", Lwm::createSoundingBlockItem);
        HURRICANE_PHASE_ITEM = ITEMS.register("hurricane_phase_monitor", Lwm::createHurricanePhaseItem);
        WEATHER_CHANNEL_CONSOLE_ITEM = ITEMS.register("weather_channel_console", Lwm::createWeatherChannelConsoleItem);
        STORM_PROJECTOR_ITEM = ITEMS.register("storm_projector", Lwm::createStormProjectorItem);

        // Each block entity type lists exactly one valid block, which its factory reads through
        // get() when the type is registered.
        DESIGNER_BLOCK_ENTITY = BLOCK_ENTITIES.register("designer", Lwm::createDesignerBlockEntityType);
        DESIGNED_MODEL_BLOCK_ENTITY = BLOCK_ENTITIES.register("designed_model", Lwm::createDesignedModelBlockEntityType);
        DESK_BLOCK_ENTITY = BLOCK_ENTITIES.register("desk", Lwm::createDeskBlockEntityType);
        PLATE_BLOCK_ENTITY = BLOCK_ENTITIES.register("plate", Lwm::createPlateBlockEntityType);
        PUDDLE_BLOCK_ENTITY = BLOCK_ENTITIES.register("puddle", Lwm::createPuddleBlockEntityType);
        STORE_BLOCK_ENTITY = BLOCK_ENTITIES.register("store", Lwm::createStoreBlockEntityType);
        POWER_BLOCK_ENTITY = BLOCK_ENTITIES.register("power", Lwm::createPowerBlockEntityType);
        FARM_BLOCK_ENTITY = BLOCK_ENTITIES.register("farm", Lwm::createFarmBlockEntityType);
        CABLE_BLOCK_ENTITY = BLOCK_ENTITIES.register("cable", Lwm::createCableBlockEntityType);
        SOLAR_PANEL_BLOCK_ENTITY = BLOCK_ENTITIES.register("solar_panel", Lwm::createSolarPanelBlockEntityType);
        SOUNDING_BLOCK_ENTITY = BLOCK_ENTITIES.register("sounding", Lwm::createSoundingBlockEntityType);
        HURRICANE_PHASE_BLOCK_ENTITY = BLOCK_ENTITIES.register("hurricane_phase", Lwm::createHurricanePhaseBlockEntityType);
        WIND_PROBE_BLOCK_ENTITY = BLOCK_ENTITIES.register("wind_probe", Lwm::createWindProbeBlockEntityType);
        STORM_PROJECTOR_BLOCK_ENTITY = BLOCK_ENTITIES.register("storm_projector", Lwm::createStormProjectorBlockEntityType);
        WIND_GRASS_BLOCK_ENTITY = BLOCK_ENTITIES.register("wind_grass", Lwm::createWindGrassBlockEntityType);

        // The farm and sounding menu types read a BlockPos from the opening data, while the store
        // menu reads nothing.
        STORE_MENU = MENUS.register("store", Lwm::createStoreMenuType);
        FARM_MENU = MENUS.register("farm", Lwm::createFarmMenuType);
        SOUNDING_MENU = MENUS.register("sounding", Lwm::createSoundingMenuType);

        // Component ids become lwm:cred_amount and so on, and they are the keys under which the
        // values are saved on item stacks.
        CRED_AMOUNT = DATA_COMPONENT_TYPES.register("cred_amount", Lwm::createCredAmountComponent);
        HUD_OPEN = DATA_COMPONENT_TYPES.register("hud_open", Lwm::createHudOpenComponent);
        SCANNER_MODE = DATA_COMPONENT_TYPES.register("scanner_mode", Lwm::createScannerModeComponent);
        SELECTION_POS1 = DATA_COMPONENT_TYPES.register("selection_pos1", Lwm::createSelectionPos1Component);
        SELECTION_POS2 = DATA_COMPONENT_TYPES.register("selection_pos2", Lwm::createSelectionPos2Component);
        RATED_AREAS = DATA_COMPONENT_TYPES.register("rated_areas", Lwm::createRatedAreasComponent);

        VOLUMETRIC_SMOKE = PARTICLE_TYPES.register("volumetric_smoke", Lwm::createVolumetricSmokeParticle);
        WEATHER_CHANNEL_POI = POI_TYPES.register("weather_channel", Lwm::createWeatherChannelPoiType);
        WEATHER_OBSERVER = VILLAGER_PROFESSIONS.register("weather_observer", Lwm::createWeatherObserverProfession);
        // Both office entries are bound before STRUCTURE_TYPES and STRUCTURE_PIECE_TYPES are
        // attached to the bus in the constructor.
        OFFICE_STRUCTURE_TYPE = STRUCTURE_TYPES.register("office", Lwm::createOfficeStructureType);
        OFFICE_PIECE = STRUCTURE_PIECE_TYPES.register("office", Lwm::createOfficePieceType);
    }

    /**
     * NeoForge calls this once while loading the mod. Everything that has to wait for registry
     * events is handed to the bus here instead of being done directly.
     */
    public Lwm(IEventBus modEventBus, ModContainer modContainer) {
        // The common config uses NeoForge's default file name, lwm-common.toml.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Client configs are loaded only on the physical client, so server-side code must not
        // depend on ConfigTab values.
        modContainer.registerConfig(ModConfig.Type.CLIENT, ConfigTab.SPEC, "lwm-client.toml");
        // The listener runs when RegisterCapabilitiesEvent fires, after registries are filled, so
        // the get() calls on block entity holders find registered types. Each provider ignores
        // side, so every face, and a null side, returns the same storage. The farm block is
        // registered twice, once for energy and once for items.
        modEventBus.addListener((RegisterCapabilitiesEvent event) -> {
            // Power Block
            event.registerBlockEntity(
                net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK,
                POWER_BLOCK_ENTITY.get(),
                (blockEntity, side) -> getPowerEnergyStorage(blockEntity, side));

            // Farm Block energy
            event.registerBlockEntity(
                net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK,
                FARM_BLOCK_ENTITY.get(),
                (blockEntity, side) -> getFarmEnergyStorage(blockEntity, side));

            // Cable Block
            event.registerBlockEntity(
                net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK,
                CABLE_BLOCK_ENTITY.get(),
                (blockEntity, side) -> getCableEnergyStorage(blockEntity, side));

            // Solar Panel
            event.registerBlockEntity(
                net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK,
                SOLAR_PANEL_BLOCK_ENTITY.get(),
                (blockEntity, side) -> getSolarPanelEnergyStorage(blockEntity, side));

            // Farm Block item handler
            event.registerBlockEntity(
                net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK,
                FARM_BLOCK_ENTITY.get(),
                (blockEntity, side) -> getFarmItemHandler(blockEntity, side));
        });
        // Attaching a register to the mod bus is what makes its suppliers run. A register left out
        // here would leave its holders unbound, and get() on them would throw.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);
        DATA_COMPONENT_TYPES.register(modEventBus);
        MENUS.register(modEventBus);
        POI_TYPES.register(modEventBus);
        VILLAGER_PROFESSIONS.register(modEventBus);
        STRUCTURE_TYPES.register(modEventBus);
        STRUCTURE_PIECE_TYPES.register(modEventBus);
    }

    /**
     * Returns the farm's single item handler for any side, so automation on any face sees the same
     * slots, limited only by the handler's own rules.
     */
    private static net.neoforged.neoforge.items.IItemHandler getFarmItemHandler(FarmBlockEntity be, net.minecraft.core.Direction side) {
        return be.getItemHandler();
    }

    /**
     * Like the other energy lookups below, this ignores side and hands out the block entity's one
     * energy storage, so energy can enter or leave through any face that the storage allows.
     */
    private static net.neoforged.neoforge.energy.IEnergyStorage getSolarPanelEnergyStorage(SolarPanelBlockEntity be, net.minecraft.core.Direction side) {
        return be.getEnergyStorage();
    }

    private static net.neoforged.neoforge.energy.IEnergyStorage getCableEnergyStorage(CableBlockEntity be, net.minecraft.core.Direction side) {
        return be.getEnergyStorage();
    }

    private static net.neoforged.neoforge.energy.IEnergyStorage getFarmEnergyStorage(FarmBlockEntity be, net.minecraft.core.Direction side) {
        return be.getEnergyStorage();
    }

    private static net.neoforged.neoforge.energy.IEnergyStorage getPowerEnergyStorage(PowerBlockEntity be, net.minecraft.core.Direction side) {
        return be.getEnergyStorage();
    }

    private static net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType createOfficePieceType() {
        return (tag, context) -> null;
    }

    /**
     * StructureType has a single codec() method, so this lambda is the whole type. It supplies
     * OfficeStructure.CODEC, which decodes office structure entries from worldgen data.
     */
    private static net.minecraft.world.level.levelgen.structure.StructureType createOfficeStructureType() {
        return () -> org.r.lwm.worldgen.OfficeStructure.CODEC;
    }

    /**
     * The true flag is overrideLimiter, so these particles are spawned even when the client's
     * particle setting would otherwise thin them out.
     */
    private static net.minecraft.core.particles.SimpleParticleType createVolumetricSmokeParticle() {
        return new net.minecraft.core.particles.SimpleParticleType(true);
    }

    /**
     * The client-side factory reads a BlockPos from the extra data buffer. The server code that
     * opens this menu must write exactly that position as the first extra data, or the client
     * reads the wrong bytes.
     */
    private static MenuType createSoundingMenuType() {
        return IMenuTypeExtension.create((windowId, inv, data) -> new SoundingMenu(windowId, inv, data.readBlockPos()));
    }

    /**
     * Same contract as the sounding menu: the opener must write the farm block's position first.
     */
    private static MenuType createFarmMenuType() {
        return IMenuTypeExtension.create((windowId, inv, data) -> new FarmMenu(windowId, inv, data.readBlockPos()));
    }

    /**
     * The store menu takes no position, so any extra data sent when it opens is left unread.
     */
    private static MenuType createStoreMenuType() {
        return IMenuTypeExtension.create((windowId, inv, data) -> new StoreMenu(windowId, inv));
    }

    /**
     * Raw return types such as BlockEntityType let these method references satisfy the generic
     * holder signatures in the static block through unchecked conversion.
     */
    private static BlockEntityType createWindGrassBlockEntityType() {
        return BlockEntityType.Builder.of(WindGrassBlockEntity::new, WIND_GRASS_BLOCK.get()).build(null);
    }

    private static BlockEntityType createStormProjectorBlockEntityType() {
        return BlockEntityType.Builder.of(StormProjectorBlockEntity::new, STORM_PROJECTOR_BLOCK.get()).build(null);
    }

    /**
     * Bound to TORNADO_INTERCEPT_PROBE_BLOCK, the block built by createWindProbeBlock.
     */
    private static BlockEntityType createWindProbeBlockEntityType() {
        return BlockEntityType.Builder.of(WindProbeBlockEntity::new, TORNADO_INTERCEPT_PROBE_BLOCK.get()).build(null);
    }

    private static BlockEntityType createHurricanePhaseBlockEntityType() {
        return BlockEntityType.Builder.of(HurricanePhaseBlockEntity::new, HURRICANE_PHASE_BLOCK.get()).build(null);
    }

    private static BlockEntityType createSoundingBlockEntityType() {
        return BlockEntityType.Builder.of(SoundingBlockEntity::new, SOUNDING_BLOCK.get()).build(null);
    }

    private static BlockEntityType createSolarPanelBlockEntityType() {
        return BlockEntityType.Builder.of(SolarPanelBlockEntity::new, SOLAR_PANEL_BLOCK.get()).build(null);
    }

    private static BlockEntityType createCableBlockEntityType() {
        return BlockEntityType.Builder.of(CableBlockEntity::new, CABLE_BLOCK.get()).build(null);
    }

    private static BlockEntityType createFarmBlockEntityType() {
        return BlockEntityType.Builder.of(FarmBlockEntity::new, FARM_BLOCK.get()).build(null);
    }

    private static BlockEntityType createPowerBlockEntityType() {
        return BlockEntityType.Builder.of(PowerBlockEntity::new, POWER_BLOCK.get()).build(null);
    }

    private static BlockEntityType createStoreBlockEntityType() {
        return BlockEntityType.Builder.of(StoreBlockEntity::new, STORE_BLOCK.get()).build(null);
    }

    private static BlockEntityType createPuddleBlockEntityType() {
        return BlockEntityType.Builder.of(PuddleBlockEntity::new, PUDDLE_BLOCK.get()).build(null);
    }

    private static BlockEntityType createPlateBlockEntityType() {
        return BlockEntityType.Builder.of(PlateBlockEntity::new, PLATE_BLOCK.get()).build(null);
    }

    private static BlockEntityType createDeskBlockEntityType() {
        return BlockEntityType.Builder.of(DeskBlockEntity::new, DESK_BLOCK.get()).build(null);
    }

    private static BlockEntityType createDesignedModelBlockEntityType() {
        return BlockEntityType.Builder.of(DesignedModelBlockEntity::new, DESIGNED_MODEL_BLOCK.get()).build(null);
    }

    private static BlockEntityType createDesignerBlockEntityType() {
        return BlockEntityType.Builder.of(DesignerBlockEntity::new, DESIGNER_BLOCK.get()).build(null);
    }

    /**
     * Both job-site predicates accept only the weather channel POI, so a weather observer can
     * claim and keep only that site. The empty sets give it no requested items and no secondary
     * POI blocks. It plays the cartographer work sound.
     */
    private static net.minecraft.world.entity.npc.VillagerProfession createWeatherObserverProfession() {
        return new net.minecraft.world.entity.npc.VillagerProfession(
                "weather_observer",
                poi -> poi.value() == WEATHER_CHANNEL_POI.get(),
                poi -> poi.value() == WEATHER_CHANNEL_POI.get(),
                com.google.common.collect.ImmutableSet.of(),
                com.google.common.collect.ImmutableSet.of(),
                net.minecraft.sounds.SoundEvents.VILLAGER_WORK_CARTOGRAPHER
        );
    }


    /**
     * Every possible state of the console counts, so facing or any other property does not change
     * whether it is a job site. The first 1 allows one villager to claim it, and the second sets
     * the search range to 1.
     */
    private static net.minecraft.world.entity.ai.village.poi.PoiType createWeatherChannelPoiType() {
        return new net.minecraft.world.entity.ai.village.poi.PoiType(
                com.google.common.collect.ImmutableSet.copyOf(WEATHER_CHANNEL_CONSOLE.get().getStateDefinition().getPossibleStates()),
                1, 1
        );
    }

    /**
     * Block items built with default properties stack to 64.
     */
    private static BlockItem createStormProjectorItem() {
        return new BlockItem(STORM_PROJECTOR_BLOCK.get(), new Item.Properties());
    }

    private static BlockItem createWeatherChannelConsoleItem() {
        return new BlockItem(WEATHER_CHANNEL_CONSOLE.get(), new Item.Properties());
    }

    private static BlockItem createHurricanePhaseItem() {
        return new BlockItem(HURRICANE_PHASE_BLOCK.get(), new Item.Properties());
    }

    private static BlockItem createSoundingBlockItem() {
        return new BlockItem(SOUNDING_BLOCK.get(), new Item.Properties());
    }

    private static BlockItem createSolarPanelItem() {
        return new BlockItem(SOLAR_PANEL_BLOCK.get(), new Item.Properties());
    }

    private static BlockItem createCableBlockItem() {
        return new BlockItem(CABLE_BLOCK.get(), new Item.Properties());
    }

    private static BlockItem createFarmBlockItem() {
        return new BlockItem(FARM_BLOCK.get(), new Item.Properties());
    }

    private static BlockItem createPowerBlockItem() {
        return new BlockItem(POWER_BLOCK.get(), new Item.Properties());
    }

    private static BlockItem createRadarUpgradeT2Item() {
        return new BlockItem(RADAR_UPGRADE_T2.get(), new Item.Properties());
    }

    private static BlockItem createRadarUpgradeT1Item() {
        return new BlockItem(RADAR_UPGRADE_T1.get(), new Item.Properties());
    }

    private static BlockItem createStoreBlockItem() {
        return new BlockItem(STORE_BLOCK.get(), new Item.Properties());
    }

    /**
     * Stacks to 64. Each stack can still carry a CRED_AMOUNT component, and stacks with differing
     * component values do not merge.
     */
    private static CredItem createCredBattery() {
        return new CredItem(new Item.Properties().stacksTo(64));
    }

    /**
     * Stacks to 1, like the other tool-style items below, so per-item components such as
     * RATED_AREAS stay with a single item.
     */
    private static Item createTornadoRater() {
        return new TornadoRaterItem(new Item.Properties().stacksTo(1));
    }

    private static BlockItem createPlateItem() {
        return new BlockItem(PLATE_BLOCK.get(), new Item.Properties());
    }

    private static BlockItem createWindGrassItem() {
        return new BlockItem(WIND_GRASS_BLOCK.get(), new Item.Properties());
    }

    private static BlockItem createPuddleItem() {
        return new BlockItem(PUDDLE_BLOCK.get(), new Item.Properties());
    }

    private static Item createWalkieTalkie() {
        return new WalkieTalkieItem(new Item.Properties().stacksTo(1));
    }

    private static Item createSmokeStick() {
        return new SmokeStickItem(new Item.Properties().stacksTo(1));
    }

    private static Item createNotebook() {
        return new Notebook(new Item.Properties().stacksTo(1));
    }

    private static RemoteItem createTvRemote() {
        return new RemoteItem(new Item.Properties().stacksTo(1));
    }

    private static Item createRotateStick() {
        return new RotateStickItem(new Item.Properties().stacksTo(1));
    }

    /**
     * Weather balloons stack to 16, between the single-stack tools and the 64 default.
     */
    private static WeatherBalloonItem createWeatherBalloon() {
        return new WeatherBalloonItem(new Item.Properties().stacksTo(16));
    }

    private static BlockItem createTornadoInterceptProbeItem() {
        return new BlockItem(TORNADO_INTERCEPT_PROBE_BLOCK.get(), new Item.Properties());
    }

    /**
     * A plain Item with no behaviour of its own; other code refers to it only through
     * MESONET_CHIPSET.
     */
    private static Item createMesonetChipset() {
        return new Item(new Item.Properties());
    }

    private static StormDataCoreItem createStormDataCore() {
        return new StormDataCoreItem(new Item.Properties().stacksTo(1));
    }

    private static SeasonOutlookItem createSeasonOutlook() {
        return new SeasonOutlookItem(new Item.Properties().stacksTo(1));
    }

    private static ResearchBinderItem createResearchBinder() {
        return new ResearchBinderItem(new Item.Properties().stacksTo(1));
    }

    private static StormScannerItem createStormScanner() {
        return new StormScannerItem(new Item.Properties().stacksTo(1));
    }

    private static BlockItem createChairBlockItem() {
        return new BlockItem(CHAIR_BLOCK.get(), new Item.Properties());
    }

    private static BlockItem createDeskBlockItem() {
        return new BlockItem(DESK_BLOCK.get(), new Item.Properties());
    }

    /**
     * DesignedModelItem receives the block to place and stacks to 1, so each stack stands for one
     * item.
     */
    private static DesignedModelItem createDesignedModelItem() {
        return new DesignedModelItem(DESIGNED_MODEL_BLOCK.get(), new Item.Properties().stacksTo(1));
    }

    private static BlockItem createDesignerBlockItem() {
        return new BlockItem(DESIGNER_BLOCK.get(), new Item.Properties());
    }

    /**
     * Metal sound and noOcclusion; its hardness of 2.4 sits between the wind probe at 1.2 and the
     * designer at 2.5.
     */
    private static StormProjectorBlock createStormProjectorBlock() {
        return new StormProjectorBlock(BlockBehaviour.Properties.of()
                .strength(2.4f)
                .noOcclusion()
                .sound(SoundType.METAL));
    }

    private static WindProbeBlock createWindProbeBlock() {
        return new WindProbeBlock(BlockBehaviour.Properties.of()
                .strength(1.2f)
                .noOcclusion()
                .sound(SoundType.COPPER));
    }

    /**
     * Every state of this block becomes part of WEATHER_CHANNEL_POI, so a villager can take it as
     * a job site once it is placed.
     */
    private static WeatherChannelConsoleBlock createWeatherChannelConsoleBlock() {
        return new WeatherChannelConsoleBlock(BlockBehaviour.Properties.of()
                .strength(2.0f)
                .noOcclusion()
                .sound(SoundType.METAL));
    }

    private static HurricanePhaseBlock createHurricanePhaseBlock() {
        return new HurricanePhaseBlock(BlockBehaviour.Properties.of()
                .strength(2.0f)
                .noOcclusion());
    }

    private static SoundingBlock createSoundingBlock() {
        return new SoundingBlock(BlockBehaviour.Properties.of()
                .strength(2.0f)
                .noOcclusion());
    }

    private static SolarPanelBlock createSolarPanelBlock() {
        return new SolarPanelBlock(BlockBehaviour.Properties.of()
                .strength(1.5f)
                .noOcclusion());
    }

    private static CableBlock createCableBlock() {
        return new CableBlock(BlockBehaviour.Properties.of()
                .strength(1.0f)
                .noOcclusion());
    }

    /**
     * Without noOcclusion this block culls neighbour faces like a full cube; it uses the grass
     * sound.
     */
    private static FarmBlock createFarmBlock() {
        return new FarmBlock(BlockBehaviour.Properties.of()
                .strength(1.5f)
                .sound(SoundType.GRASS));
    }

    /**
     * requiresCorrectToolForDrops makes it drop nothing unless it is mined with a tool that suits
     * it, and block tags decide which tool that is.
     */
    private static PowerBlock createPowerBlock() {
        return new PowerBlock(BlockBehaviour.Properties.of()
                .strength(2.0f)
                .requiresCorrectToolForDrops());
    }

    /**
     * Tier 2 gets 15 and hardness 2.0, between T1's 5 at 1.5 and T3's 40 at 2.5.
     */
    private static RadarUpgradeBlock createRadarUpgradeT2Block() {
        return new RadarUpgradeBlock(
                BlockBehaviour.Properties.of().strength(2.0f),
                15
        );
    }

    private static RadarUpgradeBlock createRadarUpgradeT1Block() {
        return new RadarUpgradeBlock(
                BlockBehaviour.Properties.of().strength(1.5f),
                5
        );
    }

    /**
     * At strength 3.0 this is the hardest block registered in this class.
     */
    private static StoreBlock createStoreBlock() {
        return new StoreBlock(BlockBehaviour.Properties.of().strength(3.0f).noOcclusion());
    }

    private static PlateBlock createPlateBlock() {
        return new PlateBlock(BlockBehaviour.Properties.of()
                .strength(0.5f)
                .noOcclusion());
    }

    /**
     * noCollission lets entities pass through, and instabreak breaks it in one hit with any tool
     * or none.
     */
    private static WindGrassBlock createWindGrassBlock() {
        return new WindGrassBlock(BlockBehaviour.Properties.of()
                .noCollission()
                .noOcclusion()
                .instabreak()
                .sound(SoundType.GRASS));
    }

    /**
     * Like wind grass, but randomTicks also makes the game send this block random ticks, which
     * PuddleBlock can react to over time.
     */
    private static PuddleBlock createPuddleBlock() {
        return new PuddleBlock(BlockBehaviour.Properties.of()
                .noCollission()
                .noOcclusion()
                .instabreak()
                .sound(SoundType.SLIME_BLOCK)
                .randomTicks());
    }

    private static ChairBlock createChairBlock() {
        return new ChairBlock(BlockBehaviour.Properties.of()
                .strength(1.5f)
                .noOcclusion()
                .sound(SoundType.WOOD));
    }

    /**
     * No sound is set, so it keeps the default block sound.
     */
    private static DeskBlock createDeskBlock() {
        return new DeskBlock(BlockBehaviour.Properties.of()
                .strength(2.0f)
                .noOcclusion());
    }

    private static DesignedModelBlock createDesignedModelBlock() {
        return new DesignedModelBlock(BlockBehaviour.Properties.of()
                .strength(1.0f)
                .noOcclusion()
                .sound(SoundType.WOOD));
    }

    private static DesignerBlock createDesignerBlock() {
        return new DesignerBlock(BlockBehaviour.Properties.of()
                .strength(2.5f)
                .noOcclusion()
                .sound(SoundType.METAL));
    }

    /**
     * Only a disk codec is given. The list is saved through listOf(), so an empty list round-trips
     * as an empty list.
     */
    private static DataComponentType createRatedAreasComponent() {
        return DataComponentType.<List<RatedArea>>builder()
                .persistent(RatedArea.CODEC.listOf())
                .build();
    }

    /**
     * Same codecs as SELECTION_POS1. The two are separate types so that one stack can hold both
     * corners at once.
     */
    private static DataComponentType createSelectionPos2Component() {
        return DataComponentType.<net.minecraft.core.BlockPos>builder()
                .persistent(net.minecraft.core.BlockPos.CODEC)
                .networkSynchronized(net.minecraft.core.BlockPos.STREAM_CODEC)
                .build();
    }

    private static DataComponentType createSelectionPos1Component() {
        return DataComponentType.<net.minecraft.core.BlockPos>builder()
                .persistent(net.minecraft.core.BlockPos.CODEC)
                .networkSynchronized(net.minecraft.core.BlockPos.STREAM_CODEC)
                .build();
    }

    /**
     * VAR_INT writes small values in fewer bytes. For example, a mode between 0 and 127 takes one
     * byte on the wire.
     */
    private static DataComponentType createScannerModeComponent() {
        return DataComponentType.<Integer>builder()
                .persistent(com.mojang.serialization.Codec.INT)
                .networkSynchronized(ByteBufCodecs.VAR_INT)
                .build();
    }

    /**
     * The flag is saved as a boolean and sent as one byte.
     */
    private static DataComponentType createHudOpenComponent() {
        return DataComponentType.<Boolean>builder()
                .persistent(com.mojang.serialization.Codec.BOOL)
                .networkSynchronized(ByteBufCodecs.BOOL)
                .build();
    }

    /**
     * VAR_INT keeps typical amounts short; for example, 300 needs two 7-bit groups and so takes
     * two bytes. Negative amounts take the full five bytes.
     */
    private static DataComponentType createCredAmountComponent() {
        return DataComponentType.<Integer>builder()
                .persistent(com.mojang.serialization.Codec.INT)
                .networkSynchronized(ByteBufCodecs.VAR_INT)
                .build();
    }

}
