/*
 * Checks that a HananaUrlFactory answers only the exact protocol it names, and that
 * HananaInternalUrlFactory walks its static factories list in order, returning the first handler
 * that is not null.
 */
package org.eu.hanana.reimu.mc.hnnlib.url;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UrlFactoryTest {
    private static URLStreamHandler handler() {
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                // Only the handler's identity is compared, so its connection is never opened.
                return null;
            }
        };
    }

    private static HananaUrlFactory factory(String protocol, URLStreamHandler handler) {
        return new HananaUrlFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler() {
                return handler;
            }

            @Override
            public String protocol() {
                return protocol;
            }
        };
    }

    @AfterEach
    void clear() {
        // The factories list is static and shared by every test, so it is emptied after each one.
        HananaInternalUrlFactory.factories.clear();
    }

    @Test
    void aHananaFactoryAnswersItsOwnProtocolOnly() {
        URLStreamHandler handler = handler();
        HananaUrlFactory factory = factory("foo", handler);
        assertSame(handler, factory.createURLStreamHandler("foo"));
        // Matching is case-sensitive, and a longer protocol that merely starts with foo does not
        // match either.
        assertNull(factory.createURLStreamHandler("FOO"));
        assertNull(factory.createURLStreamHandler("foobar"));
    }

    @Test
    void theInternalFactoryReturnsTheFirstAnswerInInsertionOrder() {
        URLStreamHandler first = handler();
        URLStreamHandler second = handler();
        // A factory that answers null is skipped and the next one is asked.
        HananaInternalUrlFactory.factories.add(protocol -> null);
        HananaInternalUrlFactory.factories.add(factory("foo", first));
        HananaInternalUrlFactory.factories.add(protocol -> second);
        HananaInternalUrlFactory internal = new HananaInternalUrlFactory();
        // For foo the second entry answers before the catch-all third; for bar only the third
        // answers.
        assertSame(first, internal.createURLStreamHandler("foo"));
        assertSame(second, internal.createURLStreamHandler("bar"));
        HananaInternalUrlFactory.factories.remove(2);
        // With the catch-all at index 2 removed, nothing answers bar.
        assertNull(internal.createURLStreamHandler("bar"));
    }
}
