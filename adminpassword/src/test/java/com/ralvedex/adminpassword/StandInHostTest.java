/*
 * Gives each host test a temporary root folder and captures standard output. captureOutput swaps
 * System.out for a UTF-8 buffer before every test, and restoreOutput puts the console back after
 * it, so printed() holds everything the host and plugin wrote during one test. writeConfig places
 * a config.yml before the host starts, and assertInOrder checks fragments of that output in
 * sequence.
 */
package com.ralvedex.adminpassword;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A test of the plugin on a stand-in host: the host's folder, and what it prints to standard output. */
public abstract class StandInHostTest {

    protected static final String NOT_VERIFIED = "§cKomut kullanmak için §e/ap <şifre> §ckomutuyla doğrulama yapmalısın.";
    protected static final String KICKED = "kicked: §cÇok fazla yanlış şifre denemesi.";

    @TempDir
    protected Path root;

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * This is read when the test object is built, before captureOutput runs, so it is the real
     * console to restore.
     */
    private final PrintStream console = System.out;

    @BeforeEach
    protected void captureOutput() {
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    protected void restoreOutput() {
        System.setOut(console);
    }

    protected String printed() {
        return output.toString(StandardCharsets.UTF_8);
    }

    protected void writeConfig(String dataFolder, String yaml) throws IOException {
        Files.writeString(Files.createDirectories(root.resolve("plugins").resolve(dataFolder)).resolve("config.yml"), yaml);
    }

    protected static void assertInOrder(String out, String... parts) {
        int at = 0;
        for (String part : parts) {
            // Each search starts where the previous part ended, which enforces order and forbids
            // overlap: in "aba", the parts "ab" then "b" fail, because "b" is sought from index 2.
            at = out.indexOf(part, at);
            assertTrue(at >= 0, "missing, or out of order: " + part + "\n" + out);
            at += part.length();
        }
    }
}
