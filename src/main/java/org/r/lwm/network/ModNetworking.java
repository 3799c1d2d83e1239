/*
 * Registers the mod's three client-to-server payloads under the "lwm" namespace when the mod bus
 * fires payload registration. Each registration ties a payload type id to its codec and to the
 * handler that runs when the server receives it.
 */
package org.r.lwm.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm", bus = EventBusSubscriber.Bus.MOD)
public class ModNetworking {
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("lwm");
        // Registered with playToServer, so these payloads are accepted only in the
        // client-to-server direction.
        registrar.playToServer(
                FarmSelectPacket.TYPE,
                FarmSelectPacket.CODEC,
                FarmSelectPacket::handleServer
        );
        registrar.playToServer(
                DesignerUpdatePacket.TYPE,
                DesignerUpdatePacket.CODEC,
                DesignerUpdatePacket::handleServer
        );
        registrar.playToServer(
                DesignerCreateModelPacket.TYPE,
                DesignerCreateModelPacket.CODEC,
                DesignerCreateModelPacket::handleServer
        );
    }
}
