/*
 * Base for a factory serving a single protocol: subclasses name it and build the handler, which is
 * returned only on an exact, case-sensitive match.
 */
package org.eu.hanana.reimu.mc.hnnlib.url;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public abstract class HananaUrlFactory implements URLStreamHandlerFactory {
    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return protocol().equals(protocol) ? createURLStreamHandler() : null;
    }

    public abstract URLStreamHandler createURLStreamHandler();

    public abstract String protocol();

    @Override
    public String toString() {
        // This is the text the shared factory list logs on registration.
        return "HananaUrlFactory [%s:]".formatted(protocol());
    }
}
