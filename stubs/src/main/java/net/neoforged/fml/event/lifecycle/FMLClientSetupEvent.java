// Stand-in for NeoForge's FMLClientSetupEvent (EpochStages test host): only what the mod and the host call.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {}
