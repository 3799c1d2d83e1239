// Stand-in for NeoForge 21.1: shader registration on the mod bus; loaded shaders are handed to their callbacks and kept
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterShadersEvent extends Event implements IModBusEvent {
    /** Every shader registered, in order. */
    public static final List<ShaderInstance> SHADERS = new ArrayList<>();

    private final ResourceProvider resourceProvider;

    public RegisterShadersEvent(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    /**
     * Calls onLoaded at once, while NeoForge calls it after shader loading.
     */
    public void registerShader(ShaderInstance shaderInstance, Consumer<ShaderInstance> onLoaded) {
        SHADERS.add(shaderInstance);
        onLoaded.accept(shaderInstance);
    }
}
