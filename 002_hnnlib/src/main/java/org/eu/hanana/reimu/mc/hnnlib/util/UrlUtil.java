/*
 * Adds a factory to the shared chain, consulted after any registered earlier.
 */
package org.eu.hanana.reimu.mc.hnnlib.util;

import java.net.URLStreamHandlerFactory;

import org.eu.hanana.reimu.mc.hnnlib.url.HananaInternalUrlFactory;

public class UrlUtil {
    public static void registerDefaultFactory(URLStreamHandlerFactory factory){
        HananaInternalUrlFactory.factories.add(factory);
    }
}
