/*
 * Launches the client once for the whole class with the player name Alex, then checks the game's
 * action enums, the launch output and the URL protocols in the same JVM.
 */
package org.eu.hanana.reimu.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientLaunchTest {
    private static String output;
    private static ClassLoader game;

    @BeforeAll
    static void launch() throws Exception {
        output = Launch.run("--username", "Alex");
        // FMLLoader.main leaves its own class loader as this thread's context loader, and the
        // enums the mods extended are the ones that loader defined.
        game = Thread.currentThread().getContextClassLoader();
    }

    private static List<String> actions(String type) throws Exception {
        // Reflection is needed because the enum class must come from the game's loader; values()
        // lists constants in ordinal order.
        Enum<?>[] values = (Enum<?>[]) Class.forName(type, true, game).getMethod("values").invoke(null);
        return Stream.of(values).map(action -> action.name() + " " + action.ordinal()).toList();
    }

    @Test
    void theCorePartsActionsFollowTheVanillaOnes() throws Exception {
        assertEquals(List.of("SHOW_TEXT 0", "SHOW_ITEM 1", "SHOW_ENTITY 2", "SHOW_IMAGE 3"),
                actions("net.minecraft.network.chat.HoverEvent$Action"));
        assertEquals(List.of("OPEN_URL 0", "OPEN_FILE 1", "RUN_COMMAND 2", "SUGGEST_COMMAND 3", "CHANGE_PAGE 4",
                "COPY_TO_CLIPBOARD 5", "VIEW_IMAGE 6"), actions("net.minecraft.network.chat.ClickEvent$Action"));
    }

    @Test
    void theClientStartOpensTheConfigScreenAndLogsThePlayer() {
        assertTrue(output.contains("Config screen of hananalib: net.neoforged.neoforge.client.gui.ConfigurationScreen"));
        assertTrue(output.contains("MINECRAFT NAME >> Alex"));
    }

    @Test
    void theExamplesProtocolsAnswerBesideTheJvmsOwn() throws Exception {
        // The factory installed during launch is JVM-wide, so the example's protocols keep working
        // from test code.
        assertEquals("/hello", Launch.read("echo:/hello"));
        assertEquals("world", Launch.read("plain:world"));
        assertEquals("jar", new URL("jar:file:/a.jar!/b").getProtocol());
        // A protocol that no factory answers still fails to parse.
        assertThrows(MalformedURLException.class, () -> new URL("nothing:x"));
    }
}
