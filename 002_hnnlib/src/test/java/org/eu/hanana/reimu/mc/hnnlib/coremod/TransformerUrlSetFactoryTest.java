/*
 * Checks the class processor that finds calls to URL.setURLStreamHandlerFactory and redirects them
 * to UrlUtil.registerDefaultFactory. Selection is judged on the bytes the link context returns, so
 * one small nested class can be presented under any name. Rewriting works on a ClassNode read
 * straight from that class with no link step, and a second pass over the same node must find
 * nothing left to change.
 */
package org.eu.hanana.reimu.mc.hnnlib.coremod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLStreamHandlerFactory;
import java.util.Arrays;
import java.util.List;

import net.neoforged.neoforgespi.transformation.ClassProcessor;
import net.neoforged.neoforgespi.transformation.ClassProcessor.ComputeFlags;
import net.neoforged.neoforgespi.transformation.ClassProcessor.SelectionContext;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

class TransformerUrlSetFactoryTest {
    /**
     * Exists only to hold a compiled call to URL.setURLStreamHandlerFactory; install is never
     * invoked, since the JVM lets that factory be set once.
     */
    static class Caller {
        static void install(URLStreamHandlerFactory factory) {
            URL.setURLStreamHandlerFactory(factory);
        }
    }

    private static byte[] bytes(Class<?> type) {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(Type.getInternalName(type) + ".class")) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A processor that reads the bytes of type for whatever class it is asked about. */
    private static TransformerUrlSetFactory reading(Class<?> type) {
        TransformerUrlSetFactory processor = new TransformerUrlSetFactory();
        // The lookup ignores the name it is given, so the same compiled class is judged under
        // whatever package the selection names.
        processor.link(new ClassProcessor.LinkContext(name -> bytes(type)));
        return processor;
    }

    private static SelectionContext select(String internalName) {
        return new SelectionContext(Type.getObjectType(internalName), false);
    }

    @Test
    void selectsTheClassesThatSetTheFactoryOutsideTheSkippedPackages() {
        assertTrue(reading(Caller.class).handlesClass(select("com/example/Caller")));
        // String's bytes hold no such call, so it is refused whatever name it is presented under.
        assertFalse(reading(String.class).handlesClass(select("com/example/Other")));
        // The call is present, but the net/minecraft package is one the processor skips.
        assertFalse(reading(Caller.class).handlesClass(select("net/minecraft/Caller")));
        // Only the flag differs from the first case, and with it set the same class is refused.
        assertFalse(reading(Caller.class).handlesClass(new SelectionContext(Type.getObjectType("com/example/Caller"), true)));
    }

    @Test
    void rewritesTheCallToTheLibrarysFactoryList() {
        ClassNode node = new ClassNode();
        new ClassReader(bytes(Caller.class)).accept(node, 0);
        ClassProcessor.TransformationContext context = new ClassProcessor.TransformationContext(Type.getObjectType(node.name), node);
        TransformerUrlSetFactory processor = new TransformerUrlSetFactory();

        // The first pass finds the call and swaps it, asking for frames to be recomputed.
        assertEquals(ComputeFlags.COMPUTE_FRAMES, processor.processClass(context));
        MethodNode install = node.methods.stream().filter(method -> method.name.equals("install")).findFirst().orElseThrow();
        MethodInsnNode call = (MethodInsnNode) Arrays.stream(install.instructions.toArray())
                .filter(MethodInsnNode.class::isInstance).findFirst().orElseThrow();
        assertEquals(List.of(Opcodes.INVOKESTATIC, "org/eu/hanana/reimu/mc/hnnlib/util/UrlUtil", "registerDefaultFactory"),
                List.of(call.getOpcode(), call.owner, call.name));
        // On the same node the call already targets UrlUtil, so a second pass reports nothing to
        // rewrite.
        assertEquals(ComputeFlags.NO_REWRITE, processor.processClass(context));
    }
}
