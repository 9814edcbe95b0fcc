// Stand-in for NeoForge's FMLCommonSetupEvent, posted by the loader on each mod's bus.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
