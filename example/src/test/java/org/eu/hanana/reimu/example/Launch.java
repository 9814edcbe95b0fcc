/*
 * Runs the loader's main in-process with the built class folders, capturing everything it prints
 * to return and echo it, and reads URLs through the handlers the launch installed.
 */
package org.eu.hanana.reimu.example;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLLoader;

/** Starts the loader in this JVM, as the README does, on both parts and the example; one launch a test JVM. */
final class Launch {
    static String run(String... options) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush is on so each println reaches the buffer before it is read.
        PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            List<String> args = new ArrayList<>(List.of(options));
            // Relative to the example module's folder; the library comes first so its mod is
            // constructed, and sets the URL factory, before the example's.
            args.addAll(List.of("../002_hnnlib/target/classes", "../001_core/target/classes", "target/classes"));
            FMLLoader.main(args.toArray(String[]::new));
        } finally {
            // Restored even when the launch throws, so later output is not swallowed.
            System.setOut(out);
            System.setErr(err);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }

    static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
