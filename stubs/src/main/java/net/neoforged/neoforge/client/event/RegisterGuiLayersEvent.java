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

    public void registerBelowAll(ResourceLocation id, LayeredDraw.Layer layer) {
        add(0, id, layer);
    }

    public void registerBelow(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        add(indexOf(other), id, layer);
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        add(indexOf(other) + 1, id, layer);
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        add(ORDER.size(), id, layer);
    }

    private static int indexOf(ResourceLocation other) {
        int index = ORDER.indexOf(other);
        if (index < 0) {
            throw new IllegalArgumentException("Attempted to order against an unregistered layer: " + other);
        }
        return index;
    }

    private static void add(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        if (LAYERS.containsKey(id) || ORDER.contains(id)) {
            throw new IllegalArgumentException("Layer already registered: " + id);
        }
        ORDER.add(index, id);
        LAYERS.put(id, layer);
    }

    /** The registered layers in draw order. */
    public static List<LayeredDraw.Layer> orderedLayers() {
        List<LayeredDraw.Layer> layers = new ArrayList<>();
        for (ResourceLocation id : ORDER) {
            if (LAYERS.containsKey(id)) {
                layers.add(LAYERS.get(id));
            }
        }
        return layers;
    }
}
