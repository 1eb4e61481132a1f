/*
 * Drives the ConsoleSay plug-in through console lines fed to the stubs' Server and compares the
 * exact text the server prints. Before each test config.yml is deleted, so enable writes the
 * defaults afresh, and two players join with only Alex granted cs.admin. type clears the captured
 * output before feeding its lines, so each assertion sees only what those lines printed.
 */
package net.quavedor.elysium.pocketkings719.ConsoleSay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Loads ConsoleSay into the stand-in server by its plugin.yml and types console lines. */
class ConsoleSayTest {
    /**
     * The plug-in's prefix, with its colour codes already in section-sign form as they reach the
     * output.
     */
    private static final String TAG = "\u00A75[Console Say] \u00A7f";
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Path config = Path.of("plugins/ConsoleSay/config.yml");
    private Server server;

    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(config);
        server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
        // Reads plugin.yml from the built classes folder rather than a jar; it must come before
        // start, which enables the plug-in and so writes config.yml.
        server.load(new File("../classes"));
        server.start();
        type("join Alex", "join Sam", "perm Alex cs.admin");
    }

    private String type(String... lines) {
        out.reset();
        for (String line : lines) {
            server.input(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void sayBroadcastsTheFormatAndTheWords() {
        String message = "\u00A7d[Server] \u00A7f\u00A7aHello all \n";
        // The copies arrive in join order, Alex then Sam, and last the console, as the stubs'
        // broadcastMessage sends them; &a has become a section-sign code.
        assertEquals("[Alex] " + message + "[Sam] " + message + "[console] " + message, type("Alex /say &aHello all"));
    }

    @Test
    void sayAndSayformatRefuseAnEmptyMessageOrASenderWithoutPermission() {
        assertEquals("[Alex] " + TAG + "You must enter a message.\n"
                + "[Sam] " + TAG + "You don't have permission to use /say.\n"
                + "[Sam] " + TAG + "You don't have permission to change the console say format.\n"
                + "[Sam] /sayformat <format>\n"
                + "[Alex] " + TAG + "Usage: /sayformat <format>\n",
                type("Alex /say", "Sam /say hi", "Sam /sayformat x", "Alex /sayformat"));
    }

    @Test
    void sayformatSavesTheFormatThatSayUses() throws Exception {
        assertEquals("[Alex] " + TAG + "Console say format has been changed.\n", type("Alex /sayformat &c[Broadcast] &f"));
        // The console holds every permission; only its copy is checked because it is printed after
        // the players' copies.
        assertTrue(type("/say again").endsWith("[console] \u00A7c[Broadcast] \u00A7fagain \n"));
        assertEquals("format: '&c[Broadcast] &f'\n", Files.readString(config));
    }

    @Test
    void enableWritesTheDefaultsAndCsreloadReadsTheEditedConfig() throws Exception {
        // config.yml was deleted in start, so this text is what enable wrote from the defaults.
        assertEquals("format: '&d[Server] &f'\n", Files.readString(config));
        Files.writeString(config, "format: '&b[Edited] '\n");
        assertEquals("[console] " + TAG + "Config reloaded.\n", type("/csreload"));
        assertTrue(type("/say x").endsWith("[console] \u00A7b[Edited] x \n"));
    }
}
