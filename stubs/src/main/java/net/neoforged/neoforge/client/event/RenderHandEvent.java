// Plain stand-in for NeoForge's RenderHandEvent (see README: stand-ins in stubs/).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Carries no hand or render state, unlike NeoForge's event.
 */
public class RenderHandEvent extends Event implements ICancellableEvent {
}
