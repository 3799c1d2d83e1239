// Stand-in for FML (NeoForge 21.1): FMLClientSetup lifecycle event on the mod bus
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
}
