/*
 * Launches as a dedicated server and checks that only the common mod class is constructed and that
 * the echo protocol still works.
 */
package org.eu.hanana.reimu.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ServerLaunchTest {
    @Test
    void theDedicatedServerRunsTheCommonStartOnly() throws Exception {
        // FMLLoader upper-cases the value, giving Dist.DEDICATED_SERVER.
        String output = Launch.run("--dist", "dedicated_server");
        assertTrue(output.contains("Constructing mod hananalib: org.eu.hanana.reimu.mc.hnnlib.HananaLib"));
        assertFalse(output.contains("HananaLibClient"));
        assertEquals("hello", Launch.read("echo:hello"));
    }
}
