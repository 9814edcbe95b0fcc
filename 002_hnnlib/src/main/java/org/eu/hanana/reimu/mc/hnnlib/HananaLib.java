package org.eu.hanana.reimu.mc.hnnlib;

import java.net.URL;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.eu.hanana.reimu.mc.hnnlib.event.UrlFactoryEvent;
import org.eu.hanana.reimu.mc.hnnlib.url.HananaInternalUrlFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The common side of the mod, constructed on the client and on a dedicated server.
@Mod("hananalib")
public class HananaLib {
    public static final Logger LOGGER = LoggerFactory.getLogger(HananaLib.class);

    public HananaLib(IEventBus modEventBus) {
        // This package is skipped by the class processor, so this call installs the JVM's one factory.
        URL.setURLStreamHandlerFactory(new HananaInternalUrlFactory());
        modEventBus.addListener(FMLCommonSetupEvent.class, this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Posted at common setup, so that mods constructed after this one have subscribed by then.
        NeoForge.EVENT_BUS.post(new UrlFactoryEvent());
    }
}
