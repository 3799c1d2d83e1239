// Stand-in for NeoForge 21.1: HUD layer registration on the mod bus; keeps the layers in draw order
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /** Layer ids in draw order, vanilla ones included (vanilla layers draw nothing in the stand-in). */
    public static final List<ResourceLocation> ORDER = new ArrayList<>(VanillaGuiLayers.ORDER);
    /** Registered (mod) layers by id. */
    public static final Map<ResourceLocation, LayeredDraw.Layer> LAYERS = new LinkedHashMap<>();

    public RegisterGuiLayersEvent() {
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        add(ORDER.size(), id, layer);
    }

    private static void add(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        if (LAYERS.containsKey(id) || ORDER.contains(id)) {
            throw new IllegalArgumentException("Layer already registered: " + id);
        }
        ORDER.add(index, id);
        LAYERS.put(id, layer);
    }
}
