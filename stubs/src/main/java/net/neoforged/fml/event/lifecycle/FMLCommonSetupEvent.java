// Stand-in for FML (NeoForge 21.1): FMLCommonSetup lifecycle event on the mod bus
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
