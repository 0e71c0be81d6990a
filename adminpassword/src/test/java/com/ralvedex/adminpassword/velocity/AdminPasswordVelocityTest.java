/*
 * Drives the Velocity build of the plugin end to end. Each test builds a ProxyServer over the
 * temporary root, starts AdminPasswordVelocity on it and feeds it text lines: joins with an op
 * flag, player commands, server switches, quits and incoming plugin messages. It then stops the
 * proxy and checks the captured output for expected lines in order. A test splits start and stop
 * when it must act in between, for example to run a command directly or to read a player's UUID.
 */
package com.ralvedex.adminpassword.velocity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvedex.adminpassword.StandInHostTest;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** AdminPasswordVelocity started on the stand-in proxy, driven by the proxy's input lines. */
class AdminPasswordVelocityTest extends StandInHostTest {

    private ProxyServer proxy;

    private void start(String... lines) throws Exception {
        proxy = new ProxyServer(root);
        proxy.start(AdminPasswordVelocity.class);
        for (String line : lines) proxy.input(line);
    }

    /** Ends the input and returns all that the proxy printed. */
    private String stop() throws Exception {
        proxy.stop();
        return printed();
    }

    private String run(String... lines) throws Exception {
        start(lines);
        return stop();
    }

    private UUID uuid(String username) {
        // This looks the player up on the running proxy, so call it only after that player's join
        // line; orElseThrow fails the test otherwise.
        return proxy.getPlayer(username).orElseThrow().getUniqueId();
    }

    @Test
    void startWritesConfigAndLogsLoadedLine() throws Exception {
        assertTrue(run().contains("INFO adminpassword - AdminPassword v1.0.0 başarıyla yüklendi! (Velocity)"));
        assertTrue(Files.readString(root.resolve("plugins/adminpassword/config.yml")).contains("max-attempts: 5"));
    }

    @Test
    void commandEventMasksAuthLineAndDeniesLockedCommands() throws Exception {
        // Trace: bob's wrong password is logged as [***] and leaves 4 of the default 5 attempts,
        // and the /ap line goes no further. His /server is then denied with the reminder, while
        // dave, who is not op, is forwarded.
        assertInOrder(run("join bob op", "bob /ap wrong", "bob /server survival", "join dave", "dave /server survival"),
                "INFO adminpassword - Player bob executed: /ap [***]", "Kalan deneme: §e4", "bob: /ap denied",
                "[bob] " + NOT_VERIFIED, "bob: /server denied", "dave: /server survival forwarded to lobby");
    }

    @Test
    void tooManyWrongPasswordsDisconnectAsTheProxyHasNoBanList() throws Exception {
        // With max-attempts 1, the first wrong password disconnects bob, and the same name can
        // join again afterwards.
        writeConfig("adminpassword", "wrong-password-action: BAN_AFTER_X\nmax-attempts: 1\n");
        assertInOrder(run("join bob op", "bob /ap x", "join bob op"), "[bob] kicked: §cÇok fazla yanlış şifre denemesi.", "bob joined");
    }

    @Test
    void registeredApCommandAuthenticatesPlayersAndIgnoresConsole() throws Exception {
        start("join bob op", "console ap x");
        // This runs the alias admin through the command manager. Verification must then reach the
        // backend lobby as VERIFIED with bob's UUID.
        proxy.getCommandManager().executeImmediately(proxy.getPlayer("bob").orElseThrow(), "admin degistir123");
        assertInOrder(stop(), "[bob -> lobby] adminpw:sync VERIFIED " + uuid("bob"), "[bob] §aDoğrulama başarılı.");
    }

    @Test
    void loginReminderTellsOnlyUnverifiedProtectedPlayers() throws Exception {
        String out = run("join bob op", "join dave");
        // The reminder to bob is printed after dave's later connection, so it is not sent during
        // bob's own join.
        assertInOrder(out, "dave connected to lobby", "[bob] " + NOT_VERIFIED);
        assertFalse(out.contains("[dave]"), out);
    }

    @Test
    void verifiedMessageFromServerIsHandledAndVerifies() throws Exception {
        start("join carol op");
        // A VERIFIED message carrying carol's UUID, as a backend would send it, is enough to
        // unlock /server for her.
        proxy.input("message carol adminpw:sync VERIFIED " + uuid("carol"));
        proxy.input("carol /server lobby");
        assertInOrder(stop(), "carol: adminpw:sync message handled", "carol: /server lobby forwarded to lobby");
    }

    @Test
    void verificationFollowsPlayerToNewServer() throws Exception {
        start("join bob op", "bob /ap degistir123", "switch bob survival");
        assertInOrder(stop(), "bob connected to survival", "[bob -> survival] adminpw:sync VERIFIED " + uuid("bob"));
    }

    @Test
    void disconnectClearsVerification() throws Exception {
        assertInOrder(run("join bob op", "bob /ap degistir123", "quit bob", "join bob op", "bob /server lobby"),
                "Doğrulama başarılı", "bob joined", "bob: /server denied");
    }
}
