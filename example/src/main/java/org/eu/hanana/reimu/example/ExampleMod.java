/*
 * Both protocols use PathHandler, which answers with the URL's path; the constructor registers
 * them, and common setup opens echo:hello and plain:world and logs each body, throwing
 * UncheckedIOException from the listener if either read fails.
 */
package org.eu.hanana.reimu.example;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.eu.hanana.reimu.mc.hnnlib.event.UrlFactoryEvent;
import org.eu.hanana.reimu.mc.hnnlib.url.HananaUrlFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The library's example: a mod that adds the URL protocol "echo" through UrlFactoryEvent, and "plain" as a mod
// written without the library would, which the library's class processor keeps from failing.
@Mod("example")
public class ExampleMod {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExampleMod.class);

    public ExampleMod(IEventBus modEventBus) {
        // Subscribed on the game bus in the constructor, ahead of common setup, when HananaLib
        // posts UrlFactoryEvent.
        NeoForge.EVENT_BUS.addListener(UrlFactoryEvent.class, event -> event.register(new HananaUrlFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler() {
                return new PathHandler();
            }

            @Override
            public String protocol() {
                return "echo";
            }
        }));
        // Answering null for every other protocol leaves those to other handlers, so jar URLs keep
        // working.
        URL.setURLStreamHandlerFactory(protocol -> "plain".equals(protocol) ? new PathHandler() : null);
        modEventBus.addListener(FMLCommonSetupEvent.class, this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // echo:hello logs hello and plain:world logs world, each being the URL's path.
        for (String url : new String[]{"echo:hello", "plain:world"}) {
            try (InputStream in = new URL(url).openStream()) {
                LOGGER.info("{} answered: {}", url, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Serves the URL's path as its text. */
    static class PathHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) {
            return new URLConnection(url) {
                // Nothing to connect to: the body is built in memory on each getInputStream call.
                @Override
                public void connect() {
                }

                @Override
                public InputStream getInputStream() {
                    // For echo:/hello the path, and so the body, is /hello; a query or fragment is
                    // not included.
                    return new ByteArrayInputStream(url.getPath().getBytes(StandardCharsets.UTF_8));
                }
            };
        }
    }
}
