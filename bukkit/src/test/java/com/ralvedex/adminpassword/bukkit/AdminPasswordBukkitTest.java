/*
 * Drives the Bukkit build end to end on a Server over the temporary root. Each test enables the
 * plugin and feeds it lines: joins with an op flag, player commands, game mode and op changes,
 * quits and incoming plugin messages. It then stops the server and checks the captured output in
 * order. Each line is waited for before the next, so output follows input order, except for
 * scheduled tasks such as the join reminder, which land later.
 */
package com.ralvedex.adminpassword.bukkit;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvedex.adminpassword.StandInHostTest;

import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;

/** AdminPasswordBukkit enabled on the stand-in server, driven by the server's input lines. */
class AdminPasswordBukkitTest extends StandInHostTest {

    private Server server;

    private void start(String... lines) throws Exception {
        server = new Server(root);
        // get() blocks until enabling has finished on the main thread, so the config and commands
        // exist before the first line.
        server.start().get();
        for (String line : lines) input(line);
    }

    private void input(String line) throws Exception {
        // get() rethrows a failure inside the line, so a broken line fails the test.
        server.input(line).get();
    }

    /** Ends the input and returns all that the server printed. */
    private String stop() throws Exception {
        server.stop();
        return printed();
    }

    private String run(String... lines) throws Exception {
        start(lines);
        return stop();
    }

    private UUID uuid(String name) {
        return server.getPlayer(name).getUniqueId();
    }

    @Test
    void enableWritesDefaultConfigAndLogsLoadedLine() throws Exception {
        String out = run();
        assertTrue(out.contains("INFO: [AdminPassword] AdminPassword v1.0.0 başarıyla yüklendi! (Bukkit/Paper)"), out);
        assertTrue(Files.readString(root.resolve("plugins/AdminPassword/config.yml")).contains("admin-password: \"degistir123\""));
    }

    @Test
    void unreadableConfigDisablesPlugin() throws Exception {
        Files.createDirectories(root.resolve("plugins"));
        Files.createFile(root.resolve("plugins/AdminPassword")); // a file where the data folder should be
        String out = run("join alice op", "alice /spawn");
        // With plugins/AdminPassword as a plain file, the config cannot load. The plugin logs the
        // error and disables itself, and alice's /spawn is then expected to run although she is an
        // unverified op.
        assertInOrder(out, "SEVERE: [AdminPassword] Config dosyası yüklenirken hata oluştu!",
                "INFO: [AdminPassword] AdminPassword devre dışı bırakıldı.", "server ran: /spawn");
        assertFalse(out.contains("yüklendi!"), out);
    }

    @Test
    void editedConfigIsReadOnNextStart() throws Exception {
        writeConfig("AdminPassword", """
                admin-password: gizli
                block-mode: LIST
                blocked-commands: [Give]
                messages:
                  not-verified: "&dÖnce doğrula"
                """);
        // Trace: /time is not on the LIST, so it runs. /give is on it, so alice gets the &d
        // message as §d and the line is cancelled. The namespaced /minecraft:give is cancelled
        // too, though the list spells it Give. After the password, /give runs.
        assertInOrder(run("join alice op", "alice /time set day", "alice /give alice stone",
                        "alice /minecraft:give alice stone", "alice /ap gizli", "alice /give alice stone"),
                "server ran: /time set day", "[alice] §dÖnce doğrula", "alice: /give alice stone cancelled",
                "alice: /minecraft:give alice stone cancelled", "Doğrulama başarılı", "server ran: /give alice stone");
    }

    @Test
    void authCommandAnswersEachCase() throws Exception {
        start("join bob", "bob /ap degistir123", "join alice op", "alice /ap", "alice /ap wrong", "alice /adminpassword degistir123",
                "alice /admin degistir123");
        // Trace: bob, who is not op, is refused, and bare /ap gets the usage line. A wrong
        // password leaves 4 of 5. Each /ap line is cancelled with the password shown as [***],
        // after its reply. The right password through /adminpassword sends VERIFIED to the proxy,
        // and /admin afterwards reports that she is already verified.
        assertInOrder(stop(), "[bob] §cBu komutu kullanma yetkin yok.", "[alice] §eKullanım: /ap <şifre>",
                "[alice] §cYanlış şifre! Kalan deneme: §e4", "alice: /ap [***] cancelled",
                "[alice -> proxy] adminpw:sync VERIFIED " + uuid("alice"), "[alice] §aDoğrulama başarılı.",
                "alice: /adminpassword [***] cancelled", "[alice] §aZaten doğrulanmış durumdasın.");
    }

