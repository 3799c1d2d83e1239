// Stand-in for JourneyMap: the full-screen map screen (found by class name; its MapRenderer field by reflection)
package journeymap.client.ui.fullscreen;

import journeymap.client.render.map.MapRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Fullscreen extends Screen {
    private final MapRenderer mapRenderer = new MapRenderer();

    public Fullscreen() {
        super(Component.literal("JourneyMap"));
    }

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }
}
