/*
 * Chains URL stream handler factories held in a shared static list. This factory answers a
 * protocol request by asking the listed factories in turn. Each addition to the list is logged
 * with the factory's toString.
 */
package org.eu.hanana.reimu.mc.hnnlib.url;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HananaInternalUrlFactory implements URLStreamHandlerFactory {
    public final static List<URLStreamHandlerFactory> factories = new ArrayList<>(){
        @Override
        public boolean add(URLStreamHandlerFactory urlStreamHandlerFactory) {
            log.info("Register URLStreamHandlerFactory :{}",urlStreamHandlerFactory);
            return super.add(urlStreamHandlerFactory);
        }
    };
    private static final Logger log = LoggerFactory.getLogger(HananaInternalUrlFactory.class);

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        // Registration order sets priority: the first non-null handler wins, and null is returned
        // when no factory knows the protocol.
        for (URLStreamHandlerFactory factory : factories) {
            URLStreamHandler h = factory.createURLStreamHandler(protocol);
            if (h!=null)
                return h;
        }
        return null;
    }
}
