/*
 * Gates operator commands behind a shared password. The platform layer passes each command line to
 * handleCommand. That method sends the auth commands to handleAuthCommand and blocks other
 * commands from unverified operators according to the configured block mode. Verified state and
 * wrong-attempt counts live in SessionManager, and limits and texts live in PluginConfig. Every
 * message, kick, ban or broadcast goes through PlatformAdapter.
 */
package com.ralvedex.adminpassword.core;

import com.ralvedex.adminpassword.core.config.PluginConfig;
import com.ralvedex.adminpassword.core.manager.SessionManager;
import com.ralvedex.adminpassword.core.platform.PlatformAdapter;

import java.util.UUID;

/**
 * Platform bağımsız çekirdek iş akışı sınıfı.
 * Tüm plugin mantığı burada yaşar.
 */
public class CoreAdminPassword {

    private final PluginConfig config;
    private final SessionManager sessionManager;
    private final PlatformAdapter adapter;

    public CoreAdminPassword(PluginConfig config, SessionManager sessionManager, PlatformAdapter adapter) {
        this.config = config;
        this.sessionManager = sessionManager;
        this.adapter = adapter;
    }

    // ──────────────────────────────────────────────────────────────
    //  /ap <şifre> komutu mantığı
    // ──────────────────────────────────────────────────────────────

    /**
     * Oyuncu /ap komutunu kullandığında çağrılır.
     *
     * @param uuid   komutu gönderen oyuncu
     * @param args   komut argümanları (args[0] = girilen şifre)
     */
    public void handleAuthCommand(UUID uuid, String[] args) {
        if (!adapter.isOp(uuid)) {
            adapter.sendMessage(uuid, config.getMessage("not-op"));
            return;
        }

        if (sessionManager.isVerified(uuid)) {
            adapter.sendMessage(uuid, config.getMessage("already-verified"));
            return;
        }

        if (args.length == 0 || args[0].isBlank()) {
            adapter.sendMessage(uuid, config.getMessage("usage"));
            return;
        }

        String enteredPassword = args[0];

        // With max-attempts 5, wrong entries one to four report 4 down to 1 remaining, and the
        // fifth gives remaining 0, which triggers the configured action. A correct entry also
        // clears the count.
        if (enteredPassword.equals(config.getAdminPassword())) {
            sessionManager.verify(uuid);
            adapter.broadcastVerification(uuid);
            adapter.sendMessage(uuid, config.getMessage("correct-password"));
        } else {
            int attempts = sessionManager.incrementAttempt(uuid);
            int remaining = config.getMaxAttempts() - attempts;

            if (remaining <= 0) {
                // Under WARN_ONLY, later tries push remaining below 0, so the shown value is
                // pinned to 0. A max-attempts of 0 or less triggers the action on the first wrong
                // entry.
                switch (config.getWrongPasswordAction()) {
                    case KICK_AFTER_X -> adapter.kickPlayer(uuid, config.getMessage("kicked-too-many"));
                    case BAN_AFTER_X  -> adapter.banPlayer(uuid, config.getMessage("kicked-too-many"));
                    case WARN_ONLY    -> adapter.sendMessage(uuid, config.getMessage("wrong-password")
                        .replace("{remaining}", "0"));
                }
            } else {
                adapter.sendMessage(uuid, config.getMessage("wrong-password")
                    .replace("{remaining}", String.valueOf(remaining)));
            }
        }
    }

    /**
     * /ap veya diğer admin komutlarını kontrol et.
     *
     * @return true  → komut burada işlendi veya engellendi
     *         false → izin ver (erişim var)
     */
    public boolean handleCommand(UUID uuid, String commandLine) {
        String cmd = commandLine.trim().toLowerCase();
        String baseCommand = cmd.split("\\s+")[0];

        if (baseCommand.equals("ap") || baseCommand.equals("admin") || baseCommand.equals("adminpassword")) {
            // Splits the trimmed but not lowercased line, so the password keeps its case.
            // Everything after the first whitespace becomes one argument, so "ap my pass" passes
            // "my pass".
            String[] parts = commandLine.trim().split("\\s+", 2);
            String[] args = parts.length > 1 ? new String[]{parts[1]} : new String[0];
            handleAuthCommand(uuid, args);
            return true;
        }

        if (!adapter.isOp(uuid)) return false;

        if (sessionManager.isVerified(uuid)) return false;

        // LIST mode lets a command pass unless its token, or the part after a namespace colon, is
        // listed. For example, "minecraft:gamemode" matches "gamemode", and with no colon indexOf
        // gives -1, so the whole token is checked. ALL mode skips this test and blocks everything.
        if (config.getBlockMode() == PluginConfig.BlockMode.LIST
                && !config.getBlockedCommands().contains(baseCommand)
                && !config.getBlockedCommands().contains(baseCommand.substring(baseCommand.indexOf(':') + 1))) {
            return false;
        }

        adapter.sendMessage(uuid, config.getMessage("not-verified"));
        return true;
    }

    /**
     * Oyuncu çıkışında session temizliği.
     */
    public void handleDisconnect(UUID uuid) {
        // Only the verified flag is dropped, so the attempt count survives reconnecting.
        sessionManager.clearSession(uuid);
    }

    // ──────────────────────────────────────────────────────────────
    //  Erişimciler
    // ──────────────────────────────────────────────────────────────

    public PluginConfig getConfig() { return config; }
    public SessionManager getSessionManager() { return sessionManager; }
    public PlatformAdapter getAdapter() { return adapter; }
}