    @Test
    void wrongPasswordsCountDownThenKickWithoutBan() throws Exception {
        // With the defaults, wrong passwords count down from 4 to 1 and the fifth kicks instead of
        // showing 0. No ban follows, so alice joins again.
        String out = run("join alice op", "alice /ap a", "alice /ap b", "alice /ap c", "alice /ap d", "alice /ap e", "join alice op");
        assertInOrder(out, "Kalan deneme: §e4", "§e3", "§e2", "§e1", "[alice] " + KICKED, "alice joined");
        assertFalse(out.contains("Kalan deneme: §e0"), out);
    }

    @Test
    void banAfterTooManyWrongPasswordsRefusesRejoin() throws Exception {
        writeConfig("AdminPassword", "wrong-password-action: BAN_AFTER_X\nmax-attempts: 2\n");
        // With max-attempts 2, one wrong password leaves 1. The second kicks and bans the name, so
        // the rejoin is refused.
        assertInOrder(run("join alice op", "alice /ap a", "alice /ap b", "join alice op"),
                "Kalan deneme: §e1", "[alice] " + KICKED, "alice may not join: banned");
    }

    @Test
    void warnOnlyWarnsWithNoneLeftAndNeverKicks() throws Exception {
        writeConfig("AdminPassword", "wrong-password-action: WARN_ONLY\nmax-attempts: 1\n");
        String out = run("join alice op", "alice /ap a", "alice /ap b");
        // WARN_ONLY keeps answering with 0 left past the limit of 1 instead of kicking.
        assertInOrder(out, "Kalan deneme: §e0", "Kalan deneme: §e0");
        assertFalse(out.contains("kicked"), out);
    }

    @Test
    void commandLockStopsOnlyUnverifiedOps() throws Exception {
        // bob is not op, so his /spawn runs; alice's is cancelled with the reminder until she
        // verifies.
        assertInOrder(run("join bob", "bob /spawn", "join alice op", "alice /spawn", "alice /ap degistir123", "alice /spawn"),
                "server ran: /spawn", "[alice] " + NOT_VERIFIED, "alice: /spawn cancelled", "server ran: /spawn");
    }

    @Test
    void leavingClearsVerification() throws Exception {
        assertInOrder(run("join alice op", "alice /ap degistir123", "quit alice", "join alice op", "alice /spawn"),
                "Doğrulama başarılı", "alice joined", "alice: /spawn cancelled");
    }

    @Test
    void apExecutorRefusesConsoleAndAuthenticatesPlayers() throws Exception {
        start("join alice op", "console ap x");
        // This runs on the test thread through the alias admin, and it reaches the executor
        // directly, without a command event.
        server.dispatchCommand(server.getPlayer("alice"), "admin degistir123");
        assertInOrder(stop(), "[CONSOLE] Bu komut sadece oyuncular tarafından kullanılabilir.", "[alice] §aDoğrulama başarılı.");
    }

    @Test
    void gameModeChangeOfUnverifiedOpIsCancelled() throws Exception {
        assertInOrder(run("join bob", "gamemode bob CREATIVE", "join alice op", "gamemode alice CREATIVE", "alice /ap degistir123",
                        "gamemode alice CREATIVE"),
                "bob game mode CREATIVE: changed", "[alice] " + NOT_VERIFIED, "alice game mode CREATIVE: cancelled",
                "alice game mode CREATIVE: changed");
    }

    @Test
    void joinReminderTellsOnlyUnverifiedOps() throws Exception {
        String out = run("join alice op", "join bob");
        // The reminder follows bob's later join because it waits 20 ticks, and bob, who is not op,
        // gets none.
        assertInOrder(out, "bob joined", "[alice] " + NOT_VERIFIED);
        assertFalse(out.contains("[bob]"), out);
    }

    @Test
    void opWatchWarnsPlayerOppedWhileOnline() throws Exception {
        start("join bob");
        Thread.sleep(1500); // after the join reminder, before the watch's first round at 2 s
        // bob joined without op, so any reminder he gets now comes from the op change being
        // noticed while he is online.
        input("op bob");
        Thread.sleep(1500);
        assertInOrder(stop(), "[bob] " + NOT_VERIFIED);
    }

    @Test
    void verifiedMessageFromProxyVerifiesPlayer() throws Exception {
        start("join alice op");
        input("message alice adminpw:sync VERIFIED " + uuid("alice"));
        input("alice /spawn");
        assertInOrder(stop(), "server ran: /spawn");
    }

    @Test
    void kickOffTheMainThreadRunsOnIt() throws Exception {
        start("join alice op");
        AdminPasswordBukkit plugin = (AdminPasswordBukkit) server.getPluginManager().getPlugin("AdminPassword");
        // This is called from the test thread, where Player.kickPlayer throws. The kick showing up
        // means the adapter moves it onto the main thread.
        plugin.getCore().getAdapter().kickPlayer(uuid("alice"), "&cbye");
        assertInOrder(stop(), "[alice] kicked: §cbye");
    }
}
